package jvx.geom;

import java.util.Enumeration;

import jv.geom.PgPolygon;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;

/**
 * Parameter menu of PgPolygon and derived classes. On construction the items
 * in the Process (html: #jd2xmethod) menu are allocated.
 *
 * @see	PsMethodMenu
 */
public class PgPolygon_Menu 
	extends PgPointSet_Menu {

// Static Class Variables:
// Process menu: 
	public static final int MTHD_RESOLUTION	= 0;
	public static final int MTHD_GET_TUBE	= 1;
/** Process menu: */
	public static final String m_polygonMethod[] = {
		PsConfig.getMessage(	"MTHD_RESOLUTION"),
		PsConfig.getMessage(	"MTHD_GET_TUBE")
	};
	
// Class Variables:
/** PgPolygon */
	protected PgPolygon m_polygon; 

// Constructors:
/** Constructs PgPolygon_Menu menu. */
	public PgPolygon_Menu() {}

//	Methods:
/** 
 * Apply the Process (html: #jd2xmethod) method identified by method string
 * after user clicked on that menu item.
 */
	public boolean applyMethod	(String method) {
		// Items handled by the point set menu take precedence; only strings it rejects are matched
		// against this menu's own items.
		if (super.applyMethod(method)) 
			return true;
		// An index of -1 means the string is none of this menu's items, so false lets the caller
		// try other handlers.
		switch (PsMethodMenu.getIndexOfMethod(m_polygonMethod, method)) {
		case -1:
			return false;
		case MTHD_RESOLUTION:
			PwRefinePolygon.getDialog(m_polygon);
			break;
		case MTHD_GET_TUBE:
			// The tube is built with the polygon's vertex dimension and registers itself as an
			// update listener of the polygon.
			PgTube tube = new PgTube(m_polygon.getDimOfVertices());
			tube.setName("Tube of "+m_polygon.getName());
			tube.setPolygon(m_polygon);
			// The tube is added to every display currently showing the polygon, and each display
			// is redrawn.
			Enumeration en = m_polygon.getDisplays();
			while (en.hasMoreElements()) {
				PvDisplayIf display = (PvDisplayIf)en.nextElement();
				display.addGeometry(tube);
				display.update(display);
			}
			break;
		default:
			PsDebug.warning("xmethod string = "+method+
				" does not match a constant");
			return false;
		}
		return true;
	}

/** Initialize menu for PgPolygon. */
	public void	init			(PsObject obj) {
		super.init(obj);
		m_polygon = (PgPolygon) obj;
		String mEffect = PsConfig.getMessage("Effect");
		// The menu shows the tube item first; the index constants follow the order of
		// m_polygonMethod, not this order.
		addMenuItem(mEffect, m_polygonMethod[MTHD_GET_TUBE]);
		addMenuItem(mEffect, m_polygonMethod[MTHD_RESOLUTION]);
	}

}

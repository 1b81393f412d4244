package jvx.geom;

import jv.geom.PgPointSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;

/**
 * This class represents a collection of methods for a point set.
 */
public class PgPointSet_Menu extends PsMethodMenu {

	/**
	 * Method constant for administration by method menu.
	 */
	public static final int MTHD_EVOLVE = 0;

	/**
	 * Each label's position must equal its MTHD_ constant.
	 */
	public final static String m_pointSetMethod[] = { 
		PsConfig.getMessage("MTHD_EVOLVE")
	};

	protected PgPointSet m_pointSet;

	/**
	 * Main init method, which attaches applicable methods to the menu.
	 * 
	 * @param parent
	 *            point set to which menu is attached.
	 */
	public void init(PsObject parent) {
		super.init(parent);
		m_pointSet = (PgPointSet) parent;

		addMenu(PsConfig.getMessage("Effect"));
		addMenuItem(PsConfig.getMessage("Effect"),
				m_pointSetMethod[MTHD_EVOLVE]);
	}

	/**
	 * Apply the method which is selected within the point set menu.
	 * 
	 * @return false on error.
	 */
	public boolean applyMethod(String menuString) {
		if (super.applyMethod(menuString) == true) {
			return true;
		}

		// An unknown label returns false, so a subclass menu can then look it up in its own array.
		switch (getIndexOfMethod(m_pointSetMethod, menuString)) {
		
		case -1:
			return false;

		case MTHD_EVOLVE:

			PjEvolve evolve = new PjEvolve();
			evolve.setGeometry(m_pointSet);
			PjEvolve_Dialog diaEvolve = new PjEvolve_Dialog();
			// The dialog is bound to the evolve object and filled from it before it becomes
			// visible.
			diaEvolve.setParent(evolve);
			diaEvolve.update(evolve);
			diaEvolve.setVisible(true);
			return true;

		default:
			PsDebug.error("method string = " + menuString
					+ " does not match a constant", this);
			return false;
		}
	}

}

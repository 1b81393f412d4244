package jv.project;

import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsObject;

/**
 * Base class of all geometries: dimension of the ambient space and the displays
 * showing the geometry, which are redrawn on each update.
 */
public abstract class PgGeometry extends PsObject implements PgGeometryIf {
	/** Dimension of the ambient space, i.e. of the vertices. */
	public int m_dim;
	/** Displays showing this geometry. */
	private Vector<PvDisplayIf> m_displays = new Vector<PvDisplayIf>();

	/** Create a geometry in a space of the given dimension. */
	protected PgGeometry(int dim) {
		m_dim = dim;
	}
	/** Get the dimension of the vertices. */
	public int getDimOfVertices() { return m_dim; }
	/** Get the diagonal of the bounding box. */
	public abstract double getDiameter();
	/** Register a display showing this geometry; called by the display when the geometry is added. */
	public void addDisplay(PvDisplayIf display) {
		if (display != null && !m_displays.contains(display))
			m_displays.addElement(display);
	}
	/** Unregister a display; called by the display when the geometry is removed. */
	public void removeDisplay(PvDisplayIf display) {
		m_displays.removeElement(display);
	}
	/** Get the displays showing this geometry, as a snapshot which may be walked while displays change. */
	public Enumeration<PvDisplayIf> getDisplays() {
		return new Vector<PvDisplayIf>(m_displays).elements();
	}
	/** Inform listeners and father as PsObject does, then let every display redraw. */
	public boolean update(Object event) {
		super.update(event);
		PvDisplayIf[] displays = m_displays.toArray(new PvDisplayIf[0]);
		for (int i = 0; i < displays.length; i++)
			displays[i].update(this);
		return true;
	}
}

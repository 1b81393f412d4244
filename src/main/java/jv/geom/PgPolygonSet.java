package jv.geom;

import jv.vecmath.PiVector;

/**
 * Set of polygons, each given by the indices of its vertices in order.
 */
public class PgPolygonSet extends PgPointSet {
	/** Polygons as vertex indices; the array length is the number of polygons. */
	protected PiVector[] m_polygon = new PiVector[0];
	/** Thickness of the drawn polygons. */
	protected double m_globalPolygonSize = 1.;

	/** Create an empty polygon set in 3-space. */
	public PgPolygonSet() {
		this(3);
	}
	/** Create an empty polygon set whose vertices have dimension dim. */
	public PgPolygonSet(int dim) {
		super(dim);
		if (getClass() == PgPolygonSet.class)
			init();
	}
	/** Get the number of polygons. */
	public int getNumPolygons() { return m_polygon.length; }
	/** Set the number of polygons, keeping the leading ones; new polygons are empty. */
	public void setNumPolygons(int num) {
		PiVector[] p = new PiVector[num];
		System.arraycopy(m_polygon, 0, p, 0, Math.min(num, m_polygon.length));
		for (int i = m_polygon.length; i < num; i++)
			p[i] = new PiVector();
		m_polygon = p;
	}
	/** Get polygon i (not a copy). */
	public PiVector getPolygon(int i) { return m_polygon[i]; }
	/** Append a copy of the polygon. @return index of the new polygon. */
	public int addPolygon(PiVector polygon) {
		int n = m_polygon.length;
		setNumPolygons(n + 1);
		m_polygon[n].copy(polygon);
		return n;
	}
	/** Set the thickness of the drawn polygons. */
	public void setGlobalPolygonSize(double size) { m_globalPolygonSize = size; }
}

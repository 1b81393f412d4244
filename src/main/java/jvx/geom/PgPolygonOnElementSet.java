package jvx.geom;

import java.util.ArrayList;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;

/**
 * Polygon whose vertices lie on a surface, each kept as an element index and
 * barycentric coordinates with respect to the vertices of that triangle.
 */
public class PgPolygonOnElementSet {
	/** Surface carrying the polygon. */
	protected PgElementSet m_geom;
	/** Element of each vertex. */
	protected ArrayList<Integer> m_element = new ArrayList<Integer>();
	/** Barycentric coordinates of each vertex in its element. */
	protected ArrayList<PdBary> m_bary = new ArrayList<PdBary>();

	/** Create a polygon on the given surface. */
	public PgPolygonOnElementSet(PgElementSet geom) {
		m_geom = geom;
	}
	/** Get the number of vertices. */
	public int getNumVertices() { return m_element.size(); }
	/** Get the element of vertex i. */
	public int getElement(int i) { return m_element.get(i); }
	/** Get the barycentric coordinates of vertex i (not a copy). */
	public PdBary getBary(int i) { return m_bary.get(i); }
	/** Remove all vertices. */
	public void removeAllVertices() {
		m_element.clear();
		m_bary.clear();
	}
	/** Append a copy of the point of the element at the barycentric coordinates bary. */
	public void addVertex(int element, PdVector bary) {
		PdBary b = new PdBary(3);
		b.copy(bary);
		m_element.add(element);
		m_bary.add(b);
	}
	/** Get the point of a triangle of geom at the barycentric coordinates bary. */
	public static PdVector getPoint(PgElementSet geom, int element, PdVector bary) {
		PdVector p = new PdVector(geom.getDimOfVertices());
		for (int k = 0; k < 3; k++)
			p.add(bary.m_data[k], geom.getVertex(geom.getElement(element).m_data[k]));
		return p;
	}
	/** Write the points of this polygon into the given polygon. */
	public void getPolygon(PgPolygon polygon) {
		polygon.setNumVertices(getNumVertices());
		for (int i = 0; i < getNumVertices(); i++)
			polygon.setVertex(i, getPoint(m_geom, getElement(i), getBary(i)));
	}
}

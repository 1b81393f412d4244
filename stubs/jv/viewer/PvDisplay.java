package jv.viewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.geom.PgPolygonSet;
import jv.geom.PgVectorField;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Stand-in for the 3D renderer of the viewer program: a plain canvas that keeps
 * its geometries and paints, in one fixed oblique projection, the elements of
 * element sets (light fill or their element colors when shown, dark edges, back to front), polygons, polygon sets,
 * vertices and vector fields. No lighting, textures or picking.
 */
public class PvDisplay extends Canvas implements PvDisplayIf {
	/** Fixed view: turn about the vertical axis, then tilt towards the viewer. */
	private static final double COS_YAW = Math.cos(Math.toRadians(30)), SIN_YAW = Math.sin(Math.toRadians(30)),
		COS_TILT = Math.cos(Math.toRadians(20)), SIN_TILT = Math.sin(Math.toRadians(20));
	/** Shown geometries. */
	protected Vector m_geometries = new Vector();
	/** Projected bounds {minX, minY, maxX, maxY} set by fit(), null until fitted. */
	protected double[] m_bounds;

	/** Create an empty display with a white background. */
	public PvDisplay() {
		setBackground(Color.white);
	}
	/** Add a geometry and register this display with it; false if already shown. */
	public boolean addGeometry(PgGeometryIf geom) {
		if (geom == null || m_geometries.contains(geom))
			return false;
		m_geometries.addElement(geom);
		((PgGeometry)geom).addDisplay(this);
		repaint();
		return true;
	}
	/** Remove a geometry and unregister this display from it. */
	public void removeGeometry(PgGeometryIf geom) {
		if (m_geometries.removeElement(geom))
			((PgGeometry)geom).removeDisplay(this);
		repaint();
	}
	/** Redraw the display. */
	public boolean update(Object event) {
		repaint();
		return true;
	}
	/** Fit the view to the bounding box of all vertices. */
	public void fit() {
		m_bounds = viewBounds();
		repaint();
	}
	/** Project a point or vector into {screen x, screen y, depth}; depth grows towards the viewer. */
	private static double[] project(PdVector v) {
		double[] d = v.m_data;
		double x = d.length > 0 ? d[0] : 0., y = d.length > 1 ? d[1] : 0., z = d.length > 2 ? d[2] : 0.;
		double z1 = -x*SIN_YAW + z*COS_YAW;
		return new double[] {x*COS_YAW + z*SIN_YAW, y*COS_TILT - z1*SIN_TILT, y*SIN_TILT + z1*COS_TILT};
	}
	/** Projected bounds of the vertices of all geometries. */
	private double[] viewBounds() {
		double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (Enumeration en = m_geometries.elements(); en.hasMoreElements(); ) {
			Object geom = en.nextElement();
			if (!(geom instanceof PgPointSet))
				continue;
			PgPointSet ps = (PgPointSet)geom;
			PdVector[] vert = ps.getVertices();
			for (int i = 0; i < ps.getNumVertices(); i++) {
				double[] p = project(vert[i]);
				b[0] = Math.min(b[0], p[0]); b[1] = Math.min(b[1], p[1]);
				b[2] = Math.max(b[2], p[0]); b[3] = Math.max(b[3], p[1]);
			}
		}
		return b[0] > b[2] ? new double[] {-1., -1., 1., 1.} : b;
	}
	/** Paint all geometries. */
	public void paint(Graphics g) {
		double[] b = m_bounds != null ? m_bounds : viewBounds();
		int w = getWidth(), h = getHeight();
		double dx = Math.max(b[2] - b[0], 1.e-10), dy = Math.max(b[3] - b[1], 1.e-10);
		double size = Math.max(dx, dy), scale = Math.min((w - 40)/dx, (h - 40)/dy);
		double cx = (b[0] + b[2])/2., cy = (b[1] + b[3])/2.;
		Object[] geoms = m_geometries.toArray();
		for (int k = 0; k < geoms.length; k++) {
			if (!(geoms[k] instanceof PgPointSet))
				continue;
			PgPointSet ps = (PgPointSet)geoms[k];
			int nv = ps.getNumVertices();
			PdVector[] vert = ps.getVertices();
			int[] px = new int[nv], py = new int[nv];
			double[] depth = new double[nv];
			for (int i = 0; i < nv; i++) {
				double[] p = project(vert[i]);
				px[i] = (int)Math.round(w/2. + (p[0] - cx)*scale);
				py[i] = (int)Math.round(h/2. - (p[1] - cy)*scale);
				depth[i] = p[2];
			}
			PiVector[] elem = null;
			if (ps instanceof PgElementSet) {
				PgElementSet es = (PgElementSet)ps;
				elem = es.getElements();
				if (es.isShowElements())
					paintElements(g, es, px, py, depth);
			} else if (ps instanceof PgPolygon) {
				g.setColor(Color.blue.darker());
				if (((PgPolygon)ps).isClosed())
					g.drawPolygon(px, py, nv);
				else
					g.drawPolyline(px, py, nv);
			} else if (ps instanceof PgPolygonSet) {
				PgPolygonSet pset = (PgPolygonSet)ps;
				g.setColor(Color.blue.darker());
				for (int i = 0; i < pset.getNumPolygons(); i++) {
					int[] ind = pset.getPolygon(i).m_data;
					for (int j = 1; j < ind.length; j++)
						g.drawLine(px[ind[j - 1]], py[ind[j - 1]], px[ind[j]], py[ind[j]]);
				}
			}
			if (ps.isShowVertices()) {
				g.setColor(Color.black);
				for (int i = 0; i < nv; i++)
					g.fillRect(px[i] - 1, py[i] - 1, 3, 3);
			}
			for (int f = 0; f < ps.getNumVectorFields(); f++)
				paintVectors(g, ps.getVectorField(f), elem, px, py, scale, size);
		}
	}
	/** Fill the elements in a light color, or their own when shown, with dark edges, the farthest first. */
	private static void paintElements(Graphics g, PgElementSet es, int[] px, int[] py, double[] depth) {
		PiVector[] elem = es.getElements();
		int ne = es.getNumElements();
		boolean colors = es.isShowElementColors() && es.hasElementColors();
		Integer[] order = new Integer[ne];
		final double[] mean = new double[ne];
		for (int i = 0; i < ne; i++) {
			order[i] = Integer.valueOf(i);
			for (int j = 0; j < elem[i].m_data.length; j++)
				mean[i] += depth[elem[i].m_data[j]]/elem[i].m_data.length;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer c) {
				return Double.compare(mean[a.intValue()], mean[c.intValue()]);
			}
		});
		for (int k = 0; k < ne; k++) {
			int[] ind = elem[order[k].intValue()].m_data;
			int[] x = new int[ind.length], y = new int[ind.length];
			for (int j = 0; j < ind.length; j++) {
				x[j] = px[ind[j]];
				y[j] = py[ind[j]];
			}
			g.setColor(colors ? es.getElementColor(order[k].intValue()) : new Color(205, 215, 235));
			g.fillPolygon(x, y, ind.length);
			g.setColor(Color.darkGray);
			g.drawPolygon(x, y, ind.length);
		}
	}
	/**
	 * Draw a vector field as segments from the vertices (based on 0) or the element
	 * centres (based on 1); at length factor 1 the longest vector is a twentieth of the view size.
	 */
	private static void paintVectors(Graphics g, PgVectorField vf, PiVector[] elem, int[] px, int[] py,
			double scale, double size) {
		int n = vf.getNumVectors();
		boolean onElem = vf.getBasedOn() == PgVectorField.ELEMENT_BASED;
		if (onElem && (elem == null || n > elem.length))
			return;
		double max = 0.;
		for (int j = 0; j < n; j++)
			max = Math.max(max, vf.getVector(j).length());
		if (max == 0.)
			return;
		double f = vf.getLength()*size/20./max*scale;
		g.setColor(Color.red.darker());
		for (int j = 0; j < n; j++) {
			double x = 0., y = 0.;
			if (onElem) {
				int[] ind = elem[j].m_data;
				for (int k = 0; k < ind.length; k++) {
					x += px[ind[k]]/(double)ind.length;
					y += py[ind[k]]/(double)ind.length;
				}
			} else if (j < px.length) {
				x = px[j];
				y = py[j];
			} else
				continue;
			double[] v = project(vf.getVector(j));
			g.drawLine((int)Math.round(x), (int)Math.round(y), (int)Math.round(x + v[0]*f), (int)Math.round(y - v[1]*f));
		}
	}
}

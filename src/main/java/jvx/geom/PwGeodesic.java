package jvx.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * Shortest geodesics between two vertices of a triangulated surface. The shortest
 * edge path (Dijkstra) is straightened on the surface: the path is kept as points
 * {a, b, t} at (1-t)*vertex a + t*vertex b on the edges it crosses, consecutive points
 * lying in a common triangle, and each point slides along its edge to shorten the path.
 * Points near a vertex are placed together on the straight line of the unfolded fan of
 * triangles around it, or at the vertex if the fan spans 180 degrees or more; where the
 * other side of that vertex spans less, the path is moved to that side. Repeated until
 * nothing moves more than a small tolerance.
 */
public class PwGeodesic extends PsObject {
	/** Display showing the result. */
	protected PvDisplayIf m_display;
	/** Triangulated surface. */
	protected PgElementSet m_geom;
	/** Start and end vertex. */
	protected PuInteger m_start, m_end;
	/** Last result, null if none. */
	protected PgPolygon m_geodesic;
	/** Length of the last result. */
	protected double m_length;
	/** Vertices of the surface during a computation. */
	private PdVector[] m_vert;
	/** Triangles at each vertex during a computation. */
	private ArrayList<Integer>[] m_star;

	/** Create the workshop. */
	public PwGeodesic() {
		m_start = new PuInteger("Start Vertex", this);
		m_end = new PuInteger("End Vertex", this);
	}
	/** Set the display showing the result. */
	public void setDisplay(PvDisplayIf display) {
		m_display = display;
	}
	/** Set the triangulated surface; other surfaces are refused with a warning. */
	public void setGeometry(PgElementSet geom) {
		if (geom.getDimOfElements() != 3) {
			PsDebug.warning("PwGeodesic: geometry is not triangulated");
			return;
		}
		m_geom = geom;
		// Neighbours are made anew: cleaning the mesh before may have changed its elements.
		geom.makeNeighbour();
		int n = geom.getNumVertices() - 1;
		m_start.setBounds(0, n, 1, 10);
		m_end.setBounds(0, n, 1, 10);
		m_end.setValue(n);
	}
	/**
	 * Compute the geodesic from the start to the end vertex and show it in the display,
	 * replacing the last one.
	 * @return its length, 0 if nothing is drawn.
	 */
	public double compute() {
		if (m_display != null && m_geodesic != null)
			m_display.removeGeometry(m_geodesic);
		m_geodesic = null;
		m_length = 0.;
		int s = m_start.getValue(), e = m_end.getValue();
		if (m_geom == null || s == e) {
			PsDebug.warning("PwGeodesic: no triangulated geometry, or equal start and end vertex");
			return 0.;
		}
		m_vert = m_geom.getVertices();
		int nv = m_vert.length;
		m_star = new ArrayList[nv];
		for (int i = 0; i < nv; i++)
			m_star[i] = new ArrayList<Integer>();
		for (int i = 0; i < m_geom.getNumElements(); i++)
			for (int v : m_geom.getElement(i).m_data)
				m_star[v].add(i);
		double[] dist = new double[nv];
		int[] prev = new int[nv];
		Arrays.fill(dist, Double.MAX_VALUE);
		dist[s] = 0.;
		PriorityQueue<double[]> queue = new PriorityQueue<double[]>(11, new Comparator<double[]>() {
			public int compare(double[] x, double[] y) {
				return Double.compare(x[0], y[0]);
			}
		});
		queue.add(new double[] {0., s});
		while (!queue.isEmpty()) {
			double[] c = queue.poll();
			int v = (int) c[1];
			if (c[0] <= dist[v])
				for (int el : m_star[v])
					for (int u : m_geom.getElement(el).m_data)
						if (c[0] + m_vert[v].dist(m_vert[u]) < dist[u]) {
							dist[u] = c[0] + m_vert[v].dist(m_vert[u]);
							prev[u] = v;
							queue.add(new double[] {dist[u], u});
						}
		}
		if (dist[e] == Double.MAX_VALUE) {
			PsDebug.warning("PwGeodesic: no path from the start to the end vertex");
			return 0.;
		}
		ArrayList<Integer> path = new ArrayList<Integer>();
		for (int v = e; v != s; v = prev[v])
			path.add(0, v);
		path.add(0, s);
		// Each path edge gets a point, each inner path vertex the crossings of a fan of its triangles.
		ArrayList<double[]> pts = new ArrayList<double[]>();
		pts.add(new double[] {s, s, 0.});
		for (int i = 0; i + 1 < path.size(); i++) {
			int a = path.get(i), w = path.get(i + 1);
			double[] edge = {a, w, .5};
			pts.add(edge);
			if (i + 2 < path.size()) {
				int t = find(new int[] {w, a});
				double[] next = {w, path.get(i + 2)};
				List<double[]> fan = walk(w, t, a, path.get(i + 2), edge, next);
				pts.addAll(fan != null ? fan : walk(w, across(t, w, a), a, path.get(i + 2), edge, next));
			}
		}
		pts.add(new double[] {e, e, 0.});
		double tol = 1.e-9 * m_geom.getDiameter();
		for (int iter = 0, changed = 1; changed > 0 && iter < 10000; iter++) {
			// A point whose neighbours lie in a common triangle is dropped: the path gets no longer.
			for (int i = 1; i < pts.size() - 1; )
				if (find(new int[] {(int) pts.get(i - 1)[0], (int) pts.get(i - 1)[1], (int) pts.get(i + 1)[0], (int) pts.get(i + 1)[1]}) >= 0)
					pts.remove(i);
				else
					i++;
			changed = slide(pts, tol) > tol ? 1 : 0;
			for (int i = 1, j; i < pts.size() - 1; i = j + 1) {
				int w = at(pts.get(i));
				for (j = i; w >= 0 && at(pts.get(j + 1)) == w && j + 1 < pts.size() - 1; j++);
				if (w < 0 || at(pts.get(i - 1)) == w || at(pts.get(j + 1)) == w)
					continue;
				// The run i..j lies at vertex w, coming from p and going to q.
				double[] p = pts.get(i - 1), q = pts.get(j + 1);
				List<double[]> run = pts.subList(i, j + 1);
				int y = other(pts.get(i), w), yl = other(pts.get(j), w), tq = find(new int[] {w, yl, (int) q[0], (int) q[1]});
				List<double[]> fan = walk(w, find(new int[] {w, y, (int) p[0], (int) p[1]}), y, m_geom.getElement(tq).m_data[loc(tq, w, yl)], p, q);
				double side = wedge(w, p, run, q);
				if (side >= 180. - 1.e-4 && fan != null && wedge(w, p, fan, q) < 180. - 1.e-4) {
					run.clear();
					pts.addAll(i, fan);
					j = i + fan.size() - 1;
					changed++;
				} else {
					// Shortest way from p to q in the fan around w: through w, or straight in the unfolded fan.
					double a = pos(p).dist(m_vert[w]), b = pos(q).dist(m_vert[w]), th = 0., sn = Math.sin(Math.toRadians(side));
					PdVector last = dir(p, w);
					for (double[] r : run) {
						th += PdVector.angle(last, last = dir(r, w));
						double len = m_vert[(int) r[0]].dist(m_vert[(int) r[1]]);
						double t = side >= 180. ? 0. : Math.min(1., a * b * sn / (a * Math.sin(Math.toRadians(th)) + b * Math.sin(Math.toRadians(side - th))) / len);
						t = r[0] == w ? t : 1. - t;
						if (Math.abs(t - r[2]) * len > tol)
							changed++;
						r[2] = t;
					}
				}
			}
		}
		PdVector[] poly = new PdVector[pts.size()];
		for (int i = 0; i < poly.length; i++) {
			poly[i] = pos(pts.get(i));
			if (i > 0)
				m_length += poly[i].dist(poly[i - 1]);
		}
		m_geodesic = new PgPolygon(m_geom.getDimOfVertices());
		m_geodesic.setName("Geodesic");
		m_geodesic.setVertices(poly);
		if (m_display != null)
			m_display.addGeometry(m_geodesic);
		PsDebug.message("PwGeodesic: length " + m_length);
		return m_length;
	}
	/**
	 * Slide each inner point along its edge to the shortest position between its neighbours,
	 * until none moves more than tol, at most 100 times.
	 * @return the largest move of the last time.
	 */
	private double slide(List<double[]> pts, double tol) {
		double move = 2. * tol;
		for (int it = 0; move > tol && it < 100; it++) {
			move = 0.;
			for (int i = 1; i < pts.size() - 1; i++) {
				double[] p = pts.get(i);
				PdVector a = m_vert[(int) p[0]], d = PdVector.subNew(m_vert[(int) p[1]], a);
				PdVector u = PdVector.subNew(pos(pts.get(i - 1)), a), v = PdVector.subNew(pos(pts.get(i + 1)), a);
				double len = d.length(), su = PdVector.dot(u, d) / len, sv = PdVector.dot(v, d) / len;
				// Unfold the neighbours to both sides of the edge at their distances hu, hv from it.
				double hu = PdVector.crossNew(u, d).length() / len, hv = PdVector.crossNew(v, d).length() / len;
				if (hu + hv <= tol)
					continue;
				double t = Math.max(0., Math.min(1., (su + (sv - su) * hu / (hu + hv)) / len));
				move = Math.max(move, Math.abs(t - p[2]) * len);
				p[2] = t;
			}
		}
		return move;
	}
	/**
	 * Points on the edges at w crossed when walking around w from triangle t away from
	 * its edge to c up to the edge to q, skipping the edges of the points p and r.
	 * @return the points at the middle of their edges, or null at the boundary.
	 */
	private List<double[]> walk(int w, int t, int c, int q, double[] p, double[] r) {
		ArrayList<double[]> fan = new ArrayList<double[]>();
		for (int n = 0; t >= 0 && n < m_geom.getNumElements(); n++) {
			int u = m_geom.getElement(t).m_data[loc(t, w, c)];
			if (!on(p, w, u) && !on(r, w, u))
				fan.add(new double[] {w, u, .5});
			if (u == q)
				return fan;
			t = across(t, w, u);
			c = u;
		}
		return null;
	}
	/** Sum of the angles at w between the directions to p, the points of l, and q in turn. */
	private double wedge(int w, double[] p, List<double[]> l, double[] q) {
		ArrayList<double[]> m = new ArrayList<double[]>(l);
		m.add(0, p);
		m.add(q);
		double sum = 0.;
		for (int i = 0; i + 1 < m.size(); i++)
			sum += PdVector.angle(dir(m.get(i), w), dir(m.get(i + 1), w));
		return sum;
	}
	/** Direction from w to point p, along its edge if the edge ends at w. */
	private PdVector dir(double[] p, int w) {
		return PdVector.subNew(on(p, w, other(p, w)) ? m_vert[other(p, w)] : pos(p), m_vert[w]);
	}
	/** Position of point p. */
	private PdVector pos(double[] p) {
		return PdVector.blendNew(1. - p[2], m_vert[(int) p[0]], p[2], m_vert[(int) p[1]]);
	}
	/** Vertex near which point p lies, or -1. */
	private static int at(double[] p) {
		return p[2] < .01 ? (int) p[0] : p[2] > .99 ? (int) p[1] : -1;
	}
	/** End of the edge of p other than w. */
	private static int other(double[] p, int w) {
		return (int) (p[0] == w ? p[1] : p[0]);
	}
	/** Check whether p lies on the edge (a, b). */
	private static boolean on(double[] p, int a, int b) {
		return (p[0] == a && p[1] == b) || (p[0] == b && p[1] == a);
	}
	/** First triangle containing all vertices v, or -1. */
	private int find(int[] v) {
		for (int i : m_star[v[0]]) {
			int[] d = m_geom.getElement(i).m_data;
			boolean all = true;
			for (int x : v)
				all &= d[0] == x || d[1] == x || d[2] == x;
			if (all)
				return i;
		}
		return -1;
	}
	/** Local index of the vertex of triangle t other than a and b. */
	private int loc(int t, int a, int b) {
		int[] d = m_geom.getElement(t).m_data;
		int k = 0;
		while (d[k] == a || d[k] == b)
			k++;
		return k;
	}
	/** Neighbour of triangle t across its edge (a, b). */
	private int across(int t, int a, int b) {
		return m_geom.getNeighbours()[t].m_data[loc(t, a, b)];
	}
}

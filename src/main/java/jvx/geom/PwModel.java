package jvx.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import jv.geom.PgElementSet;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Modeling tools on element sets. Each operation rebuilds vertices and elements
 * and leaves neighbours and normals made.
 */
public class PwModel extends PsObject {
	/** Element set which is modified. */
	protected PgElementSet m_elementSet;
	/** Copy of the element set to restore. */
	protected PgElementSet m_elementSetCopy;
	/** Flag preventing circular updates. */
	protected boolean m_bUpdateSender;

	/** Create the modeling tools on an element set, keeping a copy of it. */
	public PwModel(PgElementSet geom) {
		m_elementSet = geom;
		m_elementSetCopy = new PgElementSet(geom.getDimOfVertices());
		m_elementSetCopy.copy(geom);
		if (getClass() == PwModel.class)
			init();
	}
	/** Open the modeling dialog. */
	public static void getDialog(PgElementSet geom) {
		new PwModel_Dialog(geom).setVisible(true);
	}
	/** Give every element vertices of its own, moved towards its centre by the factor. */
	public static void shrink(PgElementSet geom, double factor) {
		PdVector[] v = geom.getVertices();
		ArrayList<PdVector> nv = new ArrayList<PdVector>();
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		for (PiVector el : geom.getElements()) {
			PdVector c = centre(v, el);
			int[] d = new int[el.getSize()];
			for (int k = 0; k < d.length; k++) {
				d[k] = nv.size();
				nv.add(PdVector.blendNew(1. - factor, c, factor, v[el.m_data[k]]));
			}
			add(ne, el, d);
		}
		setMesh(geom, nv, ne);
	}
	/**
	 * Cut every vertex corner at the fraction t along its edges; each element becomes
	 * the polygon of its cut points. With fill, each cut-off vertex is closed by an
	 * element through its cut points.
	 */
	public static void truncate(PgElementSet geom, double t, boolean fill) {
		PdVector[] v = geom.getVertices();
		long nv0 = v.length;
		ArrayList<PdVector> nv = new ArrayList<PdVector>();
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		HashMap<Long, Integer> cut = new HashMap<Long, Integer>();
		HashMap<Integer, Integer> succ = new HashMap<Integer, Integer>();
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data, p = new int[2 * d.length];
			for (int k = 0; k < d.length; k++) {
				int a = d[k], prev = d[(k + d.length - 1) % d.length], next = d[(k + 1) % d.length];
				p[2 * k] = point(cut, a * nv0 + prev, nv, PdVector.blendNew(1. - t, v[a], t, v[prev]));
				p[2 * k + 1] = point(cut, a * nv0 + next, nv, PdVector.blendNew(1. - t, v[a], t, v[next]));
				succ.put(p[2 * k + 1], p[2 * k]);
			}
			add(ne, el, p);
		}
		if (fill)
			addChains(succ, ne);
		setMesh(geom, nv, ne);
	}
	/** Replace every element by a fan of triangles to an apex above its centre at height times its mean edge length. */
	public static void stellate(PgElementSet geom, double height) {
		geom.makeElementNormals();
		PdVector[] v = geom.getVertices();
		ArrayList<PdVector> nv = new ArrayList<PdVector>(Arrays.asList(v));
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		for (int i = 0; i < geom.getNumElements(); i++) {
			PiVector el = geom.getElement(i);
			int[] d = el.m_data;
			int n = d.length, apex = nv.size();
			double len = 0.;
			for (int k = 0; k < n; k++)
				len += v[d[k]].dist(v[d[(k + 1) % n]]) / n;
			PdVector c = centre(v, el);
			c.add(height * len, geom.getElementNormal(i));
			nv.add(c);
			for (int k = 0; k < n; k++)
				add(ne, el, new int[] {d[k], d[(k + 1) % n], apex});
		}
		setMesh(geom, nv, ne);
	}
	/** Punch a hole into every element: a ring of quads between its corners and the corners moved towards the centre by ratio. */
	public static void punch(PgElementSet geom, double ratio) {
		PdVector[] v = geom.getVertices();
		ArrayList<PdVector> nv = new ArrayList<PdVector>(Arrays.asList(v));
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data;
			int n = d.length, in = nv.size();
			PdVector c = centre(v, el);
			for (int k = 0; k < n; k++)
				nv.add(PdVector.blendNew(1. - ratio, c, ratio, v[d[k]]));
			for (int k = 0; k < n; k++)
				add(ne, el, new int[] {d[k], d[(k + 1) % n], in + (k + 1) % n, in + k});
		}
		setMesh(geom, nv, ne);
	}
	/**
	 * One Doo-Sabin subdivision step: an element for each old element, for each
	 * interior edge and for each vertex whose elements close around it (on the
	 * boundary, for each vertex of at least three elements).
	 */
	public static void dooSabin(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		long nv0 = v.length;
		ArrayList<PdVector> nv = new ArrayList<PdVector>();
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		// directed edge a->b of an element: its new points at a and at b
		HashMap<Long, int[]> edge = new HashMap<Long, int[]>();
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data, p = new int[d.length];
			int n = d.length;
			for (int k = 0; k < n; k++) {
				p[k] = nv.size();
				PdVector q = new PdVector(v[d[k]].getSize());
				for (int j = 0; j < n; j++)
					q.add((j == k ? n + 5. : 3. + 2. * Math.cos(2. * Math.PI * (j - k) / n)) / (4. * n), v[d[j]]);
				nv.add(q);
			}
			for (int k = 0; k < n; k++)
				edge.put(Long.valueOf(d[k] * nv0 + d[(k + 1) % n]), new int[] {p[k], p[(k + 1) % n]});
			add(ne, el, p);
		}
		HashMap<Integer, Integer> succ = new HashMap<Integer, Integer>();
		for (Long key : edge.keySet()) {
			long a = key.longValue() / nv0, b = key.longValue() % nv0;
			int[] x = edge.get(key), y = edge.get(Long.valueOf(b * nv0 + a));
			if (y == null)
				continue;
			// around vertex b, the twin's point at b follows this element's point at b
			succ.put(x[1], y[0]);
			if (a < b)
				add(ne, null, new int[] {x[1], x[0], y[1], y[0]});
		}
		addChains(succ, ne);
		setMesh(geom, nv, ne);
	}

	/** Get the centre of an element, the mean of its vertices. */
	static PdVector centre(PdVector[] v, PiVector el) {
		PdVector c = new PdVector(v[el.m_data[0]].getSize());
		for (int k = 0; k < el.getSize(); k++)
			c.add(1. / el.getSize(), v[el.m_data[k]]);
		return c;
	}
	/** Add an element with the entries d and the tags of parent (none if null). */
	static void add(ArrayList<PiVector> e, PiVector parent, int[] d) {
		PiVector el = parent == null ? new PiVector() : PiVector.copyNew(parent);
		el.m_data = d;
		e.add(el);
	}
	/** Get the index of the point of the key, adding p as a new point if the key is new. */
	private static int point(HashMap<Long, Integer> map, long key, ArrayList<PdVector> v, PdVector p) {
		Integer i = map.get(Long.valueOf(key));
		if (i == null) {
			i = Integer.valueOf(v.size());
			map.put(Long.valueOf(key), i);
			v.add(p);
		}
		return i.intValue();
	}
	/** Add an element for each chain of the links point to successor: open chains from their start, then closed ones; chains of fewer than 3 points are skipped. */
	private static void addChains(HashMap<Integer, Integer> succ, ArrayList<PiVector> e) {
		HashSet<Integer> hasPred = new HashSet<Integer>(succ.values()), done = new HashSet<Integer>();
		for (int pass = 0; pass < 2; pass++) {
			for (Integer s : succ.keySet()) {
				if (done.contains(s) || (pass == 0 && hasPred.contains(s)))
					continue;
				ArrayList<Integer> chain = new ArrayList<Integer>();
				for (Integer p = s; p != null && done.add(p); p = succ.get(p))
					chain.add(p);
				if (chain.size() < 3)
					continue;
				int[] d = new int[chain.size()];
				for (int k = 0; k < d.length; k++)
					d[k] = chain.get(k).intValue();
				add(e, null, d);
			}
		}
	}
	/** Replace vertices and elements of geom, then make neighbours and normals. */
	static void setMesh(PgElementSet geom, ArrayList<PdVector> v, ArrayList<PiVector> e) {
		geom.setVertices(v.toArray(new PdVector[v.size()]));
		geom.setNumElements(0);
		geom.setNumElements(e.size());
		for (int i = 0; i < e.size(); i++)
			geom.setElement(i, e.get(i));
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.makeVertexNormals();
	}
}

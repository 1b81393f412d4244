package jvx.geom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.PriorityQueue;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
 * Simplification of element sets by edge collapses. A collapse removes a vertex by
 * moving it onto a neighbour and removes the triangles of their edge; the shortest
 * allowed edge goes first. Element sets of other than triangles are triangulated first.
 */
public class PwSimplify extends PsObject {
	/** Largest turn of an element normal allowed by the normal test, in degrees. */
	public static final double MAX_NORMAL_ANGLE = 30.;
	/** Smallest angle of a triangle allowed by the angle test, in degrees. */
	public static final double MIN_ANGLE = 10.;
	/** Element set which is simplified. */
	protected PgElementSet m_elementSet;
	/** Copy of the element set, restored on cancel. */
	protected PgElementSet m_copy;
	/** Current number of elements. */
	protected int m_numEl;
	/** Whether the result is kept when the panel closes. */
	protected boolean m_bSetSimplified;
	/** Options, initially as in the panel. */
	protected boolean m_bRetainBoundary, m_bRetainMarked = true, m_bCheckNormals = true, m_bCheckAngles,
		m_bFlipEdges, m_bForce = true;
	/** Dialog holding the panel, closed when the panel ends. */
	protected PsDialog m_dialog;
	/** Corners of the triangles while simplifying, null for removed ones. */
	private int[][] m_tri;
	/** Triangles at each vertex while simplifying. */
	private ArrayList<HashSet<Integer>> m_star;

	/** Create a simplification of geom. */
	public PwSimplify(PgElementSet geom) {
		m_elementSet = geom;
		if (getClass() == PwSimplify.class)
			init();
	}
	/** Keep a copy of the element set to restore. */
	public void init() {
		super.init();
		m_copy = new PgElementSet(m_elementSet.getDimOfVertices());
		m_copy.copy(m_elementSet);
		m_numEl = m_elementSet.getNumElements();
	}
	/** Open the simplification dialog. */
	public static PsDialog getDialog(final PgElementSet geom) {
		final PwSimplify simplify = new PwSimplify(geom);
		PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("Simplify"), false) {
			public void dispose() {
				geom.removeUpdateListener(simplify);
				super.dispose();
			}
		};
		simplify.m_dialog = dialog;
		geom.addUpdateListener(simplify);
		dialog.add(simplify.getInfoPanel());
		dialog.pack();
		dialog.setVisible(true);
		return dialog;
	}
	/** Keep boundary vertices and edges. */
	public void retainBoundary(boolean flag) { m_bRetainBoundary = flag; }
	/** Keep vertices tagged 1. */
	public void retainMarkedVertices(boolean flag) { m_bRetainMarked = flag; }
	/** Refuse collapses turning normals too much. */
	public void checkNormals(boolean flag) { m_bCheckNormals = flag; }
	/** Refuse collapses making thin triangles. */
	public void checkAngles(boolean flag) { m_bCheckAngles = flag; }
	/** Flip edges before collapsing. */
	public void flipEdges(boolean flag) { m_bFlipEdges = flag; }
	/** Go on without the checks until the target is reached. */
	public void forceSimplify(boolean flag) { m_bForce = flag; }

	/** Pass changes of the element set to the panel; on the end of the panel keep or restore the set and close the dialog. */
	public boolean update(Object event) {
		if (event == m_elementSet && m_infoPanel != null)
			m_infoPanel.update(event);
		if (event == null || event != m_infoPanel)
			return super.update(event);
		if (!m_bSetSimplified)
			m_elementSet.copy(m_copy);
		m_elementSet.update(m_elementSet);
		if (m_dialog != null)
			m_dialog.dispose();
		return true;
	}

	/** Collapse edges until at most remain elements remain or no collapse is allowed. */
	public void simplify(int remain) {
		PgElementSet set = m_elementSet;
		if (set.getDimOfElements() != 3)
			PgElementSet.triangulate(set);
		int num = set.getNumElements();
		m_tri = new int[num][];
		m_star = new ArrayList<HashSet<Integer>>();
		for (int v = 0; v < set.getNumVertices(); v++)
			m_star.add(new HashSet<Integer>());
		for (int t = 0; t < num; t++) {
			m_tri[t] = set.getElement(t).m_data;
			for (int w : m_tri[t])
				m_star.get(w).add(t);
		}
		boolean checks = true;
		for (int done = 1; num > remain && done > 0;) {
			if (m_bFlipEdges)
				flip();
			PriorityQueue<double[]> queue = new PriorityQueue<double[]>(11, new Comparator<double[]>() {
				public int compare(double[] e, double[] f) {
					return Double.compare(e[0], f[0]);
				}
			});
			for (int t = 0; t < m_tri.length; t++)
				addEdges(queue, t);
			done = 0;
			while (num > remain && !queue.isEmpty()) {
				double[] e = queue.poll();
				int a = (int) e[1], b = (int) e[2], n = collapse(a, b, checks);
				if (n == 0 && (n = collapse(b, a, checks)) > 0)
					b = a;
				if (n == 0)
					continue;
				num -= n;
				done++;
				for (int t : m_star.get(b))
					addEdges(queue, t);
			}
			if (done == 0 && checks && m_bForce && (m_bCheckNormals || m_bCheckAngles)) {
				checks = false;
				done = 1;
			}
		}
		m_tri = null;
		m_star = null;
		set.removeMarkedElements();
		set.removeUnusedVertices();
		set.makeNeighbour();
		if (set.hasElementNormals())
			set.makeElementNormals();
		if (set.hasVertexNormals())
			set.makeVertexNormals();
		m_numEl = set.getNumElements();
		update(this);
		set.update(set);
	}
	/** Add the edges of triangle t, if not removed, with their lengths. */
	private void addEdges(PriorityQueue<double[]> queue, int t) {
		int[] d = m_tri[t];
		for (int k = 0; d != null && k < 3; k++)
			queue.add(new double[] {vertex(d[k]).dist(vertex(d[(k + 1) % 3])), d[k], d[(k + 1) % 3]});
	}
	private PdVector vertex(int v) { return m_elementSet.getVertex(v); }
	private boolean has(int t, int v) {
		for (int w : m_tri[t])
			if (w == v)
				return true;
		return false;
	}
	/** Angle at vertex p of the triangle p, q, r in degrees. */
	private double angle(int p, int q, int r) {
		return PdVector.angle(PdVector.subNew(vertex(q), vertex(p)), PdVector.subNew(vertex(r), vertex(p)));
	}
	/** Neighbour vertices of v, with -1 for the outside if v lies on the boundary. */
	private HashSet<Integer> link(int v) {
		HashMap<Integer, Integer> num = new HashMap<Integer, Integer>();
		for (int t : m_star.get(v))
			for (int w : m_tri[t])
				if (w != v)
					num.put(w, num.containsKey(w) ? num.get(w) + 1 : 1);
		HashSet<Integer> link = new HashSet<Integer>(num.keySet());
		if (num.containsValue(1))
			link.add(-1);
		return link;
	}
	/**
	 * Move vertex a onto b if the options allow and the mesh stays manifold, i.e. the
	 * common neighbours of a and b are those opposite their edge.
	 * @return the number of removed triangles, 0 if refused.
	 */
	private int collapse(int a, int b, boolean checks) {
		HashSet<Integer> la = link(a), opp = new HashSet<Integer>();
		if (m_bRetainMarked && vertex(a).hasTag(1) || m_bRetainBoundary && la.contains(-1))
			return 0;
		int common = 0;
		for (int t : m_star.get(a))
			if (has(t, b)) {
				common++;
				for (int w : m_tri[t])
					if (w != a && w != b)
						opp.add(w);
			}
		if (common == 0 || common == m_star.get(a).size() && common == m_star.get(b).size())
			return 0;
		if (common == 1)
			opp.add(-1);
		la.retainAll(link(b));
		if (!la.equals(opp))
			return 0;
		PdVector n0 = new PdVector(3), n1 = new PdVector(3);
		for (int t : m_star.get(a)) {
			int[] d = m_tri[t];
			int k = d[0] == a ? 0 : d[1] == a ? 1 : 2, x = d[(k + 1) % 3], y = d[(k + 2) % 3];
			if (has(t, b))
				continue;
			for (int s : m_star.get(b))
				if (has(s, x) && has(s, y))
					return 0;
			if (checks && m_bCheckNormals && (!n1.normalOfPlane(vertex(b), vertex(x), vertex(y))
					|| n0.normalOfPlane(vertex(a), vertex(x), vertex(y)) && PdVector.angle(n0, n1) > MAX_NORMAL_ANGLE))
				return 0;
			if (checks && m_bCheckAngles && Math.min(angle(b, x, y), Math.min(angle(x, y, b), angle(y, b, x))) < MIN_ANGLE)
				return 0;
		}
		for (int t : new ArrayList<Integer>(m_star.get(a))) {
			int[] d = m_tri[t];
			if (has(t, b)) {
				for (int w : d)
					m_star.get(w).remove(t);
				m_tri[t] = null;
				m_elementSet.getElement(t).setTag(2);
			} else {
				d[d[0] == a ? 0 : d[1] == a ? 1 : 2] = b;
				m_star.get(b).add(t);
			}
		}
		m_star.get(a).clear();
		return common;
	}
	/** Flip each inner edge whose opposite angles add up to more than 180 degrees. */
	private void flip() {
		for (int t = 0; t < m_tri.length; t++)
			for (int k = 0; k < 3 && m_tri[t] != null; k++) {
				int[] d = m_tri[t];
				int c = d[k], x = d[(k + 1) % 3], y = d[(k + 2) % 3], s = -1, e = -1;
				for (int u : m_star.get(x))
					if (u != t && has(u, y))
						s = u;
				if (s < 0)
					continue;
				for (int w : m_tri[s])
					if (w != x && w != y)
						e = w;
				boolean edge = false;
				for (int u : m_star.get(c))
					edge |= has(u, e);
				if (edge || angle(c, x, y) + angle(e, x, y) <= 180.)
					continue;
				// (c, x, y) and (e, y, x) become (c, x, e) and (e, y, c).
				d[(k + 2) % 3] = e;
				int[] f = m_tri[s];
				f[f[0] == x ? 0 : f[1] == x ? 1 : 2] = c;
				m_star.get(y).remove(t);
				m_star.get(e).add(t);
				m_star.get(x).remove(s);
				m_star.get(c).add(s);
			}
	}
}

package jvx.geom;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Rivara longest-edge bisection of triangles.
 */
public class PwRivaraBisection {
	/** Midpoints of the edges to bisect, by edge key. */
	private HashMap<Long, Integer> m_mid;
	/** Number of vertices before refinement, to make edge keys. */
	private long m_numVertices;

	/**
	 * Bisect the marked triangles at the midpoint of their longest edge. A triangle
	 * with a bisected edge also gets its longest edge bisected, so the mesh stays
	 * conforming; the pieces of a triangle keep its tags.
	 */
	public void rivaraRefinement(PgElementSet geom, int[] marked) {
		geom.makeNeighbour();
		PdVector[] v = geom.getVertices();
		PiVector[] e = geom.getElements(), nb = geom.getNeighbours();
		ArrayList<PdVector> nv = new ArrayList<PdVector>(Arrays.asList(v));
		m_mid = new HashMap<Long, Integer>();
		m_numVertices = v.length;
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		for (int i = 0; i < marked.length; i++)
			queue.add(Integer.valueOf(marked[i]));
		while (!queue.isEmpty()) {
			int i = queue.poll().intValue(), k = longest(geom, i);
			int a = e[i].m_data[(k + 1) % 3], b = e[i].m_data[(k + 2) % 3];
			if (m_mid.containsKey(key(a, b)))
				continue;
			m_mid.put(key(a, b), Integer.valueOf(nv.size()));
			nv.add(PdVector.blendNew(.5, v[a], .5, v[b]));
			if (nb[i].m_data[k] >= 0)
				queue.add(Integer.valueOf(nb[i].m_data[k]));
		}
		ArrayList<PiVector> ne = new ArrayList<PiVector>();
		for (int i = 0; i < e.length; i++) {
			int[] d = e[i].m_data;
			int k = longest(geom, i), a = d[k], b = d[(k + 1) % 3], c = d[(k + 2) % 3];
			Integer m = m_mid.get(key(b, c));
			if (m == null) {
				PwModel.add(ne, e[i], d.clone());
			} else {
				half(ne, e[i], a, b, m.intValue());
				half(ne, e[i], c, a, m.intValue());
			}
		}
		PwModel.setMesh(geom, nv, ne);
	}
	/** Add triangle (p, q, apex), split in two at the midpoint of edge (p, q) if that edge is bisected. */
	private void half(ArrayList<PiVector> ne, PiVector parent, int p, int q, int apex) {
		Integer r = m_mid.get(key(p, q));
		if (r == null) {
			PwModel.add(ne, parent, new int[] {p, q, apex});
		} else {
			PwModel.add(ne, parent, new int[] {p, r.intValue(), apex});
			PwModel.add(ne, parent, new int[] {r.intValue(), q, apex});
		}
	}
	/** Get the key of the undirected edge (a, b). */
	private Long key(int a, int b) {
		return Long.valueOf(Math.min(a, b) * m_numVertices + Math.max(a, b));
	}
	/** Get the local index of the vertex opposite the longest edge of triangle i. */
	private static int longest(PgElementSet geom, int i) {
		int k = 0;
		for (int j = 1; j < 3; j++)
			if (geom.getEdgeLength(i, j) > geom.getEdgeLength(i, k))
				k = j;
		return k;
	}
}

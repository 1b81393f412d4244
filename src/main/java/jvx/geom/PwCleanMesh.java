package jvx.geom;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Cleaning of meshes: close vertices, degenerate elements, orientation.
 */
public class PwCleanMesh {
	/** Open the dialog to identify close vertices. */
	public static void getDialog(PgElementSet geom) {
		new PwCleanMesh_Dialog(geom).setVisible(true);
	}
	/**
	 * Get the pairs {i, j}, i &lt; j, of vertices at distance at most dist.
	 * The vertices are swept in the order of their first coordinate.
	 */
	private static LinkedList<int[]> closePairs(final PdVector[] v, double dist) {
		Integer[] ord = new Integer[v.length];
		for (int i = 0; i < ord.length; i++)
			ord[i] = Integer.valueOf(i);
		Arrays.sort(ord, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(v[a.intValue()].m_data[0], v[b.intValue()].m_data[0]);
			}
		});
		LinkedList<int[]> pairs = new LinkedList<int[]>();
		for (int a = 0; a < ord.length; a++) {
			PdVector p = v[ord[a]];
			for (int b = a + 1; b < ord.length && v[ord[b]].m_data[0] - p.m_data[0] <= dist; b++) {
				if (p.dist(v[ord[b]]) <= dist)
					pairs.add(new int[] {Math.min(ord[a], ord[b]), Math.max(ord[a], ord[b])});
			}
		}
		return pairs;
	}
	/** Tag with 1 every vertex lying within dist of another vertex, and clear tag 1 on the others. */
	public static void markVertices(PgElementSet geom, double dist) {
		removeMarks(geom);
		PdVector[] v = geom.getVertices();
		for (int[] p : closePairs(v, dist)) {
			v[p[0]].setTag(1);
			v[p[1]].setTag(1);
		}
	}
	/** Clear tag 1 on all vertices. */
	public static void removeMarks(PgElementSet geom) {
		for (PdVector v : geom.getVertices())
			v.clearTag(1);
	}
	/**
	 * Merge vertices within eps, the ones markVertices marks, and chains of such, into the one of lowest index,
	 * re-index the elements and remove the vertices no element uses.
	 */
	public static void identifyVertices(PgElementSet geom, double eps) {
		int[] map = new int[geom.getNumVertices()];
		for (int i = 0; i < map.length; i++)
			map[i] = i;
		for (int[] p : closePairs(geom.getVertices(), eps)) {
			int a = root(map, p[0]), b = root(map, p[1]);
			map[Math.max(a, b)] = Math.min(a, b);
		}
		for (PiVector el : geom.getElements())
			for (int k = 0; k < el.m_data.length; k++)
				el.m_data[k] = root(map, el.m_data[k]);
		geom.removeUnusedVertices();
	}
	/** Get the representative of vertex i in the merge map. */
	private static int root(int[] map, int i) {
		while (map[i] != i)
			i = map[i];
		return i;
	}
	/** Remove elements with fewer than three distinct vertices. */
	public static void removeDegenerateElements(PgElementSet geom) {
		for (PiVector el : geom.getElements()) {
			HashSet<Integer> distinct = new HashSet<Integer>();
			for (int i : el.m_data)
				distinct.add(Integer.valueOf(i));
			if (distinct.size() < 3)
				el.setTag(2);
		}
		geom.removeMarkedElements();
		geom.update(geom);
	}
	/** Check whether an element repeats a vertex or two of its vertices coincide. */
	public static boolean isDegenerated(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data;
			for (int j = 0; j < d.length; j++)
				for (int k = j + 1; k < d.length; k++)
					if (d[j] == d[k] || v[d[j]].sqrDist(v[d[k]]) < 1.e-20)
						return true;
		}
		return false;
	}
	/**
	 * Orientate neighbouring elements consistently: each connected part follows its
	 * first element. Neighbours and normals are made again.
	 */
	public static void orientate(PgElementSet geom) {
		geom.makeNeighbour();
		PiVector[] el = geom.getElements(), nb = geom.getNeighbours();
		boolean[] done = new boolean[el.length];
		LinkedList<Integer> queue = new LinkedList<Integer>();
		for (int s = 0; s < el.length; s++) {
			if (done[s])
				continue;
			done[s] = true;
			queue.add(Integer.valueOf(s));
			while (!queue.isEmpty()) {
				int i = queue.removeFirst().intValue();
				for (int j : nb[i].m_data) {
					if (j < 0 || done[j])
						continue;
					done[j] = true;
					if (sameDirectedEdge(el[i].m_data, el[j].m_data))
						el[j].invert();
					queue.add(Integer.valueOf(j));
				}
			}
		}
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.makeVertexNormals();
		geom.update(geom);
	}
	/** Check whether two elements run through a common edge in the same direction. */
	private static boolean sameDirectedEdge(int[] d, int[] f) {
		for (int k = 0; k < d.length; k++)
			for (int l = 0; l < f.length; l++)
				if (d[k] == f[l] && d[(k + 1) % d.length] == f[(l + 1) % f.length])
					return true;
		return false;
	}
}

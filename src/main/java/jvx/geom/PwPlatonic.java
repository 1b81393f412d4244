package jvx.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Warper replacing an element set with a platonic solid.
 */
public class PwPlatonic extends PsObject {
	/** Element set which is replaced. */
	protected PgElementSet m_elementSet;
	/** Names of the solids. */
	protected String[] m_solidName = {"Tetrahedron", "Cube", "Octahedron", "Dodecahedron", "Icosahedron"};
	/** Index of the current solid. */
	protected int m_solidType;

	/** Create the warper on an element set. */
	public PwPlatonic(PgElementSet geom) {
		m_elementSet = geom;
		if (getClass() == PwPlatonic.class)
			init();
	}
	/**
	 * Replace the vertices and elements of geom with the named solid, centred at the origin with
	 * vertices at radius 1 and outward oriented; an unknown name changes nothing.
	 */
	public void setSolid(PgElementSet geom, String name) {
		int type = Arrays.asList(m_solidName).indexOf(name);
		if (type < 0) {
			PsDebug.warning("unknown solid " + name);
			return;
		}
		m_solidType = type;
		geom.setNumElements(0);
		geom.setNumVertices(0);
		double f = (1. + Math.sqrt(5.)) / 2.;
		if (type != 2 && type != 4)
			addOrbit(geom, 1., 1., 1., type == 0);
		if (type == 2)
			addOrbit(geom, 1., 0., 0., false);
		if (type >= 3)
			addOrbit(geom, 0., type == 3 ? 1. / f : 1., f, false);
		// Faces of the convex hull: planes through three vertices with no vertex outside.
		PdVector[] v = geom.getVertices();
		int n = v.length;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				for (int k = j + 1; k < n; k++) {
					PdVector nrm = new PdVector(3);
					if (!nrm.normalOfPlane(v[i], v[j], v[k]))
						continue;
					double d = PdVector.dot(nrm, v[i]);
					if (d < 0.) {
						nrm.multScalar(-1.);
						d = -d;
					}
					ArrayList<Integer> face = new ArrayList<>();
					for (int m = 0; m < n && face != null; m++) {
						double h = PdVector.dot(nrm, v[m]) - d;
						if (h > 1.e-9)
							face = null;
						else if (h > -1.e-9)
							face.add(m);
					}
					// Each face is taken once, from its three lowest vertex indices.
					if (face == null || face.get(0) != i || face.get(1) != j || face.get(2) != k)
						continue;
					// Counterclockwise around the outward normal.
					PdVector u = PdVector.copyNew(v[i]);
					u.add(-d, nrm);
					PdVector w = PdVector.crossNew(nrm, u);
					face.sort(new Comparator<Integer>() {
						public int compare(Integer a, Integer b) {
							return Double.compare(Math.atan2(PdVector.dot(w, v[a]), PdVector.dot(u, v[a])),
								Math.atan2(PdVector.dot(w, v[b]), PdVector.dot(u, v[b])));
						}
					});
					PiVector el = new PiVector(face.size());
					for (int m = 0; m < face.size(); m++)
						el.m_data[m] = face.get(m);
					geom.addElement(el);
				}
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.makeVertexNormals();
	}
	/** Add the unit vectors of the sign changes and cyclic permutations of (a,b,c), each once; with even only those of positive product. */
	private static void addOrbit(PgElementSet geom, double a, double b, double c, boolean even) {
		for (int s = 0; s < 24; s++) {
			double[] x = {(s & 1) == 0 ? a : -a, (s & 2) == 0 ? b : -b, (s & 4) == 0 ? c : -c};
			int p = s / 8;
			PdVector v = new PdVector(x[p], x[(p + 1) % 3], x[(p + 2) % 3]);
			v.normalize();
			if ((!even || x[0] * x[1] * x[2] > 0.) && geom.hasVertex(v) < 0)
				geom.addVertex(v);
		}
	}
	/** When the panel reports a chosen solid, update the element set and pass the change on. */
	public boolean update(Object event) {
		if (event == m_infoPanel && event != null)
			m_elementSet.update(m_elementSet);
		return super.update(event);
	}
}

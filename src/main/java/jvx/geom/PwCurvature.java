package jvx.geom;

import java.awt.Color;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Discrete curvature of triangle meshes.
 */
public class PwCurvature {
	/** Names of the vector fields of the principal directions. */
	private static final String[] DIRECTION = {"Min. Curvature Direction", "Max. Curvature Direction"};

	/** Get the share of the area of the adjacent elements at each vertex, a third for triangles. */
	private static double[] vertexArea(PgElementSet geom) {
		double[] area = new double[geom.getNumVertices()];
		PdVector[] v = geom.getVertices();
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data;
			for (int k = 1; k < d.length - 1; k++) {
				double a = PdVector.crossNew(PdVector.subNew(v[d[k]], v[d[0]]),
					PdVector.subNew(v[d[k + 1]], v[d[0]])).length() / (2. * d.length);
				for (int i : d)
					area[i] += a;
			}
		}
		return area;
	}
	/**
	 * Color the vertices by Gauss curvature, the angle defect over a third of the adjacent area
	 * (0 on the boundary, on vertices of no element and for a defect of round-off size), negative to zero to positive as blue to green to red
	 * on one scale; elements get the average color of their corners.
	 */
	public static void makeColorFromGaussCurvature(PgElementSet geom) {
		int nv = geom.getNumVertices();
		double[] gauss = new double[nv];
		boolean[] boundary = new boolean[nv];
		for (int i = 0; i < nv; i++)
			gauss[i] = 2. * Math.PI;
		geom.makeNeighbour();
		PiVector[] el = geom.getElements(), nb = geom.getNeighbours();
		for (int i = 0; i < el.length; i++) {
			int[] d = el[i].m_data;
			for (int k = 0; k < d.length; k++) {
				gauss[d[k]] -= Math.toRadians(geom.getVertexAngle(i, k));
				if (nb[i].m_data[k] < 0)
					boundary[d[(k + 1) % d.length]] = boundary[d[(k + 2) % d.length]] = true;
			}
		}
		double[] area = vertexArea(geom);
		double max = 0.;
		// Boundary vertices have no angle defect, and a defect of round-off size is none.
		for (int i = 0; i < nv; i++) {
			gauss[i] = area[i] > 0. && !boundary[i] && Math.abs(gauss[i]) > 1.e-10 ? gauss[i] / area[i] : 0.;
			max = Math.max(max, Math.abs(gauss[i]));
		}
		geom.assureVertexColors();
		for (int i = 0; i < nv; i++) {
			double s = max == 0. ? 0. : gauss[i] / max;
			geom.setVertexColor(i, new Color((float) Math.max(s, 0.), (float) (1. - Math.abs(s)), (float) Math.max(-s, 0.)));
		}
		for (int i = 0; i < el.length; i++) {
			int[] d = el[i].m_data, c = new int[3];
			for (int j : d) {
				Color col = geom.getVertexColor(j);
				c[0] += col.getRed();
				c[1] += col.getGreen();
				c[2] += col.getBlue();
			}
			geom.setElementColor(i, new Color(c[0] / d.length, c[1] / d.length, c[2] / d.length));
		}
		geom.update(geom);
	}
	/**
	 * Write the mean curvature normals into the vertex normals: the cotangent formula over
	 * a third of the adjacent area, so that the length of a normal is the mean curvature.
	 */
	public static void getMeanCurvature(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		geom.assureVertexNormals();
		PdVector[] h = geom.getVertexNormals();
		for (PdVector n : h)
			n.set(new double[3]);
		for (PiVector el : geom.getElements()) {
			int[] d = el.m_data;
			for (int k = 0; k < 3; k++) {
				int p = d[k], q = d[(k + 1) % 3], r = d[(k + 2) % 3];
				PdVector a = PdVector.subNew(v[q], v[p]), b = PdVector.subNew(v[r], v[p]);
				double cot = PdVector.dot(a, b) / PdVector.crossNew(a, b).length();
				PdVector e = PdVector.subNew(v[q], v[r]);
				h[q].add(cot, e);
				h[r].add(-cot, e);
			}
		}
		double[] area = vertexArea(geom);
		for (int i = 0; i < h.length; i++)
			h[i].multScalar(area[i] > 0. ? .25 / area[i] : 0.);
		geom.update(geom);
	}
	/** Make the principal curvature directions, triangles weighted equally. */
	public static void getPrincipalCurvature(PgElementSet geom) {
		principal(geom, 0);
	}
	/** Make the principal curvature directions, triangles weighted by area. */
	public static void getPrincipalCurvatureArea(PgElementSet geom) {
		principal(geom, 1);
	}
	/** Make the principal curvature directions, triangles weighted by angle. */
	public static void getPrincipalCurvatureAngle(PgElementSet geom) {
		principal(geom, 2);
	}
	/**
	 * Make the vertex based fields of the unit principal directions, replacing earlier fields of
	 * their names. The shape operator of each triangle maps its edges to the differences of the
	 * vertex normals along them; at each vertex the symmetric operators of the adjacent triangles
	 * are added, weighted by 1, the area or the angle at the vertex as weight is 0, 1 or 2, and
	 * restricted to the tangent plane, whose eigenvectors are the principal directions.
	 */
	private static void principal(PgElementSet geom, int weight) {
		PdVector[] v = geom.getVertices();
		PiVector[] el = geom.getElements();
		int nv = v.length;
		PdVector[] nrm = PdVector.realloc(null, nv, 3), face = PdVector.realloc(null, el.length, 3);
		for (int f = 0; f < el.length; f++) {
			int[] d = el[f].m_data;
			face[f].cross(PdVector.subNew(v[d[1]], v[d[0]]), PdVector.subNew(v[d[2]], v[d[0]]));
			for (int i : d)
				nrm[i].add(face[f]);
		}
		for (PdVector n : nrm)
			n.normalize();
		double[][][] shape = new double[nv][3][3];
		for (int f = 0; f < el.length; f++) {
			int[] d = el[f].m_data;
			PdVector n = face[f], a = PdVector.subNew(v[d[1]], v[d[0]]), b = PdVector.subNew(v[d[2]], v[d[0]]);
			// Dual basis of the edges a, b in the plane of the triangle.
			double nn = n.sqrLength();
			PdVector aDual = PdVector.crossNew(b, n), bDual = PdVector.crossNew(n, a);
			PdVector na = PdVector.subNew(nrm[d[1]], nrm[d[0]]), nb = PdVector.subNew(nrm[d[2]], nrm[d[0]]);
			double[][] s = new double[3][3];
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					s[r][c] = (na.m_data[r] * aDual.m_data[c] + nb.m_data[r] * bDual.m_data[c]
						+ na.m_data[c] * aDual.m_data[r] + nb.m_data[c] * bDual.m_data[r]) / (2. * nn);
			for (int k = 0; k < 3; k++) {
				double w = weight == 0 ? 1. : weight == 1 ? Math.sqrt(nn) / 2. : geom.getVertexAngle(f, k);
				for (int r = 0; r < 3; r++)
					for (int c = 0; c < 3; c++)
						shape[d[k]][r][c] += w * s[r][c];
			}
		}
		for (int i = geom.getNumVectorFields() - 1; i >= 0; i--) {
			PgVectorField vf = geom.getVectorField(i);
			if (DIRECTION[0].equals(vf.getName()) || DIRECTION[1].equals(vf.getName()))
				geom.removeVectorField(vf);
		}
		PgVectorField[] field = new PgVectorField[2];
		for (int j = 0; j < 2; j++) {
			field[j] = new PgVectorField(3);
			field[j].setName(DIRECTION[j]);
			field[j].setBasedOn(PgVectorField.VERTEX_BASED);
			field[j].setNumVectors(nv);
			geom.addVectorField(field[j]);
		}
		PdVector u = new PdVector(3), w = new PdVector(3);
		for (int i = 0; i < nv; i++) {
			u.normalToVector(nrm[i]);
			w.cross(nrm[i], u);
			double suu = form(shape[i], u, u), suw = form(shape[i], u, w), sww = form(shape[i], w, w);
			double t = .5 * Math.atan2(2. * suw, suu - sww), c = Math.cos(t), s = Math.sin(t);
			field[1].getVector(i).blend(c, u, s, w);
			field[0].getVector(i).blend(-s, u, c, w);
		}
		geom.update(geom);
	}
	/** Get x.S.y for a 3x3 matrix S. */
	private static double form(double[][] s, PdVector x, PdVector y) {
		double sum = 0.;
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				sum += x.m_data[r] * s[r][c] * y.m_data[c];
		return sum;
	}
}

package jvx.numeric;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;

import jvx.geom.PgPolygonOnElementSet;

/**
 * Runge-Kutta tracer of integral curves of a tangent vector field on a triangulated surface.
 * Steps are taken in the plane of the current triangle along the unit field direction; a step
 * leaving the triangle continues straight into the neighbour, its direction turned about the
 * shared edge into the neighbour's plane. Subclasses give the field vector at a point.
 */
public class PnGeodesicRK {
	/** Surface with neighbours. */
	protected PgElementSet m_geom;
	/** Field to trace. */
	protected PgVectorField m_field;
	/** True for the Euler method instead of the classical fourth order one. */
	protected boolean m_bFirstOrder;
	/** Frames of the elements, see frame(int). */
	private PdVector[][] m_frame;

	/** Create a tracer on the given surface. */
	public PnGeodesicRK(PgElementSet geom) {
		m_geom = geom;
	}
	/** Set the vector field to trace; the subclass tells how it is based. */
	public void setVectorField(PgVectorField field) {
		m_field = field;
	}
	/** Use the first order (Euler) method instead of the fourth order one. */
	public void setFirstOrder(boolean flag) {
		m_bFirstOrder = flag;
	}
	/** Get the field vector at the barycentric point of an element; zero in this base class. */
	protected PdVector getVector(int element, PdBary bary) {
		return new PdVector(3);
	}
	/** Get local vertex k of an element. */
	private PdVector vertex(int element, int k) {
		return m_geom.getVertex(m_geom.getElement(element).m_data[k]);
	}
	/**
	 * Get the frame of an element, made on first use: the unit normal, and the vectors whose dot
	 * products with p - vertex 0 are the barycentric coordinates 1 and 2 of p.
	 */
	private PdVector[] frame(int element) {
		if (m_frame == null)
			m_frame = new PdVector[m_geom.getNumElements()][];
		if (m_frame[element] == null) {
			PdVector a = vertex(element, 0), e1 = PdVector.subNew(vertex(element, 1), a);
			PdVector e2 = PdVector.subNew(vertex(element, 2), a), n = PdVector.crossNew(e1, e2);
			n.normalize();
			PdVector g1 = PdVector.crossNew(e2, n), g2 = PdVector.crossNew(n, e1);
			g1.multScalar(1. / PdVector.dot(e1, g1));
			g2.multScalar(1. / PdVector.dot(e2, g2));
			m_frame[element] = new PdVector[] {n, g1, g2};
		}
		return m_frame[element];
	}
	/** Get the barycentric coordinates of p projected into the plane of an element. */
	private PdBary bary(int element, PdVector p) {
		PdVector[] f = frame(element);
		PdVector d = PdVector.subNew(p, vertex(element, 0));
		double s = PdVector.dot(f[1], d), t = PdVector.dot(f[2], d);
		return new PdBary(1. - s - t, s, t);
	}
	/** Get the field at p projected into the plane of the element, of length sign; null where it vanishes. */
	private PdVector direction(int element, PdVector p, double sign) {
		PdVector v = PdVector.copyNew(getVector(element, bary(element, p))), n = frame(element)[0];
		v.add(-PdVector.dot(v, n), n);
		if (v.length() < 1.e-12)
			return null;
		v.setLength(sign);
		return v;
	}
	/**
	 * Trace the integral curve from the barycentric point start of the given element: numSteps
	 * steps of length |step|, backwards for a negative step. The polygon receives the start, the
	 * edge crossings and the end of every step; tracing stops at the boundary or where the field
	 * vanishes.
	 */
	public void solve(PgPolygonOnElementSet polygon, int element, PdBary start, double step, int numSteps) {
		polygon.removeAllVertices();
		polygon.addVertex(element, start);
		PdBary b = new PdBary(3);
		b.copy(start);
		double h = Math.abs(step), sign = Math.signum(step);
		double[] w = m_bFirstOrder ? new double[] {h} : new double[] {h / 6., h / 3., h / 3., h / 6.};
		for (int i = 0; i < numSteps && element >= 0; i++) {
			PdVector p = PgPolygonOnElementSet.getPoint(m_geom, element, b), d = new PdVector(3), k = null;
			for (int j = 0; j < w.length; j++) {
				k = direction(element, j == 0 ? p : PdVector.blendNew(1., p, j == 3 ? h : h / 2., k), sign);
				if (k == null)
					return;
				d.add(w[j], k);
			}
			element = walk(polygon, element, b, d);
		}
	}
	/**
	 * Move the point b of an element by the displacement d in its plane, crossing edges into
	 * neighbours; crossings and the end point are added to the polygon.
	 * @return the element of the end point, -1 if the boundary was reached.
	 */
	private int walk(PgPolygonOnElementSet polygon, int e, PdBary b, PdVector d) {
		for (int n = 0; n < 100; n++) {
			PdBary q = bary(e, PdVector.blendNew(1., PgPolygonOnElementSet.getPoint(m_geom, e, b), 1., d));
			int k = -1;
			double t = 1.;
			for (int l = 0; l < 3; l++) {
				double bl = Math.max(0., b.m_data[l]), ql = q.m_data[l];
				if (ql < -1.e-10 && bl / (bl - ql) < t) {
					t = bl / (bl - ql);
					k = l;
				}
			}
			b.blend(1. - t, b, t, q);
			if (k >= 0)
				b.m_data[k] = 0.;
			double s = 0.;
			for (int l = 0; l < 3; l++)
				s += b.m_data[l] = Math.max(0., b.m_data[l]);
			b.multScalar(1. / s);
			polygon.addVertex(e, b);
			if (k < 0)
				return e;
			int f = m_geom.getNeighbours()[e].m_data[k];
			if (f < 0)
				return -1;
			// The rest of d: its part along the edge stays, its part across turns into f's plane.
			d.multScalar(1. - t);
			PdVector a = vertex(e, (k + 1) % 3), u = PdVector.subNew(vertex(e, (k + 2) % 3), a);
			PdVector c = PdVector.subNew(vertex(f, m_geom.getOppVertexLocInd(e, k)), a);
			u.normalize();
			c.add(-PdVector.dot(c, u), u);
			c.normalize();
			double du = PdVector.dot(d, u);
			d.add(-du, u);
			d.blend(du, u, d.length(), c);
			PdBary g = new PdBary(3);
			for (int l = 0; l < 3; l++)
				for (int m = 0; m < 3; m++)
					if (m_geom.getElement(f).m_data[l] == m_geom.getElement(e).m_data[m])
						g.m_data[l] = b.m_data[m];
			b.copy(g);
			e = f;
		}
		return e;
	}
}

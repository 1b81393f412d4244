package jv.vecmath;

/**
 * Barycentric coordinates of a point with respect to the vertices of a segment
 * or triangle; the entries sum to 1.
 */
public class PdBary extends PdVector {
	/** Create zero coordinates with n entries. */
	public PdBary(int n) {
		super(n);
	}
	/** Create the coordinates (a, b, c) with respect to a triangle. */
	public PdBary(double a, double b, double c) {
		super(a, b, c);
	}
	/**
	 * Compute the coordinates of p with respect to the segment a-b: p projected
	 * onto the line through a and b equals bary[0]*a + bary[1]*b. bary gets size 2.
	 * @return false if a and b coincide; bary is then (1, 0).
	 */
	public static boolean getBary(PdBary bary, PdVector p, PdVector a, PdVector b) {
		PdVector e = subNew(b, a);
		double ee = dot(e, e);
		double t = ee == 0. ? 0. : dot(subNew(p, a), e) / ee;
		bary.set(1. - t, t);
		return ee != 0.;
	}
	/**
	 * Compute the coordinates of p with respect to the triangle a, b, c: p
	 * projected onto the plane of the triangle equals
	 * bary[0]*a + bary[1]*b + bary[2]*c. bary gets size 3.
	 * @return false if the triangle is degenerate; bary is then (1, 0, 0).
	 */
	public static boolean getBary(PdBary bary, PdVector p, PdVector a, PdVector b, PdVector c) {
		PdVector e1 = subNew(b, a), e2 = subNew(c, a), d = subNew(p, a);
		double a11 = dot(e1, e1), a12 = dot(e1, e2), a22 = dot(e2, e2);
		double r1 = dot(d, e1), r2 = dot(d, e2);
		double det = a11 * a22 - a12 * a12;
		if (det <= 1.e-14 * a11 * a22) {
			bary.set(1., 0., 0.);
			return false;
		}
		double s = (r1 * a22 - r2 * a12) / det;
		double t = (r2 * a11 - r1 * a12) / det;
		bary.set(1. - s - t, s, t);
		return true;
	}
}

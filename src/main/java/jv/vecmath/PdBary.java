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
		bary.set(new double[] {1. - t, t});
		return ee != 0.;
	}
}

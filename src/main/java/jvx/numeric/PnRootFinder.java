package jvx.numeric;

import jv.function.PuFunction;

/**
 * Root finder for a function along a segment.
 */
public class PnRootFinder {
	/** Length of the bracketing segment below which bisection stops. */
	public static final double TOLERANCE = 1.e-12;

	/**
	 * Get the point of the segment a-b where the first function of f reaches level,
	 * by bisection; f(a) and f(b) lie on the two sides of level, a value at level
	 * counting as below.
	 */
	public static double[] findValue(PuFunction f, double[] a, double[] b, double level) {
		double[] lo = a.clone(), hi = b.clone(), mid = a.clone(), val = new double[1];
		f.eval(val, a);
		boolean loAbove = val[0] > level;
		for (int it = 0; it < 200; it++) {
			double sqrLen = 0.;
			for (int i = 0; i < mid.length; i++) {
				mid[i] = .5 * (lo[i] + hi[i]);
				sqrLen += (hi[i] - lo[i]) * (hi[i] - lo[i]);
			}
			if (sqrLen < TOLERANCE * TOLERANCE)
				break;
			f.eval(val, mid);
			if (val[0] == level)
				break;
			System.arraycopy(mid, 0, (val[0] > level) == loAbove ? lo : hi, 0, mid.length);
		}
		return mid;
	}
}

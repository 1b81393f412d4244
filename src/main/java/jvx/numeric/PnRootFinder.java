package jvx.numeric;

import jv.function.PuFunction;

/**
 * Root finder for a function along a segment.
 */
public class PnRootFinder {
	/**
	 * Get the point of the segment a-b where the function reaches level.
	 */
	public static double[] findValue(PuFunction f, double[] a, double[] b, double level) {
		throw new UnsupportedOperationException("not written yet");
	}
}

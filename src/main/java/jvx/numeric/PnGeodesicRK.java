package jvx.numeric;

import jv.geom.PgElementSet;
import jv.vecmath.PdBary;

import jvx.geom.PgPolygonOnElementSet;

/**
 * Runge-Kutta tracer of integral curves of a tangent vector field on a triangulated surface.
 */
public class PnGeodesicRK {
	/** Create a tracer on the given surface. */
	public PnGeodesicRK(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Use the first order (Euler) method instead of the fourth order one. */
	public void setFirstOrder(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/**
	 * Trace the integral curve from the barycentric point start of the given element.
	 */
	public void solve(PgPolygonOnElementSet polygon, int element, PdBary start, double step, int numSteps) {
		throw new UnsupportedOperationException("not written yet");
	}
}

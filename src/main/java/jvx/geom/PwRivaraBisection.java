package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Rivara longest-edge bisection of triangles.
 */
public class PwRivaraBisection {
	/** Bisect the marked triangles, keeping the mesh conforming. */
	public void rivaraRefinement(PgElementSet geom, int[] marked) {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.geom.PgPointSet;

/**
 * Evolution of point sets along normals or a vector field.
 */
public class PwEvolve {
	/** Move every vertex by offset along its unit vertex normal. */
	public static void evolveParallel(PgPointSet geom, double offset) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Move every vertex by offset times its vector of the first vertex-based vector field. */
	public static void evolveVectorField(PgPointSet geom, double offset) {
		throw new UnsupportedOperationException("not written yet");
	}
}

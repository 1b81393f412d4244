package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Explosion of the elements of a mesh along their normals.
 */
public class PnExplodePolytope {
	/** Open the dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Explosion of the elements of a mesh away from its centre.
 */
public class PnExplodeElementSet {
	/** Open the dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

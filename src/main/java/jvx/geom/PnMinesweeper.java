package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Minesweeper on the elements of a mesh.
 */
public class PnMinesweeper {
	/** Open the dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

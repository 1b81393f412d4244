package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsDialog;

/**
 * Cellular automaton on the elements of a mesh.
 */
public class PnCellOperator {
	/** Create the automaton on the elements of geom. */
	public PnCellOperator(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Get the dialog of the automaton. */
	public PsDialog getDialog() {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of vector field modeling.
 */
public class PwVectorField_Dialog extends PsDialog {
	/** Create the dialog. */
	public PwVectorField_Dialog(PwVectorField workshop) {
		super(PsConfig.getFrame(), "PwVectorField_Dialog", false);
		throw new UnsupportedOperationException("not written yet");
	}
}

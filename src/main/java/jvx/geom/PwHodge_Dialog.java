package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of the Hodge decomposition.
 */
public class PwHodge_Dialog extends PsDialog {
	/** Create the dialog. */
	public PwHodge_Dialog(PwHodge workshop) {
		super(PsConfig.getFrame(), "PwHodge_Dialog", false);
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of the vector field visualizations.
 */
public class PwVectorFieldVis_Dialog extends PsDialog {
	/** Create the dialog. */
	public PwVectorFieldVis_Dialog(PwLIC lic, PwIntegralLines lines) {
		super(PsConfig.getFrame(), "PwVectorFieldVis_Dialog", false);
		throw new UnsupportedOperationException("not written yet");
	}
}

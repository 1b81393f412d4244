package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of shortest geodesics.
 */
public class PwGeodesic_Dialog extends PsDialog {
	/** Create the dialog. */
	public PwGeodesic_Dialog(PwGeodesic workshop) {
		super(PsConfig.getFrame(), "PwGeodesic_Dialog", false);
		throw new UnsupportedOperationException("not written yet");
	}
}

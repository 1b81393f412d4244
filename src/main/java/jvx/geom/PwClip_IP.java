package jvx.geom;

import jv.object.PsPanel;

/**
 * Info panel of the clip workshop.
 */
public class PwClip_IP extends PsPanel {
	/** Create the panel. */
	public PwClip_IP() {
		throw new UnsupportedOperationException("not written yet");
	}
}

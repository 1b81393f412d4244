package jvx.geom;

import jv.object.PsPanel;

/**
 * Info panel of the evolution project.
 */
public class PjEvolve_IP extends PsPanel {
	/** Create the panel. */
	public PjEvolve_IP() {
		throw new UnsupportedOperationException("not written yet");
	}
}

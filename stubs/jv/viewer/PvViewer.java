package jv.viewer;

import jv.object.PsViewerIf;

/**
 * Stand-in for the viewer program: a plain holder of one display. The host
 * hands it to PsConfig.setViewer so that workshops reach the display.
 */
public class PvViewer implements PsViewerIf {
	/** The display of this viewer. */
	protected PvDisplay m_display = new PvDisplay();

	/** Get the display of this viewer. */
	public PvDisplay getDisplay() {
		return m_display;
	}
}

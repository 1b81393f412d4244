package jv.viewer;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jv.object.PsViewerIf;

/**
 * Stand-in for the viewer program: a plain holder of one display, and of three
 * more display windows made on demand. The host hands it to PsConfig.setViewer
 * so that workshops reach the displays.
 */
public class PvViewer implements PsViewerIf {
	/** The display of this viewer. */
	protected PvDisplay m_display = new PvDisplay();
	/** Displays of the extra windows, null until asked for. */
	protected PvDisplay[] m_displays = new PvDisplay[3];

	/** Get the display of this viewer. */
	public PvDisplay getDisplay() {
		return m_display;
	}
	/** Get the display of extra window i of three, each a hidden Frame made on first use, hidden when closed. */
	public PvDisplay getDisplay(int i) {
		if (m_displays[i] == null) {
			Frame frame = new Frame("Display " + i);
			frame.add(m_displays[i] = new PvDisplay());
			frame.setSize(300, 300);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					frame.setVisible(false);
				}
			});
		}
		return m_displays[i];
	}
}

package jv.object;

import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration of the host program: message table, frame, viewer and fonts.
 */
public final class PsConfig {
	private static final Properties m_messages = new Properties();
	private static Frame m_frame;
	private static PsViewerIf m_viewer;
	private static final Font[] m_fonts = {
		new Font("Dialog", Font.PLAIN, 12),
		new Font("Dialog", Font.PLAIN, 10),
		new Font("Dialog", Font.BOLD, 14),
		new Font("Dialog", Font.BOLD, 12)
	};

	static {
		try (InputStream in = PsConfig.class.getResourceAsStream("messages.properties")) {
			if (in != null)
				m_messages.load(in);
		} catch (IOException e) {
			PsDebug.warning("cannot read message table: " + e);
		}
	}
	private PsConfig() {}
	/** Get the message of a key, or the key itself if the table has none. */
	public static String getMessage(String key) {
		return m_messages.getProperty(key, key);
	}
	/** Get the frame of the host program, or a hidden frame made on first use. */
	public static Frame getFrame() {
		if (m_frame == null)
			m_frame = new Frame();
		return m_frame;
	}
	/** Set the frame of the host program. */
	public static void setFrame(Frame frame) { m_frame = frame; }
	/** Get the viewer of the host program. */
	public static PsViewerIf getViewer() { return m_viewer; }
	/** Set the viewer of the host program. */
	public static void setViewer(PsViewerIf viewer) { m_viewer = viewer; }
	/** Get a font: 0 text, 1 small, 2 title, 3 bold label. */
	public static Font getFont(int type) {
		return m_fonts[Math.max(0, Math.min(type, m_fonts.length - 1))];
	}
}

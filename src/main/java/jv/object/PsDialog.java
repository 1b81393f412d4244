package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;

/**
 * Dialog of the update mechanism with optional bottom buttons.
 */
public class PsDialog extends Dialog implements PsUpdateIf, ActionListener, ItemListener {
	/** Flag of getBottomButtons for an OK button. */
	public static final int BUTTON_OK = 1;
	/** Flag of getBottomButtons for a Cancel button. */
	public static final int BUTTON_CANCEL = 4;
	/** Bottom buttons, null if not made. */
	protected Button m_bOk, m_bCancel, m_bReset, m_bClose;
	/** Action code; 16 marks a dialog closed through its own button. */
	protected int m_action;
	/** Father, informed about changes of this dialog. */
	protected PsUpdateIf m_father;

	/** Create a dialog stacking its children vertically, closed when its window is closed. */
	public PsDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		if (getClass() == PsDialog.class)
			init();
	}
	/** Initialize the dialog. */
	public void init() {
	}
	/** Get the father. */
	public PsUpdateIf getFather() { return m_father; }
	/** Set the father. */
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	/** Refresh the dialog after event has changed. */
	public boolean update(Object event) { return true; }
	/**
	 * Get a panel with the bottom buttons given by bit flags: BUTTON_OK, BUTTON_CANCEL.
	 */
	public Panel getBottomButtons(int buttons) {
		Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER));
		if ((buttons & BUTTON_OK) != 0) {
			m_bOk = new Button(PsConfig.getMessage("bOk"));
			m_bOk.addActionListener(this);
			panel.add(m_bOk);
		}
		if ((buttons & BUTTON_CANCEL) != 0) {
			m_bCancel = new Button(PsConfig.getMessage("bCancel"));
			m_bCancel.addActionListener(this);
			panel.add(m_bCancel);
		}
		return panel;
	}
	/** Close the dialog on OK, Cancel or Close. */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source != null && (source == m_bOk || source == m_bCancel || source == m_bClose)) {
			m_action = 16;
			dispose();
		}
	}
	/** Item changes are not handled by default. */
	public void itemStateChanged(ItemEvent event) {
	}
}

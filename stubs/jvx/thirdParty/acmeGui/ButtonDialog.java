package jvx.thirdParty.acmeGui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the third-party message box with buttons: a plain modal dialog
 * showing a message and a row of buttons. Pressing button i answers i+1 and
 * closes the dialog; closing the window answers 0.
 */
public class ButtonDialog extends Dialog {
	/** Answer: 1 + index of the pressed button, 0 if none was pressed. */
	protected int m_answer;

	/** Create a modal dialog with a message (lines split at '\n') and one button per label. */
	public ButtonDialog(Frame parent, String title, String message, String[] buttonLabels) {
		super(parent, title, true);
		setLayout(new BorderLayout(8, 8));
		String[] lines = message.split("\n");
		Panel text = new Panel(new GridLayout(lines.length, 1));
		for (int i = 0; i < lines.length; i++)
			text.add(new Label(lines[i]));
		add(text, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		for (int i = 0; i < buttonLabels.length; i++) {
			final int answer = i + 1;
			Button button = new Button(buttonLabels[i]);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_answer = answer;
					dispose();
				}
			});
			buttons.add(button);
		}
		add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				m_answer = 0;
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(parent);
	}
	/** Get the answer: 1 + index of the pressed button, 0 if the window was closed. */
	public int getAnswer() {
		return m_answer;
	}
}

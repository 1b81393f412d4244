package jvx.thirdParty.acmeGui;

import java.awt.Frame;

/**
 * Stand-in for the third-party error message box: a plain modal dialog with
 * one OK button (answer 1).
 */
public class ErrorBox extends ButtonDialog {
	/** Create a modal error box. */
	public ErrorBox(Frame parent, String title, String message) {
		super(parent, title, message, new String[] {"OK"});
	}
}

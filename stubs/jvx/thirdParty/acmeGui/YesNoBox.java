package jvx.thirdParty.acmeGui;

import java.awt.Frame;

/**
 * Stand-in for the third-party yes/no message box: a plain modal dialog with
 * the buttons Yes (answer 1) and No (answer 2).
 */
public class YesNoBox extends ButtonDialog {
	/** Create a modal yes/no box. */
	public YesNoBox(Frame parent, String title, String message) {
		super(parent, title, message, new String[] {"Yes", "No"});
	}
}

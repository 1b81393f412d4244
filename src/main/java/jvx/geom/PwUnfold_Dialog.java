/*
 * A non-modal dialog that shows the unfold panel above a row of bottom buttons and keeps the
 * unfold animation in step with them. OK stops and rewinds a running animation, then updates the
 * geometry. Cancel stops it and cancels the unfold. Closing the window only stops the animation.
 */
package jvx.geom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog for the unfolding of a geometry.
 */
public class PwUnfold_Dialog extends PsDialog {
	protected	PwUnfold m_pwUnfold;

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == super.m_bOk) {
			if (m_pwUnfold.m_anim.isRunning()) {
				m_pwUnfold.m_anim.stop();
				m_pwUnfold.m_anim.setTime(0);
			}
			m_pwUnfold.getGeometry().update(m_pwUnfold.getGeometry());
		}
		else if (source == super.m_bCancel) {
			if (m_pwUnfold.m_anim.isRunning())
				m_pwUnfold.m_anim.stop();
			m_pwUnfold.cancel();
		}
		// Runs last, so the animation is already stopped or rewound before the base dialog handles
		// the same button.
		super.actionPerformed(evt);
	}



// construction

	// static field for the class of this Java Bean
	private static Class pwUnfoldDialogClass;
	/**
	 * Constructor.
	 */
	public PwUnfold_Dialog(PwUnfold pwUnfold) {
		super(PsConfig.getFrame(), "Unfolding", false);
		this.m_pwUnfold = pwUnfold;
		setLayout(new BorderLayout());
		setSize(300, 350);
		add("Center",m_pwUnfold.getInfoPanel());
		add("South",getBottomButtons(5));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				if (m_pwUnfold.m_anim.isRunning())
					m_pwUnfold.m_anim.stop();
			}
		});
		// simulate static inheritance for static fields
		if (getClass() == (pwUnfoldDialogClass != null ? pwUnfoldDialogClass : (pwUnfoldDialogClass = loadClass("jvx.geom.PwUnfold_Dialog")))) {
			// init runs only when the object is exactly this class and not a subclass. The Class
			// object is cached in the static field on first use.
			init();
		}
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so constructors need no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

package jvx.geom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

public class PwClip_Dialog extends PsDialog {
    protected PwClip 	m_pwClip;

/**
 * Constructor with the clipping object.
 */
public PwClip_Dialog(PwClip pwClip) {
	
	super(PsConfig.getFrame(), PsConfig.getMessage("Clipping"), false);
	m_pwClip = pwClip;
	this.setLayout(new BorderLayout());
	this.setSize(350, 300);
	this.add("Center", m_pwClip.getInfoPanel());
	this.add("South", getBottomButtons(5));

	if (this.getClass() == PwClip_Dialog.class) {
		 this.init();
	}
}
/**
 * Callback for buttons.<br> 
 * Action indicating an operation selected.<br>
 * @see java.awt.event.ActionListener
 * @see jv.object.PsDialog
 * @param event java.awt.event.ActionEvent
 */
public void actionPerformed(ActionEvent event) {

	Object source = event.getSource();
	if (source == m_bOk) {
		// The clipped result becomes the new source, so later clips start from it.
		m_pwClip.setGeometry(m_pwClip.getGeometry());
		m_pwClip.getGeometry().update(m_pwClip.getGeometry());
	} else
	if (source == m_bCancel) {
		// Cancel reverts the geometry to the mesh last set by setGeometry.
		m_pwClip.cancel();
	}
	// handle default actions.
	super.actionPerformed(event);
}
}

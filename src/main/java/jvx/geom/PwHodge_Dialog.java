package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of the Hodge decomposition.
 */
public class PwHodge_Dialog extends PsDialog {
	/** Workshop shown by this dialog. */
	protected PwHodge m_pwHodge;

	/** Create the non-modal dialog showing the panel of the workshop. */
	public PwHodge_Dialog(PwHodge workshop) {
		super(PsConfig.getFrame(), "Hodge Decomposition", false);
		m_pwHodge = workshop;
		add(workshop.getInfoPanel());
		setSize(400, 500);
		if (getClass() == PwHodge_Dialog.class)
			init();
	}
	/** Stop a running decomposition, stop following the field and close. */
	public void dispose() {
		m_pwHodge.stop();
		if (m_pwHodge.m_selectedVF != null)
			m_pwHodge.m_selectedVF.removeUpdateListener(m_pwHodge);
		super.dispose();
	}
}

package jvx.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.objectGui.PsTabPanel;

/**
 * Dialog of the vector field visualizations: the panels of LIC and integral lines under tabs.
 */
public class PwVectorFieldVis_Dialog extends PsDialog {
	/** LIC workshop. */
	protected PwLIC m_lic;
	/** Integral lines workshop. */
	protected PwIntegralLines m_lines;

	/** Create the dialog. */
	public PwVectorFieldVis_Dialog(PwLIC lic, PwIntegralLines lines) {
		super(PsConfig.getFrame(), "Vector Field Visualization", false);
		m_lic = lic;
		m_lines = lines;
		setLayout(new BorderLayout());
		PsTabPanel tabs = new PsTabPanel();
		tabs.addPanel("LIC", lic.getInfoPanel());
		tabs.addPanel("Integral Lines", lines.getInfoPanel());
		add("Center", tabs);
		Panel b = new Panel();
		b.add(m_bClose = new Button(PsConfig.getMessage("bClose")));
		m_bClose.addActionListener(this);
		add("South", b);
		pack();
		if (getClass() == PwVectorFieldVis_Dialog.class)
			init();
	}
	/** Close both workshops, then the dialog. */
	public void dispose() {
		m_lic.close();
		m_lines.close();
		super.dispose();
	}
}

package jvx.geom;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of shortest geodesics: sliders of the start and end vertex, Compute, the
 * length of the last result, and Close.
 */
public class PwGeodesic_Dialog extends PsDialog {
	/** Workshop computing the geodesics. */
	protected PwGeodesic m_geodesic;
	/** Button starting a computation. */
	protected Button m_bCompute;
	/** Length of the last result. */
	protected Label m_lLength;

	/** Create the dialog. */
	public PwGeodesic_Dialog(PwGeodesic workshop) {
		super(PsConfig.getFrame(), "Shortest Geodesic", false);
		m_geodesic = workshop;
		if (getClass() == PwGeodesic_Dialog.class)
			init();
	}
	/** Build the sliders, the length label and the buttons. */
	public void init() {
		setLayout(new GridLayout(0, 1));
		add(m_geodesic.m_start.getInfoPanel());
		add(m_geodesic.m_end.getInfoPanel());
		m_lLength = new Label("Length:");
		add(m_lLength);
		Panel buttons = new Panel();
		m_bCompute = new Button("Compute");
		m_bClose = new Button(PsConfig.getMessage("bClose"));
		buttons.add(m_bCompute);
		buttons.add(m_bClose);
		m_bCompute.addActionListener(this);
		m_bClose.addActionListener(this);
		add(buttons);
		pack();
	}
	/** Compute a geodesic and show its length in full, or close the dialog. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bCompute) {
			double length = m_geodesic.compute();
			m_lLength.setText(m_geodesic.m_geodesic == null ? "Length: none" : "Length: " + length);
			pack();
		}
		super.actionPerformed(event);
	}
}

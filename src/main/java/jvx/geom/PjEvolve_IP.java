package jvx.geom;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of the evolution project: offset slider, direction and animation buttons.
 */
public class PjEvolve_IP extends PsPanel implements ActionListener, ItemListener {
	/** Project shown by this panel. */
	protected PjEvolve m_evolve;
	/** Direction of the evolution: Normal = 0, Vector field = 1. */
	protected Choice m_cDirection;
	/** Buttons starting and stopping the animation. */
	protected Button m_bStart, m_bStop;

	/** Create the panel. */
	public PjEvolve_IP() {
		if (getClass() == PjEvolve_IP.class)
			init();
	}
	/** Build the direction choice and the animation buttons. */
	public void init() {
		super.init();
		m_cDirection = new Choice();
		m_cDirection.add("Normal");
		m_cDirection.add("Vector field");
		m_cDirection.addItemListener(this);
		add(m_cDirection);
		Panel buttons = new Panel();
		m_bStart = new Button("Start");
		m_bStop = new Button("Stop");
		m_bStart.addActionListener(this);
		m_bStop.addActionListener(this);
		buttons.add(m_bStart);
		buttons.add(m_bStop);
		add(buttons);
	}
	/** Set the project and show the panel of its offset factor on top. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_evolve = (PjEvolve) parent;
		add(m_evolve.m_offsetFactor.getInfoPanel(), 0);
	}
	/** Show the direction of the project; directions 2 and 3 evolve along the normals too. */
	public boolean update(Object event) {
		if (event == m_evolve)
			m_cDirection.select(m_evolve.getDirection() == 1 ? 1 : 0);
		return true;
	}
	/** Set the chosen direction and evolve. */
	public void itemStateChanged(ItemEvent e) {
		m_evolve.setDirection(m_cDirection.getSelectedIndex());
		m_evolve.evolve();
	}
	/** Start or stop the animation. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_bStart)
			m_evolve.start();
		else if (e.getSource() == m_bStop)
			m_evolve.stop();
	}
}

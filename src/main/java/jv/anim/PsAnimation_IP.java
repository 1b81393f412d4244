package jv.anim;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import jv.number.PuDouble_IP;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of PsAnimation: a time slider and Play and Stop buttons.
 */
public class PsAnimation_IP extends PsPanel implements ActionListener, AdjustmentListener {
	/** Animation shown by this panel. */
	protected PsAnimation m_anim;
	/** Name and time of the animation. */
	protected Label m_label = new Label();
	/** Time slider whose ticks are line increments from the start time. */
	protected Scrollbar m_bar = new Scrollbar(Scrollbar.HORIZONTAL);
	/** Buttons starting and stopping the animation. */
	protected Button m_bPlay = new Button("Play"), m_bStop = new Button("Stop");

	/** Create the panel. */
	public PsAnimation_IP() {
		add(m_label);
		add(m_bar);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(m_bPlay);
		buttons.add(m_bStop);
		add(buttons);
		m_bar.addAdjustmentListener(this);
		m_bPlay.addActionListener(this);
		m_bStop.addActionListener(this);
		if (getClass() == PsAnimation_IP.class)
			init();
	}
	/** Set the animation shown by this panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_anim = (PsAnimation) parent;
	}
	/** Show the time of the animation. */
	public boolean update(Object event) {
		if (m_anim == null)
			return true;
		PuDouble_IP.setBar(m_bar, m_anim.getTime(), m_anim.getMinTime(), m_anim.getMaxTime(), m_anim.getLineIncr(), m_anim.getPageIncr());
		m_label.setText((m_anim.getName() == null ? "" : m_anim.getName() + ": ") + (float) m_anim.getTime());
		return true;
	}
	/** Start or stop the animation. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bPlay)
			m_anim.start();
		else if (event.getSource() == m_bStop)
			m_anim.stop();
	}
	/** Set the time from the slider. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		m_anim.setTime(PuDouble_IP.getBar(m_bar, m_anim.getMinTime(), m_anim.getMaxTime(), m_anim.getLineIncr()));
	}
}

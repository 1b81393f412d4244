package jv.number;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of PuDouble: name, text field and slider. User changes set the value and call
 * number.update(number), which reaches the father of the number.
 */
public class PuDouble_IP extends PsPanel implements ActionListener, AdjustmentListener {
	/** Number shown by this panel. */
	protected PuDouble m_number;
	/** Name of the number. */
	protected Label m_label = new Label();
	/** Value as text, read on Enter. */
	protected TextField m_text = new TextField(8);
	/** Slider whose ticks are line increments from the minimum. */
	protected Scrollbar m_bar = new Scrollbar(Scrollbar.HORIZONTAL);

	/** Create the panel. */
	public PuDouble_IP() {
		Panel row = new Panel(new BorderLayout());
		row.add(m_label, BorderLayout.CENTER);
		row.add(m_text, BorderLayout.EAST);
		add(row);
		add(m_bar);
		m_text.addActionListener(this);
		m_bar.addAdjustmentListener(this);
		if (getClass() == PuDouble_IP.class)
			init();
	}
	/** Set the number shown by this panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_number = (PuDouble) parent;
		m_label.setText(m_number.getName());
	}
	/** Number of slider ticks between the bounds, at least one. */
	private int getTicks() {
		double range = m_number.getMax() - m_number.getMin();
		if (range <= 0. || m_number.getLineIncr() <= 0.)
			return 1;
		return (int) Math.max(1, Math.min(100000, Math.round(range / m_number.getLineIncr())));
	}
	/** Show the value and bounds of the number. */
	public boolean update(Object event) {
		if (m_number == null)
			return true;
		double range = m_number.getMax() - m_number.getMin();
		int ticks = getTicks();
		int tick = range > 0. ? (int) Math.round((m_number.getValue() - m_number.getMin()) / range * ticks) : 0;
		m_bar.setValues(tick, 1, 0, ticks + 1);
		m_bar.setBlockIncrement(range > 0. ? (int) Math.max(1, Math.round(m_number.getPageIncr() / range * ticks)) : 1);
		m_text.setText(String.valueOf((float) m_number.getValue()));
		return true;
	}
	/** Read the text field after Enter. */
	public void actionPerformed(ActionEvent event) {
		try {
			m_number.setValue(Double.parseDouble(m_text.getText().trim()));
		} catch (NumberFormatException e) {
			update(m_number);
			return;
		}
		m_number.update(m_number);
	}
	/** Read the slider. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		double range = m_number.getMax() - m_number.getMin();
		m_number.setValue(m_number.getMin() + m_bar.getValue() * range / getTicks());
		m_number.update(m_number);
	}
}

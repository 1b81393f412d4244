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
	/** Number of slider ticks of size line over [min, max], at least one. */
	private static int getTicks(double min, double max, double line) {
		if (max <= min || line <= 0.)
			return 1;
		return (int) Math.max(1, Math.min(100000, Math.round((max - min) / line)));
	}
	/** Show value of [min, max] on a slider in ticks of size line, paging by page. */
	public static void setBar(Scrollbar bar, double value, double min, double max, double line, double page) {
		double range = max - min;
		int ticks = getTicks(min, max, line);
		int tick = range > 0. ? (int) Math.round((value - min) / range * ticks) : 0;
		bar.setValues(tick, 1, 0, ticks + 1);
		bar.setBlockIncrement(range > 0. ? (int) Math.max(1, Math.round(page / range * ticks)) : 1);
	}
	/** Get the value of [min, max] a slider shows in ticks of size line. */
	public static double getBar(Scrollbar bar, double min, double max, double line) {
		return min + bar.getValue() * (max - min) / getTicks(min, max, line);
	}
	/** Show the value and bounds of the number. */
	public boolean update(Object event) {
		if (m_number == null)
			return true;
		setBar(m_bar, m_number.getValue(), m_number.getMin(), m_number.getMax(), m_number.getLineIncr(), m_number.getPageIncr());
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
		m_number.setValue(getBar(m_bar, m_number.getMin(), m_number.getMax(), m_number.getLineIncr()));
		m_number.update(m_number);
	}
}

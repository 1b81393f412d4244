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
 * Info panel of PuInteger: name, text field and slider. User changes set the value and call
 * number.update(number), which reaches the father of the number.
 */
public class PuInteger_IP extends PsPanel implements ActionListener, AdjustmentListener {
	/** Number shown by this panel. */
	protected PuInteger m_number;
	/** Name of the number. */
	protected Label m_label = new Label();
	/** Value as text, read on Enter. */
	protected TextField m_text = new TextField(8);
	/** Slider over the bounds. */
	protected Scrollbar m_bar = new Scrollbar(Scrollbar.HORIZONTAL);

	/** Create the panel. */
	public PuInteger_IP() {
		Panel row = new Panel(new BorderLayout());
		row.add(m_label, BorderLayout.CENTER);
		row.add(m_text, BorderLayout.EAST);
		add(row);
		add(m_bar);
		m_text.addActionListener(this);
		m_bar.addAdjustmentListener(this);
		if (getClass() == PuInteger_IP.class)
			init();
	}
	/** Set the number shown by this panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_number = (PuInteger) parent;
		m_label.setText(m_number.getName());
	}
	/** Show the value and bounds of the number. */
	public boolean update(Object event) {
		if (m_number == null)
			return true;
		m_bar.setValues(m_number.getValue(), 1, m_number.getMin(), Math.max(m_number.getMin(), m_number.getMax()) + 1);
		m_bar.setUnitIncrement(Math.max(1, m_number.getLineIncr()));
		m_bar.setBlockIncrement(Math.max(1, m_number.getPageIncr()));
		m_text.setText(String.valueOf(m_number.getValue()));
		return true;
	}
	/** Read the text field after Enter. */
	public void actionPerformed(ActionEvent event) {
		try {
			m_number.setValue(Integer.parseInt(m_text.getText().trim()));
		} catch (NumberFormatException e) {
			update(m_number);
			return;
		}
		m_number.update(m_number);
	}
	/** Read the slider. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		m_number.setValue(m_bar.getValue());
		m_number.update(m_number);
	}
}

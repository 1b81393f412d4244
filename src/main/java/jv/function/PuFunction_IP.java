package jv.function;

import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of PuFunction: one text field per expression; Enter sets the expression and
 * calls function.update(function), which reaches the father of the function.
 */
public class PuFunction_IP extends PsPanel implements ActionListener {
	/** Function shown by this panel. */
	protected PuFunction m_function;
	/** Name of the function. */
	protected Label m_label = new Label();
	/** Text field of each expression. */
	protected TextField[] m_text = new TextField[0];

	/** Create the panel. */
	public PuFunction_IP() {
		add(m_label);
		if (getClass() == PuFunction_IP.class)
			init();
	}
	/** Set the function shown by this panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_function = (PuFunction) parent;
	}
	/** Show the name and expressions of the function. */
	public boolean update(Object event) {
		if (m_function == null)
			return true;
		m_label.setText(m_function.getName());
		int num = m_function.getNumFunctions();
		if (m_text.length != num) {
			for (int i = 0; i < m_text.length; i++)
				remove(m_text[i]);
			m_text = new TextField[num];
			for (int i = 0; i < num; i++) {
				m_text[i] = new TextField(30);
				m_text[i].addActionListener(this);
				add(m_text[i]);
			}
			validate();
		}
		for (int i = 0; i < num; i++)
			m_text[i].setText(m_function.getExpression(i));
		return true;
	}
	/** Set the expression of the field where Enter was pressed. */
	public void actionPerformed(ActionEvent event) {
		for (int i = 0; i < m_text.length; i++) {
			if (event.getSource() == m_text[i]) {
				m_function.setExpression(m_text[i].getText().trim(), i);
				m_function.update(m_function);
			}
		}
	}
}

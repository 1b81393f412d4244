package jvx.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Dialog of vector field modeling: the three expressions, the basis, Apply and Close.
 */
public class PwVectorField_Dialog extends PsDialog {
	/** Workshop. */
	protected PwVectorField m_workshop;
	/** Expressions of the x, y and z component. */
	protected TextField[] m_text = new TextField[3];
	/** Basis: 0 vertices, 1 elements. */
	protected Choice m_basis = new Choice();
	/** Button applying the formula. */
	protected Button m_bApply = new Button("Apply");

	/** Create the dialog. */
	public PwVectorField_Dialog(PwVectorField workshop) {
		super(PsConfig.getFrame(), "Model Vector Field", false);
		m_workshop = workshop;
		setLayout(new BorderLayout());
		Panel p = new Panel(new GridLayout(4, 2));
		for (int i = 0; i < 3; i++) {
			p.add(new Label("xyz".charAt(i) + "-component (in x, y, z)"));
			p.add(m_text[i] = new TextField(workshop.getFunction().getExpression(i), 20));
		}
		p.add(new Label("Based on"));
		m_basis.add("Vertices");
		m_basis.add("Elements");
		m_basis.select(workshop.getBasedOn());
		p.add(m_basis);
		add("Center", p);
		Panel b = new Panel();
		m_bClose = new Button(PsConfig.getMessage("bClose"));
		b.add(m_bApply);
		b.add(m_bClose);
		m_bApply.addActionListener(this);
		m_bClose.addActionListener(this);
		add("South", b);
		pack();
		if (getClass() == PwVectorField_Dialog.class)
			init();
	}
	/** Apply the expressions and basis, or close. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bApply) {
			for (int i = 0; i < 3; i++)
				m_workshop.getFunction().setExpression(m_text[i].getText().trim(), i);
			m_workshop.setBasedOn(m_basis.getSelectedIndex());
			m_workshop.apply();
		}
		super.actionPerformed(event);
	}
}

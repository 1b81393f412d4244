package jv.geom;

import java.awt.Label;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a vector field: its name and the slider of the drawn length of
 * its vectors.
 */
public class PgVectorField_IP extends PsPanel {
	/** Field shown by this panel. */
	protected PgVectorField m_vectorField;
	/** Name of the field. */
	protected Label m_lName = new Label();

	/** Create the panel. */
	public PgVectorField_IP() {
		add(m_lName);
		if (getClass() == PgVectorField_IP.class)
			init();
	}
	/** Set the field shown by this panel and add the panel of its length factor. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_vectorField = (PgVectorField) parent;
		add(m_vectorField.m_length.getInfoPanel());
	}
	/** Show the name of the field when it has changed. */
	public boolean update(Object event) {
		if (event == m_vectorField)
			m_lName.setText(m_vectorField.getName());
		return true;
	}
}

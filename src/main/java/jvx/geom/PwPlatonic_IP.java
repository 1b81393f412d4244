package jvx.geom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Input panel of Platonic warper. Select solid.
 */

public class PwPlatonic_IP extends PsPanel implements ItemListener {

	/**
	 * Warper.
	 */
	protected PwPlatonic m_pwPlatonic;

	/**
	 * Solid list.
	 */
	protected List m_lSolid;

	/**
	 * Default Constructor
	 */
	public PwPlatonic_IP() {
		// For inheritance
		if (getClass() == PwPlatonic_IP.class)
			init();
	}

	//=====================================
	// LISTENER
	//=====================================

	/**
	 * Implementation of the ItemListener interface.
	 */
	public void itemStateChanged(ItemEvent ev) {
		// Only the solid list is handled. The chosen name goes to the warper together with its
		// element set, then the warper is told that this panel caused the change.
		if (ev.getSource() == m_lSolid) {
			int indx = m_lSolid.getSelectedIndex();
			m_pwPlatonic.setSolid(m_pwPlatonic.m_elementSet, m_lSolid.getItem(indx));
			m_pwPlatonic.update(this);
		}
	}

	//=====================================
	// UPDATE
	//=====================================

	/**
	 * Assign parent update object.
	 * @param parent parent's update object.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PwPlatonic, or this cast throws a ClassCastException.
		m_pwPlatonic = (PwPlatonic) parent;
	}

	/**
	 * Update method: sent by parent to refill the solid list.
	 * @param source object that has changed and sent the update request.
	 */
	public boolean update(Object source) {
		// Only updates sent by the warper refill the list. Any other source goes to the
		// superclass.
		if (source == m_pwPlatonic) {
			// Clear first, so repeated updates do not pile up duplicate names.
			m_lSolid.removeAll();
			for (int i = 0; i < m_pwPlatonic.m_solidName.length; i++)
				m_lSolid.add(m_pwPlatonic.m_solidName[i]);
			// m_solidType is used as an index into m_solidName order. AWT select does not fire an
			// item event, so this does not loop back into setSolid.
			m_lSolid.select(m_pwPlatonic.m_solidType);
			return true;
		}
		return super.update(source);
	}

	/**
	 * Initialize the panel.
	 */
	public void init() {
		super.init();
		Panel panel = new Panel();
		panel.setLayout(new GridLayout(1, 2));
		add(panel);
		Panel labelPanel = new Panel();
		labelPanel.setLayout(new BorderLayout());
		Label label = new Label(PsConfig.getMessage("Solids"), Label.LEFT);
		label.setFont(PsConfig.getFont(3));
		labelPanel.add("North", label);
		panel.add(labelPanel);
		// Eight visible rows, single selection.
		m_lSolid = new List(8, false);
		m_lSolid.addItemListener(this);
		panel.add(m_lSolid);
	}
}

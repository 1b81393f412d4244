/*
 * Provides the control panel of the LIC module: a fast-mode checkbox, the module's parameter
 * panels, a Start/Stop button, and labels for the texture size and the progress or time. The
 * constructor only creates the widgets. setParent binds the panel to its PwLIC and fills m_pLIC in
 * display order. The button starts a run or stops the one in progress, and the checkbox forwards
 * its state to setFast. PwLIC writes directly to m_bMakeLIC, m_time and m_texturesize while it
 * computes.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

public class PwLIC_IP
	extends PsPanel
	implements ActionListener, ItemListener {

	/**
	 * Parent module.
	 */
	protected PwLIC m_PwLIC;

	protected PsPanel m_pLIC;
	protected Button m_bMakeLIC;
	protected Checkbox  m_fast;
	protected Label m_time;
	protected Label m_texturesize;
	
	/**
	 * Standard constructor of class PwLIC_IP
	 */

	public PwLIC_IP() {
		addTitle("Line Integral Convolution");

		m_time = new Label("LIC time: --");
		m_texturesize = new Label("Texture Dimensions: --");
		m_pLIC = new PsPanel();

		m_fast = new Checkbox("fast (euler) mode", false);
		m_fast.addItemListener(this);
	
		m_bMakeLIC = new Button("Start");
		m_bMakeLIC.addActionListener(this);
		
		add(m_pLIC);
		if (getClass() == PwLIC_IP.class)
			init();
	}

	public void itemStateChanged(ItemEvent e) {
		if (m_PwLIC == null)
			return;
		if (e.getSource() == m_fast) {
			// The checked state becomes the module's first-order integration flag.
			m_PwLIC.setFast(e.getStateChange() == ItemEvent.SELECTED);
		} 

	}
	/**
	 * Set the parent of this info panel and add the controls of the parent module to this panel.
	 * @param parent parent Object which sends events to the InfoPanel.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PwLIC, because the cast fails for any other type.
		m_PwLIC = (PwLIC) parent;

		m_pLIC.add(m_fast);
		
		// Each parameter panel is added only if its field exists, in the order they appear on
		// screen.
		if (m_PwLIC.m_vfIndex != null)
			m_pLIC.add(m_PwLIC.m_vfIndex.getInfoPanel());
		if (m_PwLIC.m_conv != null)
			m_pLIC.add(m_PwLIC.m_conv.getInfoPanel());
		if (m_PwLIC.m_minConv != null)
			m_pLIC.add(m_PwLIC.m_minConv.getInfoPanel());
		if (m_PwLIC.m_coarseness != null)
			m_pLIC.add(m_PwLIC.m_coarseness.getInfoPanel());
		if (m_PwLIC.m_LICSize != null)
			m_pLIC.add(m_PwLIC.m_LICSize.getInfoPanel());

		m_pLIC.add(m_texturesize);
		m_pLIC.add(m_bMakeLIC);
		m_pLIC.add(m_time);
	}
	public void setTime(long stime) {
		 m_time.setText("LIC time: "+stime+" ms");
	}
	public boolean update(Object event) {
		return super.update(event);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		if (m_PwLIC == null)
			return;
		if (event.getSource() == m_bMakeLIC) {
			// One button serves as both Start and Stop, depending on whether a worker thread is
			// still alive.
			if (m_PwLIC.isComputingLIC()) {
				m_PwLIC.stopLIC();
			}
			else {
				m_PwLIC.startLIC();
			}	
			return;
		}
	}
	/**
	 * Loads a class by name and turns a missing class into a NoClassDefFoundError.
	 */
	private static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Initialize the GUI of this info panel.
	 */
	public void init() {
		super.init();
	}
}

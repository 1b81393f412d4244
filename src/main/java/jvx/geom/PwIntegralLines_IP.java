/*
 * Control panel for PwIntegralLines, with explanatory labels, a parameter area and Compute and
 * Reset buttons. setParent casts the parent and adds the info panels of its selected field index,
 * step size and iteration count to the parameter area. actionPerformed ignores presses until a
 * parent is set. Compute calls makeIntegralLines on the parent. Reset calls the parent's init,
 * which restores default parameters and removes existing lines.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Interactive panel for PwIntegralLines
 */
public class PwIntegralLines_IP extends PsPanel 
                                               implements ActionListener {

// Variables:
//---------

	protected PwIntegralLines m_project;			// Parent project.
	protected PsPanel		m_pParams;
    protected Button        m_bCompute;				
    protected Button        m_bReset;				

// Constructors:
// ------------

	/** Standard Constructor. */
	public PwIntegralLines_IP() {
		addTitle("Compute Integral Lines");		

        add(new Label("Integral lines are computed beginning at"));	
        add(new Label("the center of every element."));			
        
        m_pParams = new PsPanel();
        add(m_pParams);
        
        m_bCompute = new Button("Compute");
        m_bCompute.addActionListener(this);
        m_bReset = new Button("Reset");
        m_bReset.addActionListener(this);
        
        Panel p = new Panel();
        p.add(m_bCompute);
        p.add(m_bReset);                
        add(p);
		validate();

		if (getClass() == PwIntegralLines_IP.class)
			init();
	}

// Methods:
// ---------
	
	/** Set parent object.
	 * @param parent parent interface. 
	 */
	
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_project = (PwIntegralLines)parent;
		
		// Each parameter panel is added only if the parent has created that parameter.
		if (m_project.m_vfIndex	!= null)
			m_pParams.add(m_project.m_vfIndex.getInfoPanel());
		if (m_project.m_stepsize!= null)
			m_pParams.add(m_project.m_stepsize.getInfoPanel());
		if (m_project.m_numSteps!= null)
			m_pParams.add(m_project.m_numSteps.getInfoPanel());
	}

// EventListener:
//---------------

	/**
	 * ActionPerformed
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (m_project == null) 
			return;
			
		if (object == m_bCompute) {
        	// The button is disabled while makeIntegralLines runs inside this call, then enabled
        	// again once it returns.
        	m_bCompute.setEnabled(false);
			m_project.makeIntegralLines();
        	m_bCompute.setEnabled(true);
		}
		if (object == m_bReset)
			m_project.init();
	}
}

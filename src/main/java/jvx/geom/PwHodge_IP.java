/*
 * Builds the control panel for a PwHodge decomposition: a "Components" tab with toggle buttons for
 * the three vector field components and the two potential graphs, checkboxes for boundary
 * conditions and auto update, and a decompose button. The constructor only creates the widgets.
 * setParent casts the parent to PwHodge, fills the tab panel and copies the parent's flags into
 * the checkboxes. Both listeners ignore events until a parent is set. Button presses flip
 * visibility flags on the parent and recompute which display index is shown. setMinimizing records
 * whether a run is in progress, which turns the decompose button into a stop control.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsTabPanel;

/**
 * Interactive panel for the Hodge decomposition of vector fields.
 */
public class PwHodge_IP extends PsPanel implements ActionListener, ItemListener {
    
// Variables:
//---------


	protected PwHodge				m_pwHodge;	
	protected PsPanel				m_pDecomp;
	protected PsTabPanel			m_tabPanel;
    protected Button      			m_cRotFree;
    protected Button      			m_cDivFree;
    protected Button      			m_cHarmonic;
    protected Button      			m_cUGraph;
    protected Button      			m_cWGraph;
    protected Button      			m_cDecompose;
    protected Checkbox				m_cBoundsU;
    protected Checkbox				m_cBoundsW;
    protected Checkbox				m_cAutoUpdate;
	/**
	 * Set only through setMinimizing and read by actionPerformed to choose between starting and
	 * stopping a decomposition.
	 */
	protected boolean				m_minimizing = false;

	/** Enable or disable the display buttons. */
    public void setEnabledDisplays (boolean flag) {
	    // The decompose button and the checkboxes are not affected; only the five display toggles
	    // change.
	    m_cRotFree.setEnabled(flag);			
	    m_cDivFree.setEnabled(flag);			
	    m_cHarmonic.setEnabled(flag);			
	    m_cUGraph.setEnabled(flag);			
	    m_cWGraph.setEnabled(flag);			
	}	

// Constructors:
// ------------

	/** Standard Constructor. */
	public PwHodge_IP() {
		addTitle("Vector Field Decomposition"); 
		
		// define display buttons
		m_pDecomp = new PsPanel();
        m_cBoundsU = new Checkbox("Zero Gradient Boundaries U", true);
        m_cBoundsU.addItemListener(this);
        m_cBoundsW = new Checkbox("Zero Gradient Boundaries W", true);
        m_cBoundsW.addItemListener(this);
        m_cAutoUpdate = new Checkbox("Auto Decompose", true);
        m_cAutoUpdate.addItemListener(this);
        m_pDecomp.add(new Label("Show..."));

		Container p = new Panel();
		// Two rows of three cells hold the five display buttons, so the last cell stays empty.
		p.setLayout(new GridLayout(2,3));
	    m_pDecomp.add(p);
	    m_cRotFree = new Button("rot free");
        m_cRotFree.addActionListener(this);
        p.add(m_cRotFree);
	    m_cDivFree = new Button("div free");
        m_cDivFree.addActionListener(this);
        p.add(m_cDivFree);
	    m_cHarmonic = new Button("harmonic");
        m_cHarmonic.addActionListener(this);
        p.add(m_cHarmonic);
	    m_cUGraph = new Button("potential u");
        m_cUGraph.addActionListener(this);
        p.add(m_cUGraph);
	    m_cWGraph = new Button("potential w");
        m_cWGraph.addActionListener(this);
        p.add(m_cWGraph);
	    m_pDecomp.add(m_cAutoUpdate);				// automatic update on change
	    m_pDecomp.add(m_cBoundsU);				// zero gradient boundaries
	    m_pDecomp.add(m_cBoundsW);				// zero gradient boundaries
	    m_pDecomp.addLine(1);
        m_cDecompose = new Button("decompose");
        m_cDecompose.addActionListener(this);
        m_pDecomp.add(m_cDecompose);
        		
		m_tabPanel = new PsTabPanel();		
		add(m_tabPanel);
		validate();
		// init runs here only for an object of exactly this class, so a subclass constructor can
		// finish its own setup before init is called.
		if (getClass() == PwHodge_IP.class)
			this.init();
	}	
	
// Methods:
//---------

	/** ItemListener interface. */
	public void itemStateChanged(ItemEvent source) {
		// Events that arrive before setParent are dropped, since there is no model to forward them
		// to.
		if (m_pwHodge == null)
			return;			
		if (source.getSource() == m_cBoundsU) {
			m_pwHodge.setZeroBoundsU(m_cBoundsU.getState());
			return;
		}
		if (source.getSource() == m_cBoundsW) {
			m_pwHodge.setZeroBoundsW(m_cBoundsW.getState());
			return;
		}
		if (source.getSource() == m_cAutoUpdate) {
			m_pwHodge.setAutoUpdate(m_cAutoUpdate.getState());
			// Switching auto update on also starts a decomposition right away; switching it off
			// only clears the flag.
			if (m_cAutoUpdate.getState())
				m_pwHodge.minimize();
		}
	}    

	/** Set parent object.
	 * @param parent parent interface. 
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The cast throws ClassCastException if the parent is not a PwHodge; the code below reads
		// its fields directly.
		m_pwHodge = (PwHodge)parent;		
		// add panel for selected vector field:
		if (m_pwHodge.m_selectedVF != null) {
			m_pDecomp.add(m_pwHodge.m_selectedVF.getInfoPanel());	// control for vector field visualisation attributes			
		}	
		m_tabPanel.init();
		
		// Tab for Hodge decomposition panel.
		m_tabPanel.addPanel("Components", m_pDecomp);
		
		// Tab for potential panels.
		if (m_pwHodge.m_diriU != null) 
			m_tabPanel.addPanel("MinU", m_pwHodge.m_diriU.getInfoPanel());	
		// The MinU and MinW tabs appear only when the matching minimizer exists, so the panel
		// shows one to three tabs.
		if (m_pwHodge.m_diriW != null) 
			m_tabPanel.addPanel("MinW", m_pwHodge.m_diriW.getInfoPanel());	
		m_tabPanel.validate();
		m_tabPanel.setVisible("Components");
        // AWT setState fires no ItemEvent, so copying the model's flags here does not call back
        // into setZeroBoundsU and the related setters.
        m_cBoundsU.setState(m_pwHodge.m_zeroBoundsU);
        m_cBoundsW.setState(m_pwHodge.m_zeroBoundsW);
        m_cAutoUpdate.setState(m_pwHodge.m_autoUpdate);
	}
	
    public void setMinimizing(boolean flag) {
        if (flag) {
            // The changed label shows that the next press of the same button calls stop instead of
            // minimize.
            m_cDecompose.setLabel("decomposing...");
        } else {
            m_cDecompose.setLabel("decompose");
        }
        m_minimizing = flag;
    }

	/** The update mechanism: 
	 * Update user panel of changed project, or pass updates to sub panels.
	 * @param source object which has generated the update. 
	 * <b>Note:</b> The given source needs not to be the parent on this object. 
	 */
	public boolean update(Object source) {
		return super.update(source);
	}

// EventListener:
//---------------

	/**
	 * ActionPerformed
	 */
	public void actionPerformed(ActionEvent e) {	

		if (m_pwHodge == null) return;

		Object object = e.getSource();		
		if (object == m_cRotFree) {
		    // Display 0 is shared by the rot free component and potential u, so it stays visible
		    // while either flag is on; hiding rot free while potential u is shown leaves display 0
		    // visible.
		    m_pwHodge.setVisibleComponent(0, !m_pwHodge.getVisibleComponent(0));
		    m_pwHodge.setDisplayVisibility (0, m_pwHodge.getVisibleComponent(0)||m_pwHodge.getVisibleGraph(0));
		} else if (object == m_cDivFree) {
            m_pwHodge.setVisibleComponent(1, !m_pwHodge.getVisibleComponent(1));
    	    m_pwHodge.setDisplayVisibility ( 1, m_pwHodge.getVisibleComponent(1) || m_pwHodge.getVisibleGraph(1));							
		} else if (object == m_cHarmonic) {
            m_pwHodge.setVisibleComponent(2, !m_pwHodge.getVisibleComponent(2));
    	    // The harmonic part has no potential graph, so its display follows only its own
    	    // component flag.
    	    m_pwHodge.setDisplayVisibility ( 2, m_pwHodge.getVisibleComponent(2));							
		} else if (object == m_cUGraph) {
            m_pwHodge.setVisibleGraph(0, !m_pwHodge.getVisibleGraph(0));
    	    m_pwHodge.setDisplayVisibility ( 0, m_pwHodge.getVisibleComponent(0)||m_pwHodge.getVisibleGraph(0));							
		} else if (object == m_cWGraph) {
            m_pwHodge.setVisibleGraph(1, !m_pwHodge.getVisibleGraph(1));
    	    m_pwHodge.setDisplayVisibility ( 1, m_pwHodge.getVisibleComponent(1)||m_pwHodge.getVisibleGraph(1));							
		} else if (object == m_cDecompose) {
    	    if (m_minimizing) {
	    	    m_pwHodge.stop();
    	    } else {
	    	    m_pwHodge.minimize();
	    	}
	    }
	}
	
	/** Initialize. */
	public void init() {
		super.init();
	}
}

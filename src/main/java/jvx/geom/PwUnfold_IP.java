/*
 * A panel that drives the animation of a PwUnfold. Unfold jumps to the animation's maximum time
 * and Refold to its minimum, and both refit every display of the geometry. A checkbox turns splice
 * generation for paper models on or off. setParent must run before any event, because every
 * handler dereferences m_PwUnfold. It embeds the animation's own panel and registers this panel
 * for the animation's updates. Whenever the unfold reports a new nonzero part count, a label with
 * that count is appended.
 */
package jvx.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import jv.anim.PsAnimation_IP;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PvDisplayIf;

/**
 * Visual panel for the unfold operator.
 */
public class PwUnfold_IP extends PsPanel implements ActionListener, ItemListener {

	protected PwUnfold					m_PwUnfold;
	protected Button					bModel;
	protected Button					bUnfold;
	protected Button					bRefold;
	protected Panel						bPanel;
	protected Panel						animPanel;
	protected PsAnimation_IP			m_psAnimation_IP;
	protected Checkbox 					m_Splices;
	/**
	 * The last part count shown. It starts at 1, so no label is added until the unfold reports a
	 * different nonzero count.
	 */
	protected int						numParts	= 1;
	protected Label						l;
	protected TextField					t;
	protected PsPanel					pChb;



    public void itemStateChanged(ItemEvent evt) {
    	Object source = evt.getSource();
		if (source == m_Splices) {
			if (m_Splices.getState()) {
				m_PwUnfold.genSplice = true;
				// Splices are built right away only when the animation is at its maximum time, the
				// state Unfold jumps to. Otherwise only the flag is set.
				if (m_PwUnfold.m_anim.getTime() == m_PwUnfold.m_anim.getMaxTime()) {
					m_PwUnfold.generateSplice();
				}
				m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
			} else {
				m_PwUnfold.genSplice = false;
				m_PwUnfold.removeSplice();
				m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
			}
		}
    }

	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_PwUnfold = (PwUnfold)parent;
		// Clears any earlier animation panel, so repeated setParent calls don't stack them.
		animPanel.removeAll();
		m_psAnimation_IP = (PsAnimation_IP)m_PwUnfold.m_anim.getInfoPanel();
		animPanel.add(m_psAnimation_IP,"Center");
		// Registering here makes update() run as the animation changes, which is where part-count
		// changes are picked up.
		m_PwUnfold.m_anim.addUpdateListener(this);
		validate();
	}

	public boolean update(Object event) {
		// Each new count appends a further label instead of replacing the old one, so the panel
		// accumulates one line per change.
		if (m_PwUnfold.numOfParts != numParts && m_PwUnfold.numOfParts!=0) {
			numParts = m_PwUnfold.numOfParts;
			l = new Label("                  Geometry is cut"+
				" into "+m_PwUnfold.numOfParts+" pieces.");
			add(l);
			addLine(1);
			validate();
		}
		return super.update(event);
	}

    public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == bModel) {
			m_PwUnfold.generateSplice();
			m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
        }
		else if (source == bUnfold) {
			if (m_PwUnfold.m_anim.isRunning())
				m_PwUnfold.m_anim.stop();
			m_PwUnfold.m_anim.setTime(m_PwUnfold.m_anim.getMaxTime());
			// Splices are removed before the update and refit and rebuilt afterwards, so fit()
			// works on the geometry without them.
			if (m_Splices.getState())
				m_PwUnfold.removeSplice();
			m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
			Enumeration E = m_PwUnfold.m_geom.getDisplays();
			while (E.hasMoreElements())
				((PvDisplayIf)E.nextElement()).fit();
			if (m_Splices.getState()) {
				m_PwUnfold.generateSplice();
				m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
			}
			else if (m_PwUnfold.hasSplice)
				m_PwUnfold.removeSplice();
		}
		else if (source == bRefold) {
			if (m_PwUnfold.m_anim.isRunning())
				m_PwUnfold.m_anim.stop();
			m_PwUnfold.m_anim.setTime(m_PwUnfold.m_anim.getMinTime());
			m_PwUnfold.m_geom.update(m_PwUnfold.m_geom);
			Enumeration E = m_PwUnfold.m_geom.getDisplays();
			while (E.hasMoreElements())
				((PvDisplayIf)E.nextElement()).fit();
		}
        // The same part-count check as in update(), run after every button action.
        if (m_PwUnfold.numOfParts != numParts && m_PwUnfold.numOfParts!=0) {
			numParts = m_PwUnfold.numOfParts;
			l = new Label("                  Geometry is cut"+
				" into "+m_PwUnfold.numOfParts+" pieces.");
			add(l);
			addLine(1);
			validate();
		}
    }

// construction

	// static field for the class of this Java Bean
	private static Class pwUnfoldIPClass;
	/**
	 * Construct new unfold dialog panel.
	 */
	public PwUnfold_IP() {
		addTitle("Unfold Geometry");
		addLine(1);
		bPanel = new Panel(new GridLayout(1,2,8,2));
		bUnfold= new Button("Unfold");
		bUnfold.addActionListener(this);
		bPanel.add(bUnfold);
		bRefold = new Button("Refold");
		bRefold.addActionListener(this);
		bPanel.add(bRefold);
		add(bPanel);
		pChb=new PsPanel();
		m_Splices = new Checkbox("Add Splices For Papermodel",true);
		m_Splices.addItemListener(this);
		pChb.setInsetSize(5);
		pChb.add(m_Splices);
		add(pChb);
		addLine(1);
		animPanel=new Panel(new BorderLayout());
		add(animPanel);
		addLine(1);
		// Components are added before this guard. init runs only for this exact class, with the
		// Class object cached on first use.
		if (getClass() == (pwUnfoldIPClass != null ? pwUnfoldIPClass : (pwUnfoldIPClass = loadClass("jvx.geom.PwUnfold_IP")))) {
			init();
		}
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}



	/**
	 * Initialise all graphical components.
	 */
	public void init() {
		super.init();

	} 
}

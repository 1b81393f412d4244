package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Visual panel for an element set simplification by edge collapses.
 */
public class PwSimplify_IP extends PsPanel implements ActionListener, ItemListener {

	/**
	 * Maximum number of elements still to be retained.
	 * The default value is 10% of all elements.
	 */
	protected PuInteger	 m_remainElements;

	/**
	 * Maximum amount of deviation allowed for the normals of the faces
	 * during element set simplifications by edge collapses.
	 */
	protected PuDouble	 m_normalAngle;

	/**
	 * Define dialog components.
	 * Checkbox for triggering the normal test of collapses.
	 */
	protected Checkbox	 m_cCheckNormals;

	/**
	 * Define dialog components.
	 * Checkbox for triggering the force reduction option.
	 */
	protected Checkbox	 m_cForceSimplify;

	/**
	 * Define dialog components.
	 * Checkbox for triggering whether the boundary should be altered.
	 */
	protected Checkbox	 m_cRetainBoundary;

	/**
	 * Define dialog components.
	 * Checkbox for triggering whether the marked vertices should be altered.
	 */
	protected Checkbox	 m_cRetainMarkedVertices;

	/**
	 * Define dialog components.
	 * Checkbox for triggering whether the angle test for the simplification of
	 * the element set are checked.
	 */
	protected Checkbox	 m_cCheckAngles;

	/**
	 * Define dialog components.
	 * Checkbox for triggering whether edges should be flipped before beeing collapsed.
	 */
	protected Checkbox	 m_cFlipEdges;

	/**
	 * Dialog component for executing the current dialog parameters.
	 */
	protected Button	 m_bOK;

	/**
	 * Dialog component for cancelling the simplification.
	 */
	protected Button	 m_bDispose;

	/**
	 * Dialog component for accepting the simplification.
	 */
	protected Button	 m_bOkDispose;

	/**
	 * Component displaying the current number of elements in the element
	 * set of the current geometry.
	 * Is updated when a simplification operations have been completed. 
	 */
	protected TextField	 m_pNumEl;

	protected PwSimplify m_pwSimplify;

	/**
	 * Forwards each checkbox to PwSimplify and keeps the dependent boxes consistent. Force
	 * reduction is usable only while the angle or normal test is on. Flipping edges is usable only
	 * while the angle test is on and the elements have dimension 3.
	 */
	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();
		if (source == m_cRetainBoundary)
			m_pwSimplify.retainBoundary(m_cRetainBoundary.getState());
		if (source == m_cRetainMarkedVertices)
			m_pwSimplify.retainMarkedVertices(m_cRetainMarkedVertices.getState());
		if (source == m_cCheckNormals) {
			m_pwSimplify.checkNormals(m_cCheckNormals.getState());
			// With both tests off, force reduction is cleared in the checkbox and in PwSimplify
			// before being disabled, so the model never keeps a forced state that the user cannot
			// see or change.
			if (!m_cCheckAngles.getState() && !m_cCheckNormals.getState()) {
				m_cForceSimplify.setState(false);
				m_pwSimplify.forceSimplify(false);
				m_cForceSimplify.setEnabled(false);
			} else
				m_cForceSimplify.setEnabled(true);
		}
		if (source == m_cForceSimplify)
			m_pwSimplify.forceSimplify(m_cForceSimplify.getState());
		if (source == m_cCheckAngles) {
			m_pwSimplify.checkAngles(m_cCheckAngles.getState());

			// Turning the angle test off also switches edge flipping off, because flipping depends
			// on it.
			if (!m_cCheckAngles.getState()) {
				m_cFlipEdges.setState(false);
				m_pwSimplify.flipEdges(false);
				m_cFlipEdges.setEnabled(false);
			}
			else if (m_pwSimplify.m_elementSet.getDimOfElements() == 3)
				m_cFlipEdges.setEnabled(true);
			if (!m_cCheckAngles.getState() && !m_cCheckNormals.getState()) {
				m_cForceSimplify.setState(false);
				m_pwSimplify.forceSimplify(false);
				m_cForceSimplify.setEnabled(false);
			} else
				m_cForceSimplify.setEnabled(true);
		}
		if (source == m_cFlipEdges)
			m_pwSimplify.flipEdges(m_cFlipEdges.getState());
	}

	/**
	 * Set parent PsPanel and read current PwSimplify settings.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);

		// The parent must be a PwSimplify; any other type throws ClassCastException here.
		m_pwSimplify=(PwSimplify) parent;

		// distribute remain parameters from PwSimplify
		// initialise maximum of remaining elements
		m_remainElements.setDefBounds(2, m_pwSimplify.m_elementSet.getNumElements(), 
                                      1, m_pwSimplify.m_elementSet.getNumElements()/10);
		m_remainElements.setDefValue(m_pwSimplify.m_elementSet.getNumElements()/10);
		// Applies the new bounds and default to the displayed value.
		m_remainElements.init();
		m_pNumEl.setText(String.valueOf( m_pwSimplify.m_elementSet.getNumElements()));

		// Same flip-edges rule as in itemStateChanged, applied to the newly attached element set.
		if ((m_pwSimplify.m_elementSet.getDimOfElements() == 3) && m_cCheckAngles.getState())
			m_cFlipEdges.setEnabled(true);
		else {
			m_cFlipEdges.setState(false);
			m_pwSimplify.flipEdges(false);
			m_cFlipEdges.setEnabled(false);
		}
	}


	/**
	 * Update panel from PwSimplify or its element set.
	 */
	public boolean update(Object event) {
		// update panel.
		if (event == m_pwSimplify) {
			// After a simplification step, shows PwSimplify's element count instead of reading the
			// element set.
			m_pNumEl.setText(String.valueOf(m_pwSimplify.m_numEl));
			return super.update(this);
		}
		// A changed element set re-enables the options locked by the Simplify button and
		// re-derives bounds, default and the dependent checkboxes for the new set.
		if (event == m_pwSimplify.m_elementSet) {

			m_cCheckAngles.setEnabled(true);
			m_cCheckNormals.setEnabled(true);
			m_cRetainBoundary.setEnabled(true);
			m_cRetainMarkedVertices.setEnabled(true);
			if (!m_cCheckAngles.getState() && !m_cCheckNormals.getState()) {
				m_cForceSimplify.setState(false);
				m_pwSimplify.forceSimplify(false);
				m_cForceSimplify.setEnabled(false);
			} else
				m_cForceSimplify.setEnabled(true);
			if ((m_pwSimplify.m_elementSet.getDimOfElements() == 3) && m_cCheckAngles.getState())
				m_cFlipEdges.setEnabled(true);
			else {
				m_cFlipEdges.setState(false);
				m_pwSimplify.flipEdges(false);
				m_cFlipEdges.setEnabled(false);
			}
			m_remainElements.setDefBounds(2, m_pwSimplify.m_elementSet.getNumElements(), 
                                          1, m_pwSimplify.m_elementSet.getNumElements()/10);
			m_remainElements.setDefValue(m_pwSimplify.m_elementSet.getNumElements()/10);
			m_remainElements.init();
			m_pNumEl.setText(String.valueOf( m_pwSimplify.m_elementSet.getNumElements()));
			return super.update(this);
		}

		return super.update(event);
	}


	/**
	 * Handle all dialog actions.
	 * Simplification uses current dialog parameters. 
	 * @param  evt   Object triggering the actionEvent. 
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		// Options stay locked from the first simplification until the element set reports a
		// change.
		if (source == m_bOK) {
			m_cCheckAngles.setEnabled(false);
			m_cCheckNormals.setEnabled(false);
			m_cRetainBoundary.setEnabled(false);
			m_cFlipEdges.setEnabled(false);
			m_cForceSimplify.setEnabled(false);
			m_cRetainMarkedVertices.setEnabled(false);
			m_pwSimplify.simplify(m_remainElements.getValue());
		}
		if (source == m_bDispose) {
			// Cancel and OK differ only in this flag; PwSimplify.update decides what to do with
			// it.
			m_pwSimplify.m_bSetSimplified = false;
			m_pwSimplify.update(this);
		}
		if (source == m_bOkDispose) {
			m_pwSimplify.m_bSetSimplified = true;
			m_pwSimplify.update(this);
		}
	}

	// static field for the class of this Java Bean
	private static Class pwSimplifyIPClass;

	/**
	 * Constructor.
	 * Set up dialog components. 
	 */
	public PwSimplify_IP() {
		// simulate static inheritance for static fields
		if (getClass() == (pwSimplifyIPClass != null ? pwSimplifyIPClass : (pwSimplifyIPClass = loadClass("jvx.geom.PwSimplify_IP")))) {
			init();
		}
	}

	/**
	 * Load the class with the name <i>name</i>.
	 * Internal usage only.
	 * @param name String
	 * @return Class
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error, so the constructor needs no throws
			// clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Initialise Graphical components.
	 */
	public void init() {
		super.init();

		Container remainElementsPanel = new PsPanel();
		// Six rows: element count input, current count, boundary row, normals row, angles row and
		// buttons.
		remainElementsPanel.setLayout(new GridLayout(6,1));
		super.add(remainElementsPanel);

		m_remainElements = new PuInteger(PsConfig.getMessage("NumOfElements"), this);
		// Bounds are not known yet; setParent and update set them from the element set.
		m_remainElements.init();
		// Note: bounds are set later according to the element set of the geometry.
		remainElementsPanel.add(m_remainElements.getInfoPanel());

		// add dialog information for element set complexity.
		Container panNumEl=new PsPanel();
		panNumEl.setLayout(new GridLayout(1,2));
		Label info = new Label(PsConfig.getMessage("CurrentNumElements")+":");
		panNumEl.add(info);
		m_pNumEl = new TextField(10);
		m_pNumEl.setEditable(false);
		panNumEl.add(m_pNumEl);
		remainElementsPanel.add(panNumEl);

		Container boundaryPanel = new PsPanel();
		boundaryPanel.setLayout(new GridLayout(1,2));
		m_cRetainBoundary = new Checkbox(PsConfig.getMessage("RetainBoundary"), false);
		m_cRetainBoundary.addItemListener(this);
		boundaryPanel.add(m_cRetainBoundary);

		// The initial states already satisfy the dependency rules: normals on, so force reduction
		// is enabled, and angles off, so flip edges is off.
		m_cRetainMarkedVertices = new Checkbox(PsConfig.getMessage("RetainMarkedVertices"), true);
		m_cRetainMarkedVertices.addItemListener(this);
		boundaryPanel.add(m_cRetainMarkedVertices);
		remainElementsPanel.add(boundaryPanel);

		Container normalsPanel = new PsPanel();
		normalsPanel.setLayout(new GridLayout(1,2));
		m_cCheckNormals = new Checkbox(PsConfig.getMessage("CheckNormals"), true);
		m_cCheckNormals.addItemListener(this);
		normalsPanel.add(m_cCheckNormals);
		m_cForceSimplify = new Checkbox(PsConfig.getMessage("ForceReduction"), true);
		m_cForceSimplify.addItemListener(this);
		normalsPanel.add(m_cForceSimplify);
		remainElementsPanel.add(normalsPanel);

		Container anglesPanel = new PsPanel();
		anglesPanel.setLayout(new GridLayout(1,2));
		m_cCheckAngles = new Checkbox(PsConfig.getMessage("AvoidThinTriangles"), false);
		m_cCheckAngles.addItemListener(this);
		anglesPanel.add(m_cCheckAngles);
		m_cFlipEdges = new Checkbox(PsConfig.getMessage("FlipEdgesFirst"), false);
		m_cFlipEdges.addItemListener(this);
		anglesPanel.add(m_cFlipEdges);
		remainElementsPanel.add(anglesPanel);

		Container buttonPanel = new PsPanel();
		buttonPanel.setLayout(new FlowLayout());
		m_bOK = new Button(PsConfig.getMessage("Simplify"));
		m_bOK.addActionListener(this);
		buttonPanel.add(m_bOK);
		m_bDispose = new Button(PsConfig.getMessage("bCancel"));
		m_bDispose.addActionListener(this);
		buttonPanel.add(m_bDispose);
		m_bOkDispose = new Button(PsConfig.getMessage("bOk"));
		m_bOkDispose.addActionListener(this);
		buttonPanel.add(m_bOkDispose);
		remainElementsPanel.add(buttonPanel);
	} 
}

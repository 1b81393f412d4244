/*
 * Previews and then merges mesh vertices that lie closer together than a threshold, shown as a
 * non-modal dialog editing the given element set in place. A snapshot taken at construction lets
 * Reset undo earlier merges. The threshold is either a percentage of the mesh diameter or an
 * absolute distance. Each threshold change re-marks candidate vertices through
 * PwCleanMesh.markVertices, Identify merges them with identifyVertices, and closing clears the
 * marks.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;

/**
* Identify unique vertices in an triangle or point mesh.
* Vertices closer than a given distance
* are identified.
* Interactive adjustment of threshold for identification
* is available using dialog and navigator.
*/
public class PwCleanMesh_Dialog extends PsDialog {

	/**
	 * Edited in place by every action, while m_geomOriginal keeps the unmodified state for Reset.
	 */
	protected PgElementSet		m_geom;
	protected PgElementSet		m_geomOriginal;
	/**
	 * Threshold slider whose value is a percentage of m_diam when m_cPercent is selected,
	 * otherwise an absolute distance.
	 */
	protected PuDouble			m_eps;
	protected Checkbox			m_cPercent;
	protected Checkbox			m_cAbsolute;
	/**
	 * Diameter read once in init, the factor for converting between percent and absolute units.
	 */
	protected double			m_diam;
	/**
	 * Unit the slider currently holds, so itemStateChanged rescales only when the unit really
	 * changes, not when the same box is clicked again.
	 */
	protected boolean			bUsePercentValue;
/**
 * PwCleanMesh_Dialog constructor.
 * @param geom jv.geom.PgElementSet
 */
public PwCleanMesh_Dialog(PgElementSet geom) {
	super(PsConfig.getFrame(), PsConfig.getMessage("PwCleanMeshDialog"), false);
	m_geom = geom;
	// The snapshot is taken before init marks anything.
	m_geomOriginal = new PgElementSet(m_geom.getDimOfVertices());
	m_geomOriginal.copy(m_geom);
	// A subclass skips this and must call init itself.
	if (this.getClass() == PwCleanMesh_Dialog.class) {
		init();
		this.setSize(350, 150);
	}
}
/**
 * Update content of window.
 * @param source java.lang.Object
 * @return boolean
 */
public boolean update(Object source) {
	// A threshold change only re-marks vertices as a preview; nothing is merged until Identify.
	if (source == m_eps) {
		if (m_cPercent.getState())
			PwCleanMesh.markVertices(m_geom, m_eps.getValue()*m_diam/100.0);
		else
			PwCleanMesh.markVertices(m_geom, m_eps.getValue());
		m_geom.update(null);
		return true;
	} else
		return super.update(source);
}
/**
 * Respond to a button being pushed.
 */
public void actionPerformed(ActionEvent evt) {
	Object source = evt.getSource();
	if (source == m_bReset) {
		// Restoring the snapshot undoes all earlier merges, then the preview marks are redrawn for
		// the current threshold.
		m_geom.copy(m_geomOriginal);
		if (m_cPercent.getState())
			PwCleanMesh.markVertices(m_geom, m_eps.getValue()*m_diam/100.0);
		else
			PwCleanMesh.markVertices(m_geom, m_eps.getValue());
		m_geom.update(m_geom);
	} else
	if (source == m_bOk) {
		if (m_cPercent.getState())
			PwCleanMesh.identifyVertices(m_geom, m_eps.getValue()*m_diam/100.0);
		else
			PwCleanMesh.identifyVertices(m_geom, m_eps.getValue());
		// Marks are cleared after merging and neighbour information is recomputed for the changed
		// mesh.
		PwCleanMesh.removeMarks(m_geom);
		m_geom.makeNeighbour();
		m_geom.update(m_geom);
	} else
	if (source == m_bClose) {
		// Dispose checks this value and clears marks only for a close through this button.
		m_action = 16;
		this.dispose();
	}
}
/**
 * Dispose this dialog.
 */
public void dispose() {
	if (m_action == 16) {
		PwCleanMesh.removeMarks(m_geom);
		m_geom.update(null);
	}
	super.dispose();
}
/**
 * Initialize this panel.
 */
public void init() {

	Panel panelUpper = new Panel(new GridLayout(2,1));
	Panel panelUnits = new Panel(new GridLayout(1,2));
	CheckboxGroup cbgUnits = new CheckboxGroup();
	m_cPercent = new Checkbox(PsConfig.getMessage("distPercent"),cbgUnits,true);
	bUsePercentValue = true;
	m_cPercent.addItemListener(this);
	panelUnits.add(m_cPercent);
	m_cAbsolute = new Checkbox(PsConfig.getMessage("distAbsolute"),cbgUnits,false);
	m_cAbsolute.addItemListener(this);
	panelUnits.add(m_cAbsolute);
	panelUpper.add(panelUnits);
	m_eps = new PuDouble(PsConfig.getMessage("dist"), this);
	// Must be set before the marking at the end of init, which converts the percent value.
	m_diam = m_geom.getDiameter();
	// Percent is selected first, so these defaults are percentages: 0.01 means 0.01% of the
	// diameter, up to 1%.
	m_eps.setDefValue(0.01);
	m_eps.setDefBounds(0.0, 1.0, 0.01, 0.1);
	m_eps.init();
	panelUpper.add(m_eps.getInfoPanel());
	this.add(panelUpper);
	Panel lowerPanel = new Panel();
	lowerPanel.setLayout( new FlowLayout(FlowLayout.CENTER) );
	m_bOk = new Button( PsConfig.getMessage("bIdentify"));
	m_bOk.addActionListener(this);
	lowerPanel.add(m_bOk);
	m_bReset = new Button( PsConfig.getMessage("bReset"));
	m_bReset.addActionListener(this);
	lowerPanel.add(m_bReset);
	m_bClose = new Button( PsConfig.getMessage("bClose"));
	m_bClose.addActionListener(this);
	lowerPanel.add(m_bClose);
	this.setLayout( new FlowLayout() );
	this.add(lowerPanel);
	this.validate();
	if (m_cPercent.getState())
		PwCleanMesh.markVertices(m_geom, m_eps.getValue()*m_diam/100.0);
	else
		PwCleanMesh.markVertices(m_geom, m_eps.getValue());
	m_geom.update(null);
}
/**
* Invoked when an item has been selected or deselected by the user.
* The code written for this method performs the operations
* that need to occur when an item is selected (or deselected).
*/
public void itemStateChanged( ItemEvent evt ) {
	Object source = evt.getSource();
	if ( source == m_cPercent) {
		if (!bUsePercentValue) {
			double val0 = m_eps.getValue();
			double min0 = m_eps.getMin();
			double max0 = m_eps.getMax();
			double linc0 = m_eps.getLineIncr();
			double pinc0 = m_eps.getPageIncr();
			// Absolute back to percent, e.g. with diameter 20 the value 0.002 becomes 0.002*100/20
			// = 0.01.
			double val1 = val0*100.0/m_diam;
			double min1 = min0*100.0/m_diam;
			double max1 = max0*100.0/m_diam;
			double linc1 = linc0*100.0/m_diam;
			double pinc1 =pinc0*100.0/m_diam;
			m_eps.setBounds(min1, max1, linc1, pinc1);
			m_eps.setValue(val1);
		}
		bUsePercentValue = true;
	} else
	if ( source == m_cAbsolute) {
		if (bUsePercentValue) {
				double val0 = m_eps.getValue();
			double min0 = m_eps.getMin();
			double max0 = m_eps.getMax();
			double linc0 = m_eps.getLineIncr();
			double pinc0 = m_eps.getPageIncr();
			// Percent to absolute, e.g. with diameter 20 the value 0.01 becomes 0.002 and the
			// maximum of 1 becomes 0.2.
			double val1 =  val0*m_diam/100.0;
			double min1 =  min0*m_diam/100.0;
			double max1 =  max0*m_diam/100.0;
			double linc1 = linc0*m_diam/100.0;
			double pinc1 = pinc0*m_diam/100.0;
			m_eps.setBounds(min1, max1, linc1, pinc1);
			m_eps.setValue(val1);
		}
		bUsePercentValue = false;
	}
}
}

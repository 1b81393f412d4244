package jvx.geom;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.geom.PgPolygon;
import jv.object.PsConfig;
import jv.object.PsPanel;

/**
 * Panel with four buttons, each applying one refinement or coarsening in place. Repeated presses
 * compound, and nothing here restores an earlier curve.
 */
public class PwRefinePolygon_IP
	extends PsPanel
	implements ActionListener {

	/**
	 * Curve to be refined or coarsened.
	 */
	private PgPolygon m_polygon;

	/**
	 * Button to refine with Chaikin method.
	 */
	protected Button m_bRefineChaikin;

	/**
	 * Button to refine with DLG.
	 */
	protected Button m_bRefineDLG;

	/**
	 * Button to coarsen with Chaikin corner cut method.
	 */
	protected Button m_bCoarsenChaikin;

	/**
	 * Button to coarsen with interpolation points.
	 */
	protected Button m_bCoarsenDLG;

	/**
	 * Constructor.
	 */
	public PwRefinePolygon_IP(PgPolygon polygon) {
		m_polygon = polygon;
		// init runs only for this exact class, so a subclass can set its own fields before
		// building the panel.
		if (getClass() == PwRefinePolygon_IP.class)
			init();
	}

	//=====================================
	// ACTION
	//=====================================

	/**
	 * Implementation of ActionListener interface.
	 * Runs the refinement or coarsening of the pressed button.
	 */
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		if (source == m_bRefineChaikin) {
			PwRefinePolygon.refineChaikin(m_polygon);
		} else if (source == m_bCoarsenChaikin) {
			PwRefinePolygon.coarsenChaikin(m_polygon);
		} else if (source == m_bRefineDLG) {
			PwRefinePolygon.refineDLG(m_polygon);
		} else if (source == m_bCoarsenDLG) {
			// The DLG coarsen button drops every second vertex. DLG keeps old points at even
			// positions, so this returns to the curve before a DLG refinement.
			PwRefinePolygon.coarsenInterpolation(m_polygon);
		}
	}

	/**
	 * Initialize the Panel.
	 */
	public void init() {
		super.init();

		m_bRefineChaikin = new Button(PsConfig.getMessage("ChaikinRefine"));
		m_bRefineChaikin.addActionListener(this);
		m_bRefineDLG = new Button(PsConfig.getMessage("DlgRefine"));
		m_bRefineDLG.addActionListener(this);
		m_bCoarsenChaikin = new Button(PsConfig.getMessage("ChaikinCoarsen"));
		m_bCoarsenChaikin.addActionListener(this);
		m_bCoarsenDLG = new Button(PsConfig.getMessage("DlgCoarsen"));
		m_bCoarsenDLG.addActionListener(this);

		// The 2x2 grid puts Chaikin in the top row and DLG in the bottom row, with refine on the
		// left and coarsen on the right.
		Panel panel = new Panel(new GridLayout(2, 2));
		panel.add(m_bRefineChaikin);
		panel.add(m_bCoarsenChaikin);
		panel.add(m_bRefineDLG);
		panel.add(m_bCoarsenDLG);
		add(panel);
	}
}

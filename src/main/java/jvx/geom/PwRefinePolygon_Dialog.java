package jvx.geom;

import java.awt.Button;
import java.awt.event.ActionListener;

import jv.geom.PgPolygon;
import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Non-modal dialog that only hosts PwRefinePolygon_IP. Each operation changes the curve directly,
 * with no copy kept to undo it.
 */
public class PwRefinePolygon_Dialog
	extends PsDialog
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
	public PwRefinePolygon_Dialog(PgPolygon polygon) {
		super(
			PsConfig.getFrame(),
			PsConfig.getMessage("PwRefinePolygon_Dialog"),
			false);
		m_polygon = polygon;
		setSize(350, 300);
		init();
	}

	/**
	 * Initialize the dialog.
	 */
	public void init() {
		super.init();
		// The panel gets the same polygon reference, so its buttons change this curve.
		PwRefinePolygon_IP ip = new PwRefinePolygon_IP(m_polygon);
		add(ip);
	}
}

package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.vecmath.PdVector;

/**
 * Explosion of the elements of a mesh along their normals by the slider distance.
 */
public class PnExplodePolytope extends PnExplodeDialog {
	/** Create the dialog on geom; the slider goes up to the diameter of geom. */
	public PnExplodePolytope(PgElementSet geom) {
		super(geom, PsConfig.getMessage("EXPLODE_POLYTOPE"), geom.getDiameter());
		if (getClass() == PnExplodePolytope.class)
			init();
	}
	/** Open the dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		new PnExplodePolytope(geom).setVisible(true);
	}
	/** Set shift to value times the normal of the element. */
	protected void getShift(int i, PdVector centre, double value, PdVector shift) {
		shift.copy(m_elementSet.getElementNormal(i));
		shift.multScalar(value);
	}
}

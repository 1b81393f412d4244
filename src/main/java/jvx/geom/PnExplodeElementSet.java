package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.vecmath.PdVector;

/**
 * Explosion of the elements of a mesh away from its centre: each element moves by
 * the slider factor times the distance of its centre from the centre of the mesh.
 */
public class PnExplodeElementSet extends PnExplodeDialog {
	/** Centre of the mesh, the mean of its vertices. */
	protected PdVector m_centre;

	/** Create the dialog on geom. */
	public PnExplodeElementSet(PgElementSet geom) {
		super(geom, PsConfig.getMessage("EXPLODE_ELEMENTSET"), 2.);
		PdVector[] v = geom.getVertices();
		m_centre = new PdVector(geom.getDimOfVertices());
		for (int i = 0; i < v.length; i++)
			m_centre.add(1. / v.length, v[i]);
		if (getClass() == PnExplodeElementSet.class)
			init();
	}
	/** Open the dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		new PnExplodeElementSet(geom).setVisible(true);
	}
	/** Set shift to value times the offset of the element centre from the mesh centre. */
	protected void getShift(int i, PdVector centre, double value, PdVector shift) {
		shift.blend(value, centre, -value, m_centre);
	}
}

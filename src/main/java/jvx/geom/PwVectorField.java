package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsObject;
import jv.project.PvDisplayIf;

/**
 * Modeling of a tangent vector field from a formula.
 */
public class PwVectorField extends PsObject {
	/** Create the workshop showing its results in the display. */
	public PwVectorField(PvDisplayIf display) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the surface. */
	public void setGeometry(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

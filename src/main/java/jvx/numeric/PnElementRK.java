package jvx.numeric;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;

/**
 * Runge-Kutta tracer of a element-based vector field.
 */
public class PnElementRK extends PnGeodesicRK {
	/** Create a tracer on the given surface. */
	public PnElementRK(PgElementSet geom) {
		super(geom);
	}
	/** Set the vector field to trace. */
	public void setVectorField(PgVectorField field) {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.numeric;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;

/**
 * Runge-Kutta tracer of a vertex-based vector field.
 */
public class PnVertexRK extends PnGeodesicRK {
	/** Create a tracer on the given surface. */
	public PnVertexRK(PgElementSet geom) {
		super(geom);
	}
	/** Set the vector field to trace. */
	public void setVectorField(PgVectorField field) {
		throw new UnsupportedOperationException("not written yet");
	}
}

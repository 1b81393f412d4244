package jvx.numeric;

import jv.geom.PgElementSet;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;

/**
 * Runge-Kutta tracer of a element-based vector field: the field is constant on each element.
 */
public class PnElementRK extends PnGeodesicRK {
	/** Create a tracer on the given surface. */
	public PnElementRK(PgElementSet geom) {
		super(geom);
	}
	/** Get the vector of the element. */
	protected PdVector getVector(int element, PdBary bary) {
		return m_field.getVector(element);
	}
}

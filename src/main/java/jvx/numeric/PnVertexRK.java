package jvx.numeric;

import jv.geom.PgElementSet;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;

/**
 * Runge-Kutta tracer of a vertex-based vector field, interpolated linearly on each element.
 */
public class PnVertexRK extends PnGeodesicRK {
	/** Create a tracer on the given surface. */
	public PnVertexRK(PgElementSet geom) {
		super(geom);
	}
	/** Get the vectors of the element's vertices blended with the barycentric coordinates. */
	protected PdVector getVector(int element, PdBary bary) {
		PdVector v = new PdVector(m_field.getDimOfVectors());
		for (int k = 0; k < 3; k++)
			v.add(bary.m_data[k], m_field.getVector(m_geom.getElement(element).m_data[k]));
		return v;
	}
}

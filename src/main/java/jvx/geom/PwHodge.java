package jvx.geom;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.object.PsObject;

/**
 * Hodge decomposition of a tangent vector field.
 */
public class PwHodge extends PsObject {
	/** Selected vector field. */
	protected PgVectorField m_selectedVF;
	/** Minimizations of the two potentials. */
	protected PsObject m_diriU, m_diriW;
	/** Natural zero-gradient boundary of the potentials. */
	protected boolean m_zeroBoundsU, m_zeroBoundsW;
	/** Decompose again when the field changes. */
	protected boolean m_autoUpdate;

	/** Select a vector field of the triangulated surface. */
	public void setVectorField(PgElementSet geom, int index) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Compute the decomposition. */
	public void minimize() {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Stop a running decomposition. */
	public void stop() {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the boundary condition of u. */
	public void setZeroBoundsU(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the boundary condition of w. */
	public void setZeroBoundsW(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set automatic decomposition. */
	public void setAutoUpdate(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Check whether component i is shown. */
	public boolean getVisibleComponent(int i) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Show or hide component i. */
	public void setVisibleComponent(int i, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Check whether graph i is shown. */
	public boolean getVisibleGraph(int i) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Show or hide graph i. */
	public void setVisibleGraph(int i, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Show or hide display i. */
	public void setDisplayVisibility(int i, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
}

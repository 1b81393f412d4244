package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsDialog;
import jv.object.PsObject;

/**
 * Simplification of element sets by edge collapses.
 */
public class PwSimplify extends PsObject {
	/** Element set which is simplified. */
	protected PgElementSet m_elementSet;
	/** Current number of elements. */
	protected int m_numEl;
	/** Whether the result is kept when the panel closes. */
	protected boolean m_bSetSimplified;

	/** Open the simplification dialog. */
	public static PsDialog getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Keep boundary vertices and edges. */
	public void retainBoundary(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Keep vertices tagged 1. */
	public void retainMarkedVertices(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Refuse collapses turning normals too much. */
	public void checkNormals(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Refuse collapses making thin triangles. */
	public void checkAngles(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Flip edges before collapsing. */
	public void flipEdges(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Go on without the checks until the target is reached. */
	public void forceSimplify(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Collapse edges until at most remain elements remain. */
	public void simplify(int remain) {
		throw new UnsupportedOperationException("not written yet");
	}
}

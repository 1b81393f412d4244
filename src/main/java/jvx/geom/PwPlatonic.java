package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsObject;

/**
 * Warper replacing an element set with a platonic solid.
 */
public class PwPlatonic extends PsObject {
	/** Element set which is replaced. */
	protected PgElementSet m_elementSet;
	/** Names of the solids. */
	protected String[] m_solidName;
	/** Index of the current solid. */
	protected int m_solidType;

	/** Create the warper on an element set. */
	public PwPlatonic(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Replace the vertices and elements of geom with the named solid. */
	public void setSolid(PgElementSet geom, String name) {
		throw new UnsupportedOperationException("not written yet");
	}
}

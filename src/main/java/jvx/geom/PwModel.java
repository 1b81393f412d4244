package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsObject;

/**
 * Modeling tools on element sets.
 */
public class PwModel extends PsObject {
	/** Element set which is modified. */
	protected PgElementSet m_elementSet;
	/** Copy of the element set to restore. */
	protected PgElementSet m_elementSetCopy;
	/** Flag preventing circular updates. */
	protected boolean m_bUpdateSender;

	/** Create the modeling tools on an element set. */
	public PwModel(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Open the modeling dialog. */
	public static void getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Shrink every element towards its centre. */
	public static void shrink(PgElementSet geom, double factor) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Cut every vertex corner. */
	public static void truncate(PgElementSet geom, double t, boolean fill) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Replace every element by a fan to an apex above its centre. */
	public static void stellate(PgElementSet geom, double height) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Punch a hole into every element. */
	public static void punch(PgElementSet geom, double ratio) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** One Doo-Sabin subdivision step. */
	public static void dooSabin(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

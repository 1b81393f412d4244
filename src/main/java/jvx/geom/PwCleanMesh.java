package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Cleaning of meshes: close vertices, degenerate elements, orientation.
 */
public class PwCleanMesh {
	/** Open the dialog to identify close vertices. */
	public static void getDialog(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Tag with 1 every vertex lying within dist of another vertex. */
	public static void markVertices(PgElementSet geom, double dist) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Clear tag 1 on all vertices. */
	public static void removeMarks(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Merge vertices closer than eps. */
	public static void identifyVertices(PgElementSet geom, double eps) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Remove elements with fewer than three distinct vertices. */
	public static void removeDegenerateElements(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Check whether an element repeats a vertex or two of its vertices coincide. */
	public static boolean isDegenerated(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Orientate neighbouring elements consistently. */
	public static void orientate(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsObject;
import jv.project.PvDisplayIf;

/**
 * Shortest geodesics between two vertices of a triangulated surface.
 */
public class PwGeodesic extends PsObject {
	/** Set the display showing the result. */
	public void setDisplay(PvDisplayIf display) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the triangulated surface. */
	public void setGeometry(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

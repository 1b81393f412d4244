package jvx.geom;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;

/**
 * Polygon whose vertices lie on a surface.
 */
public class PgPolygonOnElementSet {
	/** Create a polygon on the given surface. */
	public PgPolygonOnElementSet(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Write the points of this polygon into the given polygon. */
	public void getPolygon(PgPolygon polygon) {
		throw new UnsupportedOperationException("not written yet");
	}
}

package jvx.geom;

import jv.geom.PgPointSet;
import jv.geom.PgVectorField;
import jv.object.PsDebug;
import jv.vecmath.PdVector;

/**
 * Evolution of point sets along normals or a vector field.
 */
public class PwEvolve {
	/** Move every vertex by offset along its unit vertex normal; normals are made when missing. */
	public static void evolveParallel(PgPointSet geom, double offset) {
		if (!geom.hasVertexNormals() && !geom.makeVertexNormals()) {
			PsDebug.warning("missing vertex normals.");
			return;
		}
		move(geom, offset, geom.getVertexNormals());
	}
	/** Move every vertex by offset times its vector of the first vertex-based vector field. */
	public static void evolveVectorField(PgPointSet geom, double offset) {
		for (int i = 0; i < geom.getNumVectorFields(); i++) {
			PgVectorField vf = geom.getVectorField(i);
			if (vf.getBasedOn() == PgVectorField.VERTEX_BASED) {
				move(geom, offset, vf.getVectors());
				return;
			}
		}
		PsDebug.warning("missing vertex based vector field.");
	}
	/** Add offset times dir[i] to vertex i. */
	private static void move(PgPointSet geom, double offset, PdVector[] dir) {
		for (int i = 0; i < geom.getNumVertices(); i++)
			geom.getVertex(i).add(offset, dir[i]);
	}
}

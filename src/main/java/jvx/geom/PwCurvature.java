package jvx.geom;

import jv.geom.PgElementSet;

/**
 * Discrete curvature of triangle meshes.
 */
public class PwCurvature {
	/** Color the vertices and elements by Gauss curvature. */
	public static void makeColorFromGaussCurvature(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Write the mean curvature normals into the vertex normals. */
	public static void getMeanCurvature(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Make the principal curvature directions, triangles weighted equally. */
	public static void getPrincipalCurvature(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Make the principal curvature directions, triangles weighted by area. */
	public static void getPrincipalCurvatureArea(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Make the principal curvature directions, triangles weighted by angle. */
	public static void getPrincipalCurvatureAngle(PgElementSet geom) {
		throw new UnsupportedOperationException("not written yet");
	}
}

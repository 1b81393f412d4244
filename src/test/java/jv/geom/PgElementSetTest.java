/*
 * Checks the neighbour, opposite-vertex, edge-length, angle and normal conventions of PgElementSet
 * on a two-triangle square, then triangulation of a quad, global refinement into four, and removal
 * of unused vertices with their colours renumbered together.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PgElementSetTest {

	/** Unit square (0,0), (1,0), (0,1), (1,1) in z=0 split along (1,2) into (0,1,2) and (1,3,2). */
	private static PgElementSet twoTriangles() {
		PgElementSet set = new PgElementSet(3);
		set.addVertex(new PdVector(0., 0., 0.));
		set.addVertex(new PdVector(1., 0., 0.));
		set.addVertex(new PdVector(0., 1., 0.));
		set.addVertex(new PdVector(1., 1., 0.));
		set.addElement(new PiVector(0, 1, 2));
		set.addElement(new PiVector(1, 3, 2));
		set.makeNeighbour();
		return set;
	}

	@Test
	void meshConventions() {
		PgElementSet set = twoTriangles();
		// The shared edge (1,2) is opposite local vertex 0 of element 0 and local vertex 1 of element 1.
		assertArrayEquals(new int[] {1, -1, -1}, set.getNeighbours()[0].m_data);
		assertArrayEquals(new int[] {-1, 0, -1}, set.getNeighbours()[1].m_data);
		// getOppVertexLocInd gives the local index, within the neighbour across edge k, of the
		// vertex facing that edge: vertex 3 is local 1 of element 1, and vertex 0 is local 0 of
		// element 0.
		assertEquals(1, set.getOppVertexLocInd(0, 0));
		assertEquals(0, set.getOppVertexLocInd(1, 1));
		assertEquals(-1, set.getOppVertexLocInd(0, 1));
		// Edge k is the one opposite local vertex k: (1, 2) has length sqrt(2), (0, 2) has length
		// 1.
		assertEquals(Math.sqrt(2.), set.getEdgeLength(0, 0), 1.e-12);
		assertEquals(1., set.getEdgeLength(0, 1), 1.e-12);
		// Angles are in degrees: 90 at the origin, 45 at (1, 0, 0), and 90 at (1, 1, 0), which is
		// local vertex 1 of element 1.
		assertEquals(90., set.getVertexAngle(0, 0), 1.e-10);
		assertEquals(45., set.getVertexAngle(0, 1), 1.e-10);
		assertEquals(90., set.getVertexAngle(1, 1), 1.e-10);

		// Every vertex lies on the boundary, so resetting restores the plain unit normal +z.
		assertTrue(set.makeVertexNormals());
		for (int i = 0; i < 4; i++)
			set.getVertexNormal(i).set(new double[] {5., 0., 0.});
		set.resetBoundaryNormals();
		for (int i = 0; i < 4; i++)
			assertArrayEquals(new double[] {0., 0., 1.}, set.getVertexNormal(i).m_data, 1.e-12);
	}

	@Test
	void triangulateAndRefine() {
		PgElementSet quad = new PgElementSet(3);
		for (int i = 0; i < 4; i++)
			quad.addVertex(new PdVector(i % 2, i / 2, 0.));
		// The quad runs (0,0), (1,0), (1,1), (0,1), so it is a convex counterclockwise square.
		quad.addElement(new PiVector(0, 1, 3, 2));
		quad.setElementColor(0, Color.red);
		// The expected split is the fan from local vertex 0, giving (0, 1, 3) and (0, 3, 2); the
		// new element keeps the quad's red colour.
		PgElementSet.triangulate(quad);
		assertEquals(2, quad.getNumElements());
		assertEquals(3, quad.getDimOfElements());
		assertArrayEquals(new int[] {0, 1, 3}, quad.getElement(0).m_data);
		assertArrayEquals(new int[] {0, 3, 2}, quad.getElement(1).m_data);
		assertEquals(Color.red, quad.getElementColor(1));
		// Neighbours come out of triangulation: across (0, 3) from element 0, vertex 2 is local 2
		// of element 1.
		assertEquals(2, quad.getOppVertexLocInd(0, 1));

		PgElementSet set = twoTriangles();
		assertTrue(set.refineGlobalIntoFour());
		assertEquals(8, set.getNumElements());
		// 4 vertices and the midpoints of the 5 edges; the shared edge's midpoint is made once.
		assertEquals(9, set.getNumVertices());
		// The midpoint of the shared diagonal (1, 2) is (0.5, 0.5); exactly one vertex there shows
		// it was not made twice.
		int centre = 0;
		for (int i = 0; i < 9; i++)
			if (set.getVertex(i).dist(new PdVector(.5, .5, 0.)) < 1.e-12)
				centre++;
		assertEquals(1, centre);
		// The 4 outer edges of the square are each split in two, giving 8 boundary edge slots.
		int boundary = 0;
		for (int i = 0; i < 8; i++)
			for (int k = 0; k < 3; k++)
				if (set.getNeighbours()[i].m_data[k] < 0)
					boundary++;
		assertEquals(8, boundary);
	}

	@Test
	void removeUnusedVertices() {
		PgElementSet set = new PgElementSet(3);
		for (int i = 0; i < 6; i++) {
			set.addVertex(new PdVector(i, i * i, 0.));
			set.setVertexColor(i, new Color(i, 0, 0));
		}
		set.addElement(new PiVector(5, 2, 4));
		set.addElement(new PiVector(2, 0, 4));
		// Vertices 1 and 3 are used by no element, so 2 are removed and 4 remain.
		assertEquals(2, set.removeUnusedVertices());
		assertEquals(4, set.getNumVertices());
		int[][] old = {{5, 2, 4}, {2, 0, 4}};
		// Each corner is checked against the position (i, i*i, 0) and red value i of the vertex it
		// named before, so positions and colours must move with the new indices.
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < 3; k++) {
				int v = set.getElement(i).m_data[k];
				assertArrayEquals(new double[] {old[i][k], old[i][k] * old[i][k], 0.}, set.getVertex(v).m_data);
				assertEquals(old[i][k], set.getVertexColor(v).getRed());
			}
		}
	}
}

/*
 * Tests the mesh cleaning and curvature methods of PgElementSet_Menu through the Gui helper:
 * removing degenerate elements, colouring by Gauss curvature, identifying and resetting coincident
 * vertices, orientation, mean curvature normals and principal directions, plus the rules
 * PwCleanMesh applies directly.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ItemEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class CleanMeshCurvatureTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static void apply(PgElementSet geom, int method) {
		assertTrue(Gui.apply(geom, method));
	}

	/** Octahedron with vertices on the axes, outward oriented. */
	static PgElementSet octahedron() {
		PgElementSet set = new PgElementSet(3);
		for (int i = 0; i < 6; i++) {
			PdVector v = new PdVector(3);
			// Vertex i lies on axis i / 2, at +1 for even i and -1 for odd i.
			v.m_data[i / 2] = i % 2 == 0 ? 1. : -1.;
			set.addVertex(v);
		}
		for (int f = 0; f < 8; f++) {
			// Bit 0 of f picks +x or -x, bit 1 +y or -y, bit 2 +z or -z; each minus sign mirrors
			// the face, so faces with an odd number of them swap two corners to stay outward. For
			// f = 0 the face is (+x, +y, +z) with normal (1, 1, 1).
			int x = f & 1, y = 2 + (f >> 1 & 1), z = 4 + (f >> 2 & 1);
			set.addElement(Integer.bitCount(f) % 2 == 0 ? new PiVector(x, y, z) : new PiVector(x, z, y));
		}
		return Gui.prepare(set);
	}

	@Test
	void removeDegenerateElements() {
		PgElementSet g = Gui.grid(2);
		g.addElement(new PiVector(0, 0, 1));
		apply(g, PgElementSet_Menu.MTHD_REMOVE_DEGENERATE_ELEMENTS);
		// Only the added element repeats a vertex, so the grid's own 8 triangles must all survive.
		assertEquals(8, g.getNumElements());
		assertFalse(PwCleanMesh.isDegenerated(g));
	}

	@Test
	void gaussColor() {
		// Each octahedron vertex has four 60 degree angles, an angle sum of 240, so positive
		// curvature and red everywhere.
		PgElementSet oct = octahedron();
		apply(oct, PgElementSet_Menu.MTHD_COLOR_FROM_GAUSS_CURVATURE);
		for (int i = 0; i < 6; i++)
			assertEquals(Color.red, oct.getVertexColor(i));
		assertEquals(Color.red, oct.getElementColor(3));
		// Flat with boundary, and a cylinder whose defects are round-off: green everywhere.
		PgElementSet g = Gui.grid(4);
		apply(g, PgElementSet_Menu.MTHD_COLOR_FROM_GAUSS_CURVATURE);
		// grid(4) has 5 by 5 vertices.
		for (int i = 0; i < 25; i++)
			assertEquals(Color.green, g.getVertexColor(i));
		PgElementSet c = cylinder(4, 12);
		apply(c, PgElementSet_Menu.MTHD_COLOR_FROM_GAUSS_CURVATURE);
		for (int i = 0; i < c.getNumVertices(); i++)
			assertEquals(Color.green, c.getVertexColor(i));
		assertEquals(Color.green, c.getElementColor(0));
		// A saddle: the boundary does not set the scale, the centre is blue.
		g = Gui.grid(4);
		for (PdVector v : g.getVertices())
			v.m_data[2] = (v.m_data[0] - .5) * (v.m_data[0] - .5) - (v.m_data[1] - .5) * (v.m_data[1] - .5);
		apply(g, PgElementSet_Menu.MTHD_COLOR_FROM_GAUSS_CURVATURE);
		assertEquals(Color.blue, g.getVertexColor(12));
	}

	/** Open triangulated cylinder of radius 1 with n rings of m vertices. */
	static PgElementSet cylinder(int n, int m) {
		PgElementSet c = new PgElementSet(3);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < m; j++)
				c.addVertex(new PdVector(Math.cos(j * 2. * Math.PI / m), Math.sin(j * 2. * Math.PI / m), .2 * i));
		// Ring i of m vertices sits at height 0.2 * i; vertex j of ring i has index i * m + j.
		c.makeCylinderConn(n, m);
		PgElementSet.triangulate(c);
		return c;
	}

	@Test
	void identifyAndReset() {
		PgElementSet g = new PgElementSet(3);
		// Vertices 3 and 5 lie on 1 and 2, so the two triangles touch only by position, not by
		// index.
		double[][] v = {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}};
		for (double[] p : v)
			g.addVertex(new PdVector(p[0], p[1], p[2]));
		g.addElement(new PiVector(0, 1, 2));
		g.addElement(new PiVector(3, 4, 5));
		Gui.prepare(g);
		apply(g, PgElementSet_Menu.MTHD_IDENTIFY_VERTICES);
		PwCleanMesh_Dialog dlg = Gui.find(PwCleanMesh_Dialog.class);
		// Merging the two coincident pairs leaves 4 vertices and makes the triangles neighbours.
		Gui.press(dlg, "Identify");
		assertEquals(4, g.getNumVertices());
		assertTrue(g.getNeighbours()[0].getIndexOf(1) >= 0);
		// Reset brings back all 6 vertices and the separate triangles.
		Gui.press(dlg, "Reset");
		assertEquals(6, g.getNumVertices());
		assertEquals(-1, g.getNeighbours()[0].getIndexOf(1));
		// At distance 0 the coincident vertices are marked, and Identify merges them.
		dlg.m_eps.setValue(0.);
		dlg.m_eps.update(dlg.m_eps);
		assertTrue(g.getVertex(3).hasTag(1));
		Gui.press(dlg, "Identify");
		assertEquals(4, g.getNumVertices());
	}

	@Test
	void orientate() {
		PgElementSet g = Gui.grid(3);
		// One flipped triangle in a flat grid must be turned back so all normals are +z.
		g.getElement(7).invert();
		Gui.prepare(g);
		apply(g, PgElementSet_Menu.MTHD_ORIENTATE);
		for (int i = 0; i < g.getNumElements(); i++)
			assertEquals(1., g.getElementNormal(i).m_data[2], 1.e-12);
	}

	@Test
	void meanCurvatureOfSphere() {
		PgElementSet s = octahedron();
		for (int k = 0; k < 4; k++)
			s.refineGlobalIntoFour();
		// Pushing all vertices onto radius 2 gives mean curvature 1/2, the expected normal length.
		for (PdVector v : s.getVertices())
			v.setLength(2.);
		apply(s, PgElementSet_Menu.MTHD_MEAN_CURVATURE_NORMALS);
		// Skip the six vertices of valence 4, where a third of the adjacent area is a poor estimate.
		for (int i = 6; i < s.getNumVertices(); i++) {
			// The length must be within 0.02 of 0.5 and the normal must point outward.
			assertEquals(.5, s.getVertexNormal(i).length(), .02);
			assertTrue(PdVector.dot(s.getVertexNormal(i), s.getVertex(i)) > 0.);
		}
	}

	@Test
	void principalDirectionsOfCylinder() {
		PgElementSet c = cylinder(8, 24);
		// Every method from principal curvature through principal curvature angle is run on a
		// freshly prepared cylinder.
		for (int m = PgElementSet_Menu.MTHD_PRINCIPAL_CURVATURE; m <= PgElementSet_Menu.MTHD_PRINCIPAL_CURVATURE_ANGLE; m++) {
			apply(Gui.prepare(c), m);
			assertEquals(2, c.getNumVectorFields());
			PgVectorField max = c.getVectorField(1);
			assertEquals("Max. Curvature Direction", max.getName());
			// Rings 2 to 5, whose triangles are away from the boundary.
			for (int i = 48; i < 144; i++)
				assertEquals(0., max.getVector(i).m_data[2], 1.e-6);
		}
	}

	@Test
	void rules() {
		PgElementSet p = new PgElementSet(3);
		// Gaps between the points are 0.05, 0.95, 0.2 and 1.8.
		double[] x = {0, .05, 1, 1.2, 3};
		for (double a : x)
			p.addVertex(new PdVector(a, 0., 0.));
		PwCleanMesh.markVertices(p, .1);
		for (int i = 0; i < 5; i++)
			assertEquals(i < 2, p.getVertex(i).hasTag(1));
		// At 0.2 the pair 1 and 1.2 is also within reach, while 3 stays alone.
		PwCleanMesh.markVertices(p, .2);
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4, p.getVertex(i).hasTag(1));
		PwCleanMesh.removeMarks(p);
		assertFalse(p.getVertex(0).hasTag(1));

		PgElementSet g = Gui.grid(2);
		assertFalse(PwCleanMesh.isDegenerated(g));
		// The new vertex 9 sits at the position of vertex 0, so element (0, 1, 9) has two
		// coincident corners.
		g.addVertex(g.getVertex(0));
		g.addElement(new PiVector(0, 1, 9));
		assertTrue(PwCleanMesh.isDegenerated(g));

		PwCleanMesh.getDialog(g);
		PwCleanMesh_Dialog d = Gui.find(PwCleanMesh_Dialog.class);
		d.m_eps.setValue(.5);
		// Switching to absolute turns the relative value 0.5 into half a percent of the diameter.
		double dist = .5 * g.getDiameter() / 100.;
		d.m_cAbsolute.setState(true);
		d.itemStateChanged(new ItemEvent(d.m_cAbsolute, ItemEvent.ITEM_STATE_CHANGED, d.m_cAbsolute, ItemEvent.SELECTED));
		assertEquals(dist, d.m_eps.getValue(), 1.e-12);
	}
}

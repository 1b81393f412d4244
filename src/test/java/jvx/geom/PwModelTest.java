/*
 * Tests the modeling, refine and explode dialogs opened through the element set menu, and the
 * static modeling operations, mostly on the unit cube and small grids. Results are checked by
 * counting elements by size, by checking that directed edges pair up, and by comparing element
 * centres and vertices with an untouched copy. Cancel and Reset must restore the input, and each
 * choice in the modeling dialog is checked against the original cube, not the previous result.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PwModelTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static void open(PgElementSet geom, int method) {
		Gui.apply(geom, method);
	}
	static void choose(PwModel_IP ip, Checkbox box) {
		// setState fires no item event, so the selection is passed to the panel by hand.
		box.setState(true);
		ip.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
	}
	/** Number of elements of each size 0..8. */
	static int[] sizes(PgElementSet g) {
		// An element with more than 8 vertices would fall outside this table and throw.
		int[] n = new int[9];
		for (PiVector el : g.getElements())
			n[el.getSize()]++;
		return n;
	}
	static PdVector centre(PgElementSet g, int i) { return PwModel.centre(g.getVertices(), g.getElement(i)); }
	/** Asserts each directed edge occurs once; returns the number of edges without twin off the unit square's sides. */
	static int innerBoundary(PgElementSet g) {
		HashSet<String> dir = new HashSet<String>();
		for (PiVector el : g.getElements())
			for (int k = 0; k < el.getSize(); k++)
				assertTrue(dir.add(el.m_data[k] + " " + el.m_data[(k + 1) % el.getSize()]));
		int n = 0;
		for (String s : dir) {
			String[] ab = s.split(" ");
			double[] p = g.getVertex(Integer.parseInt(ab[0])).m_data, q = g.getVertex(Integer.parseInt(ab[1])).m_data;
			boolean side = false;
			// An edge lies on the unit square's side when both ends share x or y equal to 0 or 1;
			// exact comparison holds for grid coordinates.
			for (int c = 0; c < 2; c++)
				side |= p[c] == q[c] && (p[c] == 0. || p[c] == 1.);
			// Edges with no reverse and off the sides are open edges inside the square; a closed
			// or fully stitched mesh gives 0.
			if (!dir.contains(ab[1] + " " + ab[0]) && !side)
				n++;
		}
		return n;
	}

	@Test
	void modeling() throws InterruptedException {
		PgElementSet cube = Gui.cube(), orig = Gui.cube();
		open(cube, PgElementSet_Menu.MTHD_MODELING);
		PwModel_IP ip = Gui.find(PwModel_Dialog.class).m_infoPanel;
		choose(ip, ip.m_cTruncate);
		// Truncation cuts every corner of the 6 quads, leaving 6 octagons; with fill, 8 corner
		// triangles close the cube.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 6}, sizes(cube));
		choose(ip, ip.m_cTruncateFill);
		assertArrayEquals(new int[] {0, 0, 0, 8, 0, 0, 0, 0, 6}, sizes(cube));
		assertEquals(0, innerBoundary(cube));
		choose(ip, ip.m_cStellate);
		// Stellating splits each quad into 4 triangles and punching yields 24 quads; Doo–Sabin
		// gives 6 face, 12 edge and 8 vertex elements, 26 in all.
		assertEquals(24, sizes(cube)[3]);
		choose(ip, ip.m_cPunch);
		assertEquals(24, sizes(cube)[4]);
		choose(ip, ip.m_cDooSabin);
		assertEquals(26, cube.getNumElements());
		assertEquals(0, innerBoundary(cube));
		choose(ip, ip.m_cShrink);
		ip.m_parameter.setValue(.5);
		ip.m_parameter.update(ip.m_parameter);
		// With parameter .5 each shrunk vertex lies halfway between its face centre and the
		// original corner; faces keep their indices.
		for (int i = 0; i < 6; i++)
			for (int k = 0; k < 4; k++) {
				PdVector c = centre(orig, i), p = PdVector.blendNew(.5, c, .5, orig.getVertex(orig.getElement(i).m_data[k]));
				assertEquals(0., p.dist(cube.getVertex(cube.getElement(i).m_data[k])), 1e-12);
			}
		Gui.press(ip, "OK");
		assertNull(Gui.find(PwModel_Dialog.class));
		// After OK the shrunk cube keeps 24 vertices, 4 per face.
		assertEquals(24, cube.getNumVertices());

		PgElementSet other = Gui.cube();
		open(other, PgElementSet_Menu.MTHD_MODELING);
		ip = Gui.find(PwModel_Dialog.class).m_infoPanel;
		choose(ip, ip.m_cStellate);
		Gui.press(ip, "Cancel");
		assertEquals(6, other.getNumElements());
		// Cancel leaves the 6 faces and vertex 7 where they were.
		assertEquals(0., other.getVertex(7).dist(orig.getVertex(7)));

		PgElementSet unused = Gui.cube();
		unused.addVertex(new PdVector(3., 3., 3.));
		// For a cube with an extra unused vertex the test expects a question; answering No gives a
		// dialog without the modeling panel, only Cancel, and the vertex stays.
		Thread t = Gui.answer("No");
		open(unused, PgElementSet_Menu.MTHD_MODELING);
		t.join();
		PwModel_Dialog dlg = Gui.find(PwModel_Dialog.class);
		for (java.awt.Component c : dlg.getComponents())
			assertFalse(c instanceof PwModel_IP);
		assertNotNull(Gui.button(dlg, "Cancel"));
		assertEquals(9, unused.getNumVertices());
	}

	@Test
	void refine() {
		PgElementSet sq = Gui.grid(1);
		sq.getElement(0).setTag(1);
		open(sq, PgElementSet_Menu.MTHD_REFINE);
		PwRefineElementSet_Dialog dlg = Gui.find(PwRefineElementSet_Dialog.class);
		// Refining the tagged square gives 4 triangles with every inner edge paired, so no hanging
		// vertex; into four then turns 4 into 16, and Reset returns the 2 triangles on 4 vertices.
		Gui.press(dlg, "Refine");
		assertEquals(4, sq.getNumElements());
		assertEquals(0, innerBoundary(sq));
		dlg.m_cIntoFour.setState(true);
		Gui.press(dlg, "Refine");
		assertEquals(16, sq.getNumElements());
		Gui.press(dlg, "Reset");
		assertEquals(2, sq.getNumElements());
		assertEquals(4, sq.getNumVertices());
	}

	@Test
	void explode() {
		PgElementSet cube = Gui.cube(), orig = Gui.cube();
		open(cube, PgElementSet_Menu.MTHD_EXPLODE_ELEMENTSET);
		PnExplodeDialog d = Gui.find(PnExplodeElementSet.class);
		d.m_value.setValue(1.);
		d.m_value.update(d.m_value);
		PdVector mid = new PdVector(.5, .5, .5);
		for (int i = 0; i < 6; i++)
			assertEquals(0., centre(cube, i).dist(PdVector.blendNew(2., centre(orig, i), -1., mid)), 1e-12);
		Gui.press(d, "Cancel");
		assertEquals(8, cube.getNumVertices());
		// Cancel puts vertex 7 back, so the next explode starts from the restored cube.
		assertEquals(0., cube.getVertex(7).dist(orig.getVertex(7)));

		open(cube, PgElementSet_Menu.MTHD_EXPLODE_POLYTOPE);
		d = Gui.find(PnExplodePolytope.class);
		d.m_value.setValue(.5);
		d.m_value.update(d.m_value);
		for (int i = 0; i < 6; i++) {
			PdVector c = centre(orig, i);
			// The polytope explode moves each face centre .5 along the original face normal.
			c.add(.5, orig.getElementNormal(i));
			assertEquals(0., centre(cube, i).dist(c), 1e-12);
		}
		Gui.press(d, "Cancel");
		assertEquals(0., cube.getVertex(7).dist(orig.getVertex(7)));
	}

	@Test
	void openMeshesAndShrink() {
		PgElementSet g = Gui.grid(1);
		PwModel.dooSabin(g);
		// On grid(1), two triangles, Doo–Sabin yields two triangles and one quad; innerBoundary
		// runs here for its orientation assertion only.
		assertArrayEquals(new int[] {0, 0, 0, 2, 1, 0, 0, 0, 0}, sizes(g));
		innerBoundary(g);
		g = Gui.grid(1);
		PwModel.truncate(g, .25, true);
		// Truncating with fill gives two hexagons and two triangles; without fill only the two cut
		// triangles remain.
		assertArrayEquals(new int[] {0, 0, 0, 2, 0, 0, 2, 0, 0}, sizes(g));
		innerBoundary(g);
		g = Gui.grid(1);
		PwModel.truncate(g, .25, false);
		assertEquals(2, g.getNumElements());

		PgElementSet orig = Gui.grid(2);
		g = Gui.grid(2);
		// Shrinking by 1 keeps every vertex in place but gives each of the 8 triangles its own 3
		// vertices, 24 in all.
		PwModel.shrink(g, 1.);
		assertEquals(8, g.getNumElements());
		assertEquals(24, g.getNumVertices());
		for (int i = 0; i < 8; i++)
			for (int k = 0; k < 3; k++)
				assertEquals(0., g.getVertex(g.getElement(i).m_data[k]).dist(orig.getVertex(orig.getElement(i).m_data[k])), 1e-12);

		// a second bisection of the children crosses into the neighbouring squares
		g = Gui.grid(2);
		new PwRivaraBisection().rivaraRefinement(g, new int[] {0});
		new PwRivaraBisection().rivaraRefinement(g, new int[] {0, 1});
		// Both bisections must keep the mesh conforming: no open edge inside the square.
		assertEquals(0, innerBoundary(g));
		assertTrue(g.getNumElements() > 8);
	}
}

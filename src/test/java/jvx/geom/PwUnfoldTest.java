/*
 * Tests the unfolding workshop, which flattens a closed or open triangle mesh into the plane by
 * cutting edges, and the priority queue it uses. open reaches the dialog through the element-set
 * menu. assertFlat and maxDist compare the result with an untouched copy built the same way, so
 * they rely on elements keeping their indices. A cube, a saddle fan and a coarse torus check
 * preserved edge lengths, the absence of overlaps and the part count. The animation time moves the
 * geometry between the folded and the unfolded state, and at time 50 every dihedral angle is
 * halved.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Label;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PwUnfoldTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static PgElementSet cube() {
		PgElementSet geom = Gui.cube();
		PgElementSet.triangulate(geom);
		return Gui.prepare(geom);
	}
	static PwUnfold_Dialog open(PgElementSet geom) {
		PgElementSet_Menu menu = new PgElementSet_Menu();
		menu.init(geom);
		menu.applyMethod(PgElementSet_Menu.m_elementSetMethod[PgElementSet_Menu.MTHD_UNFOLD]);
		return Gui.find(PwUnfold_Dialog.class);
	}
	/**
	 * Twice the signed area of triangle o, a, b; it is positive when b lies to the left of the
	 * direction from o to a.
	 */
	static double cross(double[] o, double[] a, double[] b) {
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}
	/** Some side of a or b has the other triangle outside or on it. */
	static boolean apart(double[][] a, double[][] b) {
		// Separating-side test over all six sides. If every vertex of the other triangle lies on
		// the far side of a side from this triangle's third vertex, or on the side within 1e-9,
		// the triangles cannot overlap. Triangles sharing an edge therefore count as apart.
		for (double[][][] p : new double[][][][] {{a, b}, {b, a}})
			for (int k = 0; k < 3; k++) {
				double[] o = p[0][k], e = p[0][(k + 1) % 3];
				double in = cross(o, e, p[0][(k + 2) % 3]);
				boolean out = true;
				for (double[] q : p[1])
					out &= cross(o, e, q) * in < 1e-9;
				if (out)
					return true;
			}
		return false;
	}
	/** Asserts the geometry lies flat, keeps the edge lengths of orig and has no overlapping triangles. */
	static void assertFlat(PgElementSet orig, PgElementSet g) {
		int n = g.getNumElements();
		double[][][] t = new double[n][3][];
		for (int i = 0; i < n; i++)
			for (int k = 0; k < 3; k++) {
				t[i][k] = g.getVertex(g.getElement(i).m_data[k]).m_data;
				assertEquals(0., t[i][k][2], 1e-7);
				// Edge lengths are read by element and local index, so the comparison needs both
				// sets to keep the same element order.
				assertEquals(orig.getEdgeLength(i, k), g.getEdgeLength(i, k), 1e-12);
			}
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				assertTrue(apart(t[i], t[j]), i + " overlaps " + j);
	}
	/**
	 * Largest distance between corresponding element corners; zero means the geometry is folded
	 * back exactly.
	 */
	static double maxDist(PgElementSet orig, PgElementSet g) {
		double d = 0.;
		for (int i = 0; i < orig.getNumElements(); i++)
			for (int k = 0; k < 3; k++)
				d = Math.max(d, orig.getVertex(orig.getElement(i).m_data[k]).dist(g.getVertex(g.getElement(i).m_data[k])));
		return d;
	}

	@Test
	void unfold() {
		PgElementSet geom = cube(), orig = cube();
		PwUnfold_Dialog dlg = open(geom);
		PwUnfold u = dlg.m_pwUnfold;
		assertTrue(u.hasAnimation());
		Gui.press(dlg, "Unfold");
		assertFlat(orig, geom);
		assertEquals(1, u.numOfParts);
		int cut = 0;
		// A cut edge has no neighbour on either of its two triangles, so half the number of
		// negative entries is the number of cut edges, and each cut edge gets one splice.
		for (int i = 0; i < 12; i++)
			for (int k = 0; k < 3; k++)
				if (geom.getNeighbours()[i].m_data[k] < 0)
					cut++;
		assertEquals(cut / 2, u.m_sp.getNumElements());
		assertTrue(u.hasSplice);
		Gui.press(dlg, "Refold");
		assertEquals(0., maxDist(orig, geom), 1e-12);
		Gui.press(dlg, "Unfold");
		Gui.press(dlg, "Cancel");
		assertFalse(dlg.isShowing());
		assertEquals(8, geom.getNumVertices());
		// After a second unfold, Cancel must restore the original 8 vertices at exactly their
		// original positions, with no tolerance.
		assertEquals(0., maxDist(orig, geom));

		// A saddle fan of 12 triangles: its angles add up to more than 360 degrees, so it needs two parts.
		PgElementSet fan = new PgElementSet(3), fanOrig = new PgElementSet(3);
		fan.addVertex(new PdVector(0., 0., 0.));
		for (int j = 0; j < 12; j++) {
			double a = Math.PI * j / 6.;
			// The rim heights .8*cos(3a) rise and fall three times around the circle, which gives
			// the saddle shape.
			fan.addVertex(new PdVector(Math.cos(a), Math.sin(a), .8 * Math.cos(3. * a)));
			fan.addElement(new PiVector(0, 1 + j, 1 + (j + 1) % 12));
		}
		fanOrig.copy(Gui.prepare(fan));
		dlg = open(fan);
		Gui.press(dlg, "Unfold");
		assertFlat(fanOrig, fan);
		String text = "";
		for (Component c : dlg.m_pwUnfold.getInfoPanel().getComponents())
			if (c instanceof Label)
				text += ((Label) c).getText();
		assertTrue(text.contains("cut into 2 pieces"), text);
		// The cube's workshop set to the fan builds the fan's two splices, not the cube's seven.
		PgElementSet fan2 = new PgElementSet(3);
		fan2.copy(fanOrig);
		// u is still the cube's workshop. Given fan2 and moved to time 100, it must rebuild its
		// splices from the fan.
		u.setGeometry(fan2);
		u.m_anim.setTime(100.);
		assertEquals(2, u.m_sp.getNumElements());

		// A coarse torus unfolds into one part: a triangle whose gluing edge overlaps is glued along another edge.
		PgElementSet torus = new PgElementSet(3), torusOrig = new PgElementSet(3);
		for (int i = 0; i < 16; i++) {
			// i/4 picks one of 4 angles around the axis and i%4 one of 4 around the tube. For the
			// tube angles 0, π/2, π and 3π/2, r is 2.7, 2, 1.3 and 2.
			double a = Math.PI * (i / 4) / 2., b = Math.PI * (i % 4) / 2., r = 2. + .7 * Math.cos(b);
			torus.addVertex(new PdVector(r * Math.cos(a), r * Math.sin(a), .7 * Math.sin(b)));
			// c is the same tube vertex in the next ring and d the next tube vertex in this ring.
			// Each quad i, c, d+4, d becomes two triangles, with all indices wrapping modulo 16.
			int c = (i + 4) % 16, d = i / 4 * 4 + (i + 1) % 4;
			torus.addElement(new PiVector(i, c, (d + 4) % 16));
			torus.addElement(new PiVector(i, (d + 4) % 16, d));
		}
		torusOrig.copy(Gui.prepare(torus));
		dlg = open(torus);
		Gui.press(dlg, "Unfold");
		assertFlat(torusOrig, torus);
		assertEquals(1, dlg.m_pwUnfold.numOfParts);
	}

	@Test
	void halfUnfolded() {
		PgElementSet geom = cube(), orig = cube();
		PwUnfold u = open(geom).m_pwUnfold;
		// Halfway through the animation, edge lengths stay the same and each angle between
		// neighbouring normals is half the original.
		u.m_anim.setTime(50.);
		geom.makeNeighbour();
		PiVector[] ne = geom.getNeighbours();
		for (int i = 0; i < 12; i++)
			for (int k = 0; k < 3; k++) {
				assertEquals(orig.getEdgeLength(i, k), geom.getEdgeLength(i, k), 1e-12);
				int j = ne[i].m_data[k];
				if (j >= 0)
					assertEquals(PdVector.angle(orig.getElementNormal(i), orig.getElementNormal(j)) / 2.,
						PdVector.angle(geom.getElementNormal(i), geom.getElementNormal(j)), 1e-9);
			}
		PgElementSet half = new PgElementSet(3);
		half.copy(geom);
		// Time 20 is the middle of the new interval 10 to 30, so the shape must equal the
		// half-unfolded one seen at time 50 above.
		u.m_anim.setTimeInterval(10., 30., 1., 4.);
		u.m_anim.setTime(20.);
		assertEquals(0., maxDist(half, geom), 1e-12);
	}

	@Test
	void priorityQueue() {
		// Items 0 to 4 start with keys 5, 1, 4, 2 and 3.
		PwUnfoldPriorityQueue q = new PwUnfoldPriorityQueue(new double[] {5., 1., 4., 2., 3.});
		// decreaseKey ignores a larger key, so item 2 keeps its key of 4.
		q.decreaseKey(2, 9.);
		assertEquals(4., q.getKey(2));
		q.decreaseKey(0, 0.);
		// Item 3 is still queued, so enqueue returns false and its key stays 2.
		assertFalse(q.enqueue(3, -1.));
		// After item 0 drops to key 0, items come out in key order 0, 1, 2, 3, 4, and -1 signals
		// an empty queue.
		int[] order = {0, 1, 3, 4, 2, -1};
		for (int i : order)
			assertEquals(i, q.extractMin());
		assertFalse(q.isElement(2));
		assertTrue(q.enqueue(2, 1.5));
		assertTrue(q.isElement(2));
		assertEquals(2, q.extractMin());
		// Item 1, extracted before 2, comes back without pushing 2 into the heap.
		assertTrue(q.enqueue(1, .5));
		assertFalse(q.isElement(2));
		assertEquals(1, q.extractMin());
		assertEquals(-1, q.extractMin());
		// A queue built from a count starts with its items queued, so item 0 comes out first.
		assertEquals(0, new PwUnfoldPriorityQueue(4).extractMin());
	}
}

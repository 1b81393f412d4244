/*
 * Tests mesh simplification both through the simplify panel opened from the element-set menu and
 * through PwSimplify directly. open and click drive the panel as a user would. click sets a
 * checkbox and then sends the item event the panel handles, because Checkbox.setState fires no
 * event. assertManifold checks that each result is still a valid triangle mesh. The cases cover a
 * retained boundary, Cancel undoing the change, OK detaching the panel, tagged vertices surviving,
 * the normal check preventing folds, and flip edges being disabled for quads.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

class PwSimplifyTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static PwSimplify_IP open(PgElementSet set) {
		Gui.apply(set, PgElementSet_Menu.MTHD_SIMPLIFY);
		// The simplify panel is the first child of the dialog that the menu opened.
		return (PwSimplify_IP) Gui.find(PsDialog.class).getComponent(0);
	}

	static void click(PwSimplify_IP ip, Checkbox box, boolean state) {
		box.setState(state);
		ip.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	/** Triangles with 3 distinct vertices, each edge in at most (closed: exactly) 2 of them. */
	static void assertManifold(PgElementSet set, boolean closed) {
		HashMap<Long, Integer> num = new HashMap<>();
		for (PiVector el : set.getElements()) {
			int[] d = el.m_data;
			assertEquals(3, d.length);
			assertTrue(d[0] != d[1] && d[1] != d[2] && d[2] != d[0]);
			for (int k = 0; k < 3; k++) {
				// Encodes the undirected edge as min*100000+max, which is unique while vertex
				// indices stay below 100000.
				Long key = Math.min(d[k], d[(k + 1) % 3]) * 100000L + Math.max(d[k], d[(k + 1) % 3]);
				num.put(key, num.containsKey(key) ? num.get(key) + 1 : 1);
			}
		}
		for (int n : num.values())
			assertTrue(closed ? n == 2 : n <= 2);
	}

	@Test
	void simplifyGridThroughMenu() {
		PgElementSet set = Gui.grid(10);
		PwSimplify_IP ip = open(set);
		click(ip, ip.m_cRetainBoundary, true);
		ip.m_remainElements.setValue(50);
		Gui.press(ip, "Simplify");
		assertTrue(set.getNumElements() <= 50);
		assertEquals(String.valueOf(set.getNumElements()), ip.m_pNumEl.getText());
		assertManifold(set, false);
		assertTrue(ip.m_cRetainBoundary.isEnabled() && ip.m_cCheckNormals.isEnabled());
		// The remaining-elements slider is capped at the new element count.
		assertEquals(set.getNumElements(), ip.m_remainElements.getMax());
		// With retain boundary checked, each of the 11 grid points on every side of the unit
		// square must still be a vertex, which the test reads as a non-negative index.
		for (int i = 0; i <= 10; i++)
			for (double[] p : new double[][] {{i / 10., 0}, {i / 10., 1}, {0, i / 10.}, {1, i / 10.}})
				assertTrue(set.hasVertex(new PdVector(p[0], p[1], 0.)) >= 0);
		Gui.press(ip, "Cancel");
		// Cancel undoes the simplification: the 10 by 10 grid is back to its 200 triangles and the
		// dialog is gone.
		assertEquals(200, set.getNumElements());
		assertNull(Gui.find(PsDialog.class));

		ip = open(set);
		ip.m_remainElements.setValue(50);
		Gui.press(ip, "Simplify");
		Gui.press(ip, "OK");
		assertTrue(set.getNumElements() <= 50);
		assertManifold(set, false);
		// Closed, the panel no longer follows the element set.
		ip.m_cCheckNormals.setEnabled(false);
		// If the panel were still registered with the set, this update would enable the checkbox
		// again.
		set.update(set);
		assertFalse(ip.m_cCheckNormals.isEnabled());
	}

	@Test
	void rules() {
		// Marked vertices survive.
		PgElementSet set = Gui.grid(10);
		// Vertex 0 is a grid corner. A tag of 1 marks vertices that must survive even a reduction
		// to 10 elements.
		PdVector[] marked = {set.getVertex(12), set.getVertex(45), set.getVertex(78), set.getVertex(0)};
		for (PdVector v : marked)
			v.setTag(1);
		new PwSimplify(set).simplify(10);
		assertTrue(set.getNumElements() <= 10);
		for (PdVector v : marked)
			assertTrue(java.util.Arrays.asList(set.getVertices()).contains(v));

		// Fan around vertex 0: moving it onto its nearest neighbour 1 folds triangle (0, 4, 5).
		for (boolean check : new boolean[] {true, false}) {
			PgElementSet fan = new PgElementSet(3);
			double[][] p = {{0, 0}, {-.3, 0}, {0, -1}, {1, 0}, {0, 1}, {-.09, .4}};
			for (double[] q : p)
				fan.addVertex(new PdVector(q[0], q[1], 0.));
			for (int k = 1; k <= 5; k++)
				fan.addElement(new PiVector(0, k, k % 5 + 1));
			PwSimplify s = new PwSimplify(Gui.prepare(fan));
			s.retainBoundary(true);
			s.checkNormals(check);
			s.simplify(3);
			assertEquals(3, fan.getNumElements());
			boolean folded = false;
			for (PdVector n : fan.getElementNormals())
				folded |= n.getEntry(2) < 0;
			// A triangle may end with a downward normal only when the normal check is off.
			assertEquals(!check, folded);
		}

		// Flip edges is off for quads, which are triangulated and simplified.
		set = Gui.cube();
		PwSimplify_IP ip = open(set);
		click(ip, ip.m_cCheckAngles, true);
		// On the quad cube, checking angles leaves flip edges both unchecked and disabled, while
		// on the triangle grid below it becomes available.
		assertFalse(ip.m_cFlipEdges.isEnabled() || ip.m_cFlipEdges.getState());
		Gui.press(ip, "Simplify");
		// The quads are triangulated into 12 triangles, so fewer than 12 means the set was also
		// simplified, and it must stay closed.
		assertTrue(set.getNumElements() < 12);
		assertManifold(set, true);
		ip = open(Gui.grid(2));
		click(ip, ip.m_cCheckAngles, true);
		assertTrue(ip.m_cFlipEdges.isEnabled());
	}
}

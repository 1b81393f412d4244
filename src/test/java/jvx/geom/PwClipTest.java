/*
 * Tests clipping an element set at the zero level of a function, opened through the element set
 * menu: which side stays visible, switching sides, Cancel restoring and OK keeping the clipped
 * set, and how a value equal to the level is classed.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ItemEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;

class PwClipTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	/** Default clip function (u-1)^2+v^2+w^2-2 at the vertices of each element, signed by side. */
	private static void assertSide(PgElementSet set, double sign) {
		// Each vertex of every remaining element must lie on the given side, within 1e-9 so
		// vertices on the cut itself pass.
		assertTrue(set.getNumElements() > 0);
		for (int i = 0; i < set.getNumElements(); i++)
			for (int k : set.getElement(i).m_data) {
				double[] x = set.getVertex(k).m_data;
				assertTrue(sign * ((x[0] - 1) * (x[0] - 1) + x[1] * x[1] + x[2] * x[2] - 2) > -1e-9);
			}
	}

	@Test
	void clipHidesOneSideAndCancelRestores() {
		PgElementSet grid = Gui.grid(4);
		// Scaling grid(4) by 2 to [0, 2]^2 makes the circle of radius √2 about (1, 0) cross the
		// grid, so both sides are non-empty.
		for (PdVector v : grid.getVertices())
			v.multScalar(2.);
		Gui.apply(grid, PgElementSet_Menu.MTHD_CLIP);
		PwClip_Dialog dialog = Gui.find(PwClip_Dialog.class);
		assertTrue(grid.getNumElements() < 32);
		assertSide(grid, 1.);
		PwClip_IP panel = (PwClip_IP) dialog.m_pwClip.getInfoPanel();
		assertTrue(dialog.isAncestorOf(dialog.m_pwClip.m_clipConst.getInfoPanel()));
		panel.m_cPositive.setState(false);
		// Checkbox.setState fires no item event, so the listener is called by hand.
		panel.itemStateChanged(new ItemEvent(panel.m_cPositive, ItemEvent.ITEM_STATE_CHANGED, panel.m_cPositive, ItemEvent.DESELECTED));
		assertSide(grid, -1.);
		Gui.press(dialog, "Cancel");
		// Cancel brings back all 32 elements and 25 vertices, the last one at (2, 2).
		assertEquals(32, grid.getNumElements());
		assertEquals(25, grid.getNumVertices());
		assertEquals(4., grid.getVertex(24).m_data[0] + grid.getVertex(24).m_data[1]);
		Gui.apply(grid, PgElementSet_Menu.MTHD_CLIP);
		PwClip clip = Gui.find(PwClip_Dialog.class).m_pwClip;
		Gui.press(Gui.find(PwClip_Dialog.class), "OK");
		assertTrue(grid.getNumVertices() < 25);
		// After OK the clip keeps a copy with the same counts as the clipped grid.
		assertEquals(grid.getNumElements(), clip.m_saveGeom.getNumElements());
		assertEquals(grid.getNumVertices(), clip.m_saveGeom.getNumVertices());
	}

	@Test
	void levelValueCountsBelowLevel() {
		PwClip clip = new PwClip();
		clip.m_clipConst.setValue(.5);
		// With level .5 a value equal to the level is not positive; hiding the positive side flips
		// both answers.
		assertTrue(!clip.isPositive(.5) && clip.isPositive(.6));
		clip.setPositiveVisible(false);
		assertTrue(clip.isPositive(.5) && !clip.isPositive(.6));
	}
}

/*
 * Tests the evolve, noise and Platonic tools on small meshes through their dialogs and panels:
 * evolving offsets the saved vertices along normals or a chosen vector field, noise moves vertices
 * until cancelled, and the Platonic warper replaces a grid by an icosahedron.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.anim.PsAnimation;
import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.object.PsPanel;
import jv.vecmath.PdVector;

class EvolveNoisePlatonicTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	/** Tell l that the user selected in c. */
	static void fire(ItemSelectable c, ItemListener l) {
		l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
	}
	/** Move the slider of a number. */
	static void slide(PuDouble d, double value) {
		// Setting the value alone is not enough; the update call is what makes the owner react.
		d.setValue(value);
		d.update(d);
	}
	/** Each vertex of geom is save[i] + s * dir[i]. */
	static void assertMoved(PgElementSet geom, PdVector[] save, double s, PdVector[] dir) {
		// The tolerance of 1.e-12 means the offset must be exact, not approximate.
		for (int i = 0; i < save.length; i++) {
			PdVector v = PdVector.copyNew(save[i]);
			v.add(s, dir[i]);
			assertEquals(0., v.dist(geom.getVertex(i)), 1.e-12, "vertex " + i);
		}
	}

	@Test
	void evolveFromMenu() {
		PgElementSet geom = Gui.cube();
		PdVector[] save = PdVector.copyNew(geom.getVertices());
		PgElementSet_Menu menu = new PgElementSet_Menu();
		menu.init(geom);
		assertTrue(menu.applyMethod(PgPointSet_Menu.m_pointSetMethod[PgPointSet_Menu.MTHD_EVOLVE]));
		PjEvolve_Dialog dia = Gui.find(PjEvolve_Dialog.class);
		PjEvolve_IP ip = (PjEvolve_IP) dia.getComponent(0);
		// Half the offset factor moves each cube vertex 0.5 along its normal.
		slide(ip.m_evolve.m_offsetFactor, .5);
		assertMoved(geom, save, .5, geom.getVertexNormals());

		PgVectorField vf = new PgVectorField(3);
		geom.addVectorField(vf);
		vf.setNumVectors(8);
		for (int i = 0; i < 8; i++)
			vf.setVector(i, new PdVector(i, 1., -i));
		// With the vector field chosen, vertices move from the saved positions, not from the
		// already moved ones.
		ip.m_cDirection.select(1);
		fire(ip.m_cDirection, ip);
		assertMoved(geom, save, .5, vf.getVectors());

		// Start opens a window whose panel belongs to a running animation.
		Gui.press(dia, "Start");
		Dialog window = Gui.find(Dialog.class);
		PsAnimation anim = (PsAnimation) ((PsPanel) window.getComponent(0)).getFather();
		assertTrue(anim.isRunning());
		// Stop must both halt the animation and close its window.
		Gui.press(dia, "Stop");
		assertFalse(anim.isRunning() || window.isShowing());
	}

	@Test
	void noise() {
		PgElementSet geom = Gui.cube();
		PdVector[] save = PdVector.copyNew(geom.getVertices());
		PwNoise.getDialog(geom);
		PwNoise_Dialog dia = Gui.find(PwNoise_Dialog.class);
		dia.m_cTangential.setState(true);
		fire(dia.m_cTangential, dia);
		// The amplitude is set to its largest allowed value.
		double amp = dia.m_eps.getMax();
		slide(dia.m_eps, amp);
		double max = 0.;
		for (int i = 0; i < save.length; i++)
			max = Math.max(max, save[i].dist(geom.getVertex(i)));
		// Some vertex must move, and none by more than amp times sqrt(3).
		assertTrue(max > 0. && max <= amp * Math.sqrt(3.), "moved " + max);
		// Cancel puts every vertex back exactly at its saved position.
		Gui.press(dia, "Cancel");
		assertMoved(geom, save, 0., save);
	}

	@Test
	void platonicWarper() {
		PgElementSet geom = Gui.grid(2);
		PwPlatonic_IP ip = (PwPlatonic_IP) new PwPlatonic(geom).getInfoPanel();
		assertEquals("Icosahedron", ip.m_lSolid.getItem(4));
		// Item 4 of the solid list must be the icosahedron.
		ip.m_lSolid.select(4);
		fire(ip.m_lSolid, ip);
		assertEquals(12, geom.getNumVertices());
		assertEquals(20, geom.getNumElements());
		assertEquals(3, geom.getDimOfElements());
		for (int i = 0; i < 12; i++) {
			assertEquals(1., geom.getVertex(i).length(), 1.e-12);
			// With unit vertices, a dot product of 1 means each normal points straight outward.
			assertEquals(1., PdVector.dot(geom.getVertex(i), geom.getVertexNormal(i)), 1.e-12);
		}
	}

	@Test
	void evolveRules() {
		PgElementSet geom = Gui.cube();
		PdVector[] save = PdVector.copyNew(geom.getVertices());
		PjEvolve evolve = new PjEvolve();
		evolve.setGeometry(geom);
		evolve.setDirection(1);
		// Directions 4 and -1 are rejected with -1 and leave direction 1 in place.
		assertEquals(-1, evolve.setDirection(4));
		assertEquals(-1, evolve.setDirection(-1));
		assertEquals(1, evolve.getDirection());

		evolve.setDirection(0);
		evolve.m_offsetFactor.setValue(.3);
		// Two evolves at factor 0.3 give the same as one, so each offset starts from the saved
		// geometry.
		evolve.evolve();
		evolve.evolve();
		assertMoved(geom, save, .3, geom.getVertexNormals());

		// After a vertex is added the saved copy no longer matches, so restoring fails and the 9
		// vertices stay.
		geom.addVertex(new PdVector(2., 2., 2.));
		assertFalse(evolve.restoreGeometry());
		assertEquals(9, geom.getNumVertices());
	}
}

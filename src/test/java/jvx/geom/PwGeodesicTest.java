package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Label;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

class PwGeodesicTest {
	private final PvViewer m_viewer = new PvViewer();

	@AfterEach
	void close() {
		Gui.closeAll();
	}

	/** Open the dialog on geom through the menu, answering Yes to its questions. */
	private void open(PgElementSet geom) throws InterruptedException {
		PsConfig.setViewer(m_viewer);
		Thread yes = Gui.answer("Yes");
		Gui.apply(geom, PgElementSet_Menu.MTHD_SHORTEST_GEODESIC);
		yes.interrupt();
		yes.join();
	}

	/** Set the vertices in the open dialog, press Compute, return the drawn polygon after checking its length. */
	private PgPolygon compute(int s, int e, double length) {
		PwGeodesic_Dialog dlg = Gui.find(PwGeodesic_Dialog.class);
		dlg.m_geodesic.m_start.setValue(s);
		dlg.m_geodesic.m_end.setValue(e);
		Gui.press(dlg, "Compute");
		PgPolygon g = dlg.m_geodesic.m_geodesic;
		double sum = 0.;
		for (int i = 1; i < g.getNumVertices(); i++)
			sum += g.getVertex(i).dist(g.getVertex(i - 1));
		assertEquals(length, sum, 1.e-6);
		assertEquals("Length: " + dlg.m_geodesic.m_length, dlg.m_lLength.getText());
		assertEquals("Geodesic", g.getName());
		assertTrue(Collections.list(g.getDisplays()).contains(m_viewer.getDisplay()));
		return g;
	}

	@Test
	void throughMenu() throws InterruptedException {
		// Grid corners (1,0) and (0,1): the edge path has length 2, the geodesic is the straight segment.
		open(Gui.grid(4));
		PgPolygon g = compute(4, 20, Math.sqrt(2.));
		for (PdVector v : g.getVertices())
			assertEquals(1., v.m_data[0] + v.m_data[1], 1.e-6);
		PwGeodesic_Dialog dlg = Gui.find(PwGeodesic_Dialog.class);
		Gui.press(dlg, "Close");
		assertFalse(dlg.isShowing());
		// Opposite corners of the unit cube: across one edge, sqrt 5 (the edge paths have 1+sqrt 2).
		PgElementSet cube = Gui.cube();
		open(cube);
		g = compute(0, 7, Math.sqrt(5.));
		assertEquals(0., g.getVertex(0).dist(cube.getVertex(0)), 1.e-12);
		assertEquals(0., g.getVertex(g.getNumVertices() - 1).dist(cube.getVertex(7)), 1.e-12);
	}

	@Test
	void degenerateMeshCleaned() throws InterruptedException {
		// Two unit squares whose seam is stored twice, and a triangle with a repeated corner.
		PgElementSet set = new PgElementSet(3);
		double[][] p = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {1, 0}, {2, 0}, {2, 1}, {1, 1}};
		for (double[] q : p)
			set.addVertex(new PdVector(q[0], q[1], 0.));
		int[][] t = {{0, 1, 2}, {0, 2, 3}, {4, 5, 6}, {4, 6, 7}, {0, 1, 1}};
		for (int[] d : t)
			set.addElement(new PiVector(d[0], d[1], d[2]));
		open(Gui.prepare(set));
		compute(0, set.hasVertex(new PdVector(2., 1., 0.)), Math.sqrt(5.));
		compute(set.hasVertex(new PdVector(1., 1., 0.)), set.hasVertex(new PdVector(2., 0., 0.)), Math.sqrt(2.));
		Label l = Gui.find(PwGeodesic_Dialog.class).m_lLength;
		assertTrue(l.getWidth() >= l.getPreferredSize().width);
	}

	@Test
	void rules() {
		PvDisplay display = m_viewer.getDisplay();
		PwGeodesic w = new PwGeodesic();
		w.setDisplay(display);
		w.setGeometry(Gui.cube());
		assertNull(w.m_geom, "quads are refused");
		w.setGeometry(Gui.grid(2));
		w.compute();
		PgPolygon old = w.m_geodesic;
		assertTrue(old.getDisplays().hasMoreElements());
		w.m_end.setValue(0);
		assertEquals(0., w.compute());
		assertNull(w.m_geodesic, "equal vertices draw nothing");
		assertFalse(old.getDisplays().hasMoreElements());
	}
}

/*
 * Exercises polygon refinement both through the resolution dialog opened from the polygon menu and
 * through the coarsening routine called directly. The dialog test presses each refine button and
 * then its coarsen button on a unit square. Each refine must double the vertex count, and each
 * coarsen must bring back the exact four corners. The direct test coarsens straight open and
 * closed polygons laid along the x axis.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgPolygon;
import jv.vecmath.PdVector;

class PwRefinePolygonTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	@Test
	void resolutionButtonsRefineAndCoarsenThePolygon() {
		PgPolygon square = PgTubeTest.polygon(true, new double[] {0, 0, 1, 0, 1, 1, 0, 1});
		PgPolygon_Menu menu = new PgPolygon_Menu();
		menu.init(square);
		menu.applyMethod(PgPolygon_Menu.m_polygonMethod[PgPolygon_Menu.MTHD_RESOLUTION]);
		PwRefinePolygon_Dialog dialog = Gui.find(PwRefinePolygon_Dialog.class);
		Gui.press(dialog, "Chaikin Refine");
		assertEquals(8, square.getNumVertices());
		// One Chaikin step puts the first new vertex a quarter of the way along the edge from
		// (0,0) to (1,0), so its x is .25.
		assertEquals(.25, square.getVertex(0).m_data[0], 1e-12);
		Gui.press(dialog, "Chaikin Coarsen");
		assertSquare(square);
		Gui.press(dialog, "DLG Refine");
		assertEquals(8, square.getNumVertices());
		Gui.press(dialog, "DLG Coarsen");
		assertSquare(square);
	}

	private static void assertSquare(PgPolygon p) {
		assertEquals(4, p.getNumVertices());
		double[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
		for (int i = 0; i < 4; i++)
			assertEquals(0., p.getVertex(i).dist(new PdVector(corners[i][0], corners[i][1], 0.)), 1e-12);
	}

	@Test
	void coarsenInterpolationKeepsEvenVerticesAndOpenEnds() {
		// Each case is {closed flag, vertex count, expected count}. For example, open with 6
		// vertices keeps indices 0, 2 and 4 plus the end 5, giving 4.
		int[][] cases = {{0, 5, 3}, {0, 6, 4}, {1, 6, 3}, {1, 5, 3}};
		for (int[] c : cases) {
			double[] xy = new double[2 * c[1]];
			for (int i = 0; i < c[1]; i++)
				xy[2 * i] = i;
			PgPolygon p = PgTubeTest.polygon(c[0] == 1, xy);
			PwRefinePolygon.coarsenInterpolation(p);
			assertEquals(c[2], p.getNumVertices());
			// Open polygons keep their last vertex, whose x is count-1. Closed ones end at the
			// last even index, so x is 2*(kept-1); for example, closed 5 keeps 0, 2 and 4.
			assertEquals(c[0] == 0 ? c[1] - 1 : 2 * c[2] - 2, p.getVertex(c[2] - 1).m_data[0]);
		}
	}
}

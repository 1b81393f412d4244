/*
 * Checks tubes, ring meshes around a polygon or around the edges of an element set, that the
 * polygon and element set menus build and add to a display. A display subclass remembers the last
 * geometry added, which is how each test gets the tube a menu created. Tests count vertices and
 * elements, measure tube vertices against the curve for the radius, and change the polygon, set,
 * thickness or discretization followed by an update to see the tube follow. A frame transport case
 * and a closed polygon case test ring placement directly.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.project.PgGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvDisplay;

class PgTubeTest {
	/**
	 * Records each geometry before the normal add, so a test can read which geometry a menu method
	 * put into this display last.
	 */
	static class Display extends PvDisplay {
		PgGeometryIf last;
		public boolean addGeometry(PgGeometryIf geom) {
			last = geom;
			return super.addGeometry(geom);
		}
	}

	/**
	 * Disposing every window after each test keeps one test's dialogs from being found by the next
	 * one's Gui.find.
	 */
	@AfterEach
	void close() { Gui.closeAll(); }

	/** Polygon in the plane z = 0 through the given x, y pairs. */
	static PgPolygon polygon(boolean closed, double[] xy) {
		PgPolygon p = new PgPolygon(3);
		for (int i = 0; i < xy.length; i += 2)
			p.addVertex(new PdVector(xy[i], xy[i + 1], 0.));
		p.setClosed(closed);
		return p;
	}

	/** Show p in a display, pick Get Tube, and return the tube the menu adds to the display. */
	static PgTube getTube(PgPolygon p) {
		// The polygon goes into this display first; the cast at the end expects Get Tube to add
		// the tube to the same display, after the polygon.
		Display display = new Display();
		display.addGeometry(p);
		PgPolygon_Menu menu = new PgPolygon_Menu();
		menu.init(p);
		menu.applyMethod(PgPolygon_Menu.m_polygonMethod[PgPolygon_Menu.MTHD_GET_TUBE]);
		PgTube tube = (PgTube) display.last;
		return tube;
	}

	@Test
	void getTubeShowsTubeFollowingPolygonAndParameters() {
		PgPolygon p = polygon(false, new double[] {0, 0, 1, 0, 1, 1});
		PgTube tube = getTube(p);
		// With the default setting each ring has 5 vertices: 3 polygon vertices give 3 × 5 = 15
		// vertices and 2 segments × 5 = 10 elements; the later discretization 6 gives 3 × 6 = 18.
		assertEquals(15, tube.getNumVertices());
		assertEquals(10, tube.getNumElements());
		assertEquals(.5, tube.getVertex(0).dist(p.getVertex(0)), 1e-12);
		// Lifting the first polygon vertex to z = 3 and updating must move the tube along, so its
		// first vertex stays at the default radius .5.
		p.getVertex(0).m_data[2] = 3.;
		p.update(p);
		assertEquals(.5, tube.getVertex(0).dist(p.getVertex(0)), 1e-12);
		// Each parameter is updated by hand after its setter, as a control would, so the tube is
		// rebuilt.
		tube.setThickness(1.);
		tube.getThickness().update(tube.getThickness());
		assertEquals(1., tube.getVertex(0).dist(p.getVertex(0)), 1e-12);
		tube.setDiscr(6);
		tube.getDiscr().update(tube.getDiscr());
		assertEquals(18, tube.getNumVertices());
	}

	@Test
	void thickEdgesShowEdgeTubeFollowingElementSet() {
		// grid(1) is two triangles; keeping only the first, (0, 1, 3), and dropping vertex 2
		// leaves one triangle with edges 1, 1 and √2.
		PgElementSet set = Gui.grid(1);
		set.setNumElements(1);
		set.removeUnusedVertices();
		Display display = new Display();
		display.addGeometry(set);
		Gui.apply(set, PgElementSet_Menu.MTHD_THICK_EDGES);
		PgTube edges = (PgTube) display.last;
		assertEquals(21, edges.getNumVertices());
		assertEquals(18, edges.getNumElements());
		assertEquals(4, edges.getElement(0).getSize());
		double r = edges.getThickness().getValue();
		// The expected radius, 0.1 × √2, is a tenth of the triangle's diagonal, its longest edge.
		assertEquals(Math.sqrt(2.) * .1, r, 1e-12);
		set.getVertex(0).m_data[0] = -1.;
		set.update(set);
		assertEquals(r, edges.getVertex(0).dist(set.getVertex(0)), 1e-12);
	}

	@Test
	void tubeOfPointIsEmpty() {
		// All three vertices coincide at (1, 2), so the tube has no length and must be empty.
		PgPolygon p = polygon(false, new double[] {1, 2, 1, 2, 1, 2});
		PgTube tube = getTube(p);
		assertEquals(0, tube.getNumVertices() + tube.getNumElements());
		// Moving the last vertex to (2, 2) gives 15 vertices, the last one on the ring around that
		// vertex; moving it back must empty the tube again.
		p.getVertex(2).m_data[0] = 2.;
		p.update(p);
		assertEquals(15, tube.getNumVertices());
		assertEquals(.5, tube.getVertex(14).dist(p.getVertex(2)), 1e-12);
		p.getVertex(2).m_data[0] = 1.;
		p.update(p);
		assertEquals(0, tube.getNumVertices() + tube.getNumElements());
	}

	@Test
	void thickEdgesAtStraightCorner() {
		// A quad whose corner (1,1) is straight, and a triangle beside it.
		PgElementSet set = new PgElementSet(3);
		// Vertex 3 at (1, 1) lies on the segment from (2, 2) to (0, 0), so the quad's angle there
		// is 180°; the triangle shares edge 2–1 with the quad.
		double[][] v = {{0, 0}, {2, 0}, {2, 2}, {1, 1}, {3, 1}};
		for (double[] q : v)
			set.addVertex(new PdVector(q[0], q[1], 0.));
		set.addElement(new PiVector(0, 1, 2, 3));
		set.addElement(new PiVector(2, 1, 4));
		Display display = new Display();
		display.addGeometry(Gui.prepare(set));
		Gui.apply(set, PgElementSet_Menu.MTHD_THICK_EDGES);
		PgTube edges = (PgTube) display.last;
		double r = edges.getThickness().getValue();
		// Every tube vertex must lie exactly r from its nearest edge: for edge ab the closest
		// point is a + t·ab with t the projection clamped to [0, 1]; shared edges are visited once
		// per element, which leaves the minimum unchanged.
		for (PdVector p : edges.getVertices()) {
			double min = Double.MAX_VALUE;
			for (PiVector el : set.getElements())
				for (int k = 0; k < el.getSize(); k++) {
					PdVector a = set.getVertex(el.m_data[k]), ab = PdVector.subNew(set.getVertex(el.m_data[(k + 1) % el.getSize()]), a);
					double t = Math.max(0., Math.min(1., PdVector.dot(PdVector.subNew(p, a), ab) / ab.sqrLength()));
					min = Math.min(min, p.dist(PdVector.blendNew(1., a, t, ab)));
				}
			assertEquals(r, min, 1e-9);
		}
	}

	@Test
	void parallelTranslateTurnsFrameAndMitresJoint() {
		PgFrame src = new PgFrame(3), dst = new PgFrame(3), turned = new PgFrame(3);
		src.e1.set(new double[] {1., 0., 0.});
		src.e2.set(new double[] {0., 1., 0.});
		src.e3.set(new double[] {0., 0., 1.});
		PdVector point = new PdVector(2., 0., 0.);
		// From the standard frame, moving to (2, 0, 0) with new direction (0, 3, 0) turns the
		// frame 90° about z: e1 becomes the unit direction (0, 1, 0) and e2 becomes (-1, 0, 0).
		turned.parallelTranslate(src, dst, point, new PdVector(0., 3., 0.));
		assertVector(point, turned.base);
		assertVector(point, dst.base);
		assertVector(new PdVector(0., 1., 0.), turned.e1);
		assertVector(new PdVector(-1., 0., 0.), turned.e2);
		assertVector(new PdVector(0., 0., 1.), turned.e3);
		double h = Math.sqrt(.5);
		// dst is the joint frame: e1 is the unit bisector of (1, 0, 0) and (0, 1, 0), and e2 has
		// length √2 = 1/cos 45°, the mitre stretch for a 90° bend.
		assertVector(new PdVector(h, h, 0.), dst.e1);
		assertVector(new PdVector(-1., 1., 0.), dst.e2);
		assertVector(new PdVector(0., 0., 1.), dst.e3);
	}

	@Test
	void closedTubeEndsWithItsFirstRing() {
		PgPolygon square = polygon(true, new double[] {0, 0, 1, 0, 1, 1, 0, 1});
		PgTube tube = new PgTube(3);
		tube.setPolygon(square);
		// 4 corners of a closed square give 5 rings of 5 vertices; the last ring, vertices 20 to
		// 24, must repeat the first, and no first-ring vertex comes nearer than .5 to corner 0.
		assertEquals(25, tube.getNumVertices());
		for (int k = 0; k < 5; k++) {
			assertVector(tube.getVertex(k), tube.getVertex(20 + k));
			assertTrue(tube.getVertex(k).dist(square.getVertex(0)) > .5 - 1e-12);
		}
	}

	static void assertVector(PdVector expected, PdVector actual) {
		assertEquals(0., expected.dist(actual), 1e-12, actual.toString());
	}
}

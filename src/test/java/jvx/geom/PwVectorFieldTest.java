/*
 * Tests the vector-field tools opened from the element-set menu: the modelling dialog that builds
 * a field from formulas, the visualisation dialog with its integral-line and convolution-texture
 * panels, the element Runge–Kutta tracer and the PnLIC texture layout. menu installs a new viewer
 * before applying a method so that workshops can reach a display. field fills a vertex- or
 * element-based field by evaluating a function at vertices or element centres. The tests compare
 * these fields with computed results or trace them. Other cases cover the triangulation question
 * for quads and the panels following fields as they are added and removed.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.image.PixelGrabber;
import java.util.function.Function;

import jv.geom.PgElementSet;
import jv.geom.PgPolygonSet;
import jv.geom.PgVectorField;
import jv.object.PsConfig;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvViewer;
import jvx.numeric.PnElementRK;
import jvx.numeric.PnLIC;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PwVectorFieldTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static void menu(PgElementSet g, int method) {
		PsConfig.setViewer(new PvViewer());
		Gui.apply(g, method);
	}

	/** The rotation about the z axis, a constant field and the position as a field. */
	static final Function<PdVector, PdVector> ROTATION = new Function<PdVector, PdVector>() {
		public PdVector apply(PdVector p) {
			return new PdVector(-p.m_data[1], p.m_data[0], 0.);
		}
	}, CONSTANT = new Function<PdVector, PdVector>() {
		public PdVector apply(PdVector p) {
			return new PdVector(1., 0., 0.);
		}
	}, POSITION = new Function<PdVector, PdVector>() {
		public PdVector apply(PdVector p) {
			return p;
		}
	};

	/** Add a field of f(x, y) based on vertices (0) or elements (1). */
	static void field(PgElementSet g, int basedOn, Function<PdVector, PdVector> f) {
		PgVectorField vf = new PgVectorField(3);
		vf.setBasedOn(basedOn);
		// A vertex-based field gets one vector per vertex at its position, and an element-based
		// field one per element at its centre.
		int n = basedOn == PgVectorField.VERTEX_BASED ? g.getNumVertices() : g.getNumElements();
		vf.setNumVectors(n);
		for (int i = 0; i < n; i++)
			vf.setVector(i, f.apply(basedOn == PgVectorField.VERTEX_BASED ? g.getVertex(i) : centre(g, i)));
		g.addVectorField(vf);
	}

	/**
	 * Averages the element's vertices with weight 1/size each, so it serves triangles and quads
	 * alike.
	 */
	static PdVector centre(PgElementSet g, int i) {
		PiVector e = g.getElement(i);
		PdVector c = new PdVector(3);
		for (int v : e.m_data)
			c.add(1. / e.getSize(), g.getVertex(v));
		return c;
	}

	@Test
	void modelVectorField() {
		PgElementSet g = Gui.grid(3);
		menu(g, PgElementSet_Menu.MTHD_MODEL_VECTOR_FIELD);
		PwVectorField_Dialog d = Gui.find(PwVectorField_Dialog.class);
		d.m_text[2].setText("1");
		Gui.press(d, "Apply");
		Gui.press(d, "Apply");
		d.m_text[0].setText("foo(");
		// The malformed formula on the third Apply must neither add a field nor change the
		// rotation set by the earlier applies.
		Gui.press(d, "Apply");
		assertEquals(1, g.getNumVectorFields());
		PgVectorField vf = g.getVectorField(0);
		assertEquals(g.getNumElements(), vf.getNumVectors());
		for (int i = 0; i < g.getNumElements(); i++) {
			PdVector c = centre(g, i);
			assertArrayEquals(new double[] {-c.m_data[1], c.m_data[0], 0.}, vf.getVector(i).m_data, 1e-12);
		}
	}

	@Test
	void visualizationAsksToTriangulate() throws Exception {
		PgElementSet g = Gui.cube();
		// The thread returned by Gui.answer is joined after the menu call, so the modal question
		// has been answered before the checks. Answering No keeps the cube's quads and opens no
		// dialog.
		Thread t = Gui.answer("No");
		menu(g, PgElementSet_Menu.MTHD_VECTOR_FIELD_VIS);
		t.join();
		assertEquals(4, g.getDimOfElements());
		assertNull(Gui.find(PwVectorFieldVis_Dialog.class));
		t = Gui.answer("Yes");
		menu(g, PgElementSet_Menu.MTHD_VECTOR_FIELD_VIS);
		t.join();
		// Answering Yes triangulates the 6 quads into 12 triangles before the dialog opens.
		assertEquals(12, g.getNumElements());
		assertNotNull(Gui.find(PwVectorFieldVis_Dialog.class));
	}

	@Test
	void integralLinesOfRotation() {
		PgElementSet g = Gui.grid(10);
		// Shifting every vertex by -.5 in x and y centres the unit grid at the origin, so the
		// rotation field circles around its middle.
		for (PdVector v : g.getVertices())
			v.add(-.5, new PdVector(1., 1., 0.));
		field(g, PgVectorField.VERTEX_BASED, ROTATION);
		menu(g, PgElementSet_Menu.MTHD_VECTOR_FIELD_VIS);
		PwVectorFieldVis_Dialog d = Gui.find(PwVectorFieldVis_Dialog.class);
		d.m_lines.setStepSize(.02);
		d.m_lines.setNumSteps(100);
		Gui.press(d, "Compute");
		PgPolygonSet lines = d.m_lines.getIntegralLines();
		assertEquals(g.getNumElements(), lines.getNumPolygons());
		// The grid gives one integral line per element, and each line must carry more than 50
		// vertices from its 100 steps.
		assertTrue(lines.getNumVertices() > 50 * g.getNumElements());
		for (int i = 0; i < lines.getNumPolygons(); i++) {
			int[] p = lines.getPolygon(i).m_data;
			for (int v : p)
				assertEquals(lines.getVertex(p[0]).length(), lines.getVertex(v).length(), 2e-3);
		}
	}

	@Test
	void licAlongConstantField() throws Exception {
		PgElementSet g = Gui.grid(4);
		field(g, PgVectorField.ELEMENT_BASED, CONSTANT);
		menu(g, PgElementSet_Menu.MTHD_VECTOR_FIELD_VIS);
		PwVectorFieldVis_Dialog d = Gui.find(PwVectorFieldVis_Dialog.class);
		d.m_lic.setLICSize(20);
		// Start, Stop and Start again at once: the first run ends without setting a texture.
		Button b = Gui.button(d, "Start");
		Gui.press(b);
		// m_LIC holds the thread of the running computation. Keeping the first one lets the test
		// wait for it to end.
		Thread first = d.m_lic.m_LIC;
		Gui.press(b);
		Gui.press(b);
		Thread t = d.m_lic.m_LIC;
		first.join();
		assertNull(g.getTexture());
		assertTrue(d.m_lic.isComputingLIC());
		// t is null if the restarted computation has already finished.
		if (t != null)
			t.join();
		// The 32 triangles of the 4 by 4 grid fill rows of ceil(sqrt(32)) = 6 cells of 20 pixels,
		// so the texture is 120 pixels wide.
		int w = 6 * 20, n = 0;
		int[] pix = new int[w * w];
		assertTrue(new PixelGrabber(g.getTexture().getImage(), 0, 0, w, w, pix, 0, w).grabPixels());
		double along = 0., across = 0.;
		// Only even elements are sampled, inside the triangle x+y<18 of their cell. x starts at 1
		// so that the pixel one row down and one column left, i+w-1, stays in the cell.
		for (int e = 0; e < 32; e += 2)
			for (int y = 0; y < 18; y++)
				for (int x = 1; x + y < 18; x++, n++) {
					// Element e sits in cell column e%6 and cell row e/6, each cell 20 pixels
					// wide.
					int i = (e / 6 * 20 + y) * w + e % 6 * 20 + x;
					// The low byte of each pixel is its blue channel. along sums differences
					// between horizontal neighbours, across sums differences to the diagonal
					// neighbour.
					along += Math.abs((pix[i + 1] & 255) - (pix[i] & 255));
					across += Math.abs((pix[i + w - 1] & 255) - (pix[i] & 255));
				}
		// Convolution along a constant field smears the noise into streaks. Differences across the
		// streaks must average above 20 levels, while differences along them must stay below a
		// quarter of that.
		assertTrue(across / n > 20 && along < across / 4, along / n + " " + across / n);
	}

	@Test
	void rules() {
		// The tracer stops at the boundary, in both directions, with either order, and where the field vanishes.
		PgElementSet g = Gui.grid(4);
		field(g, PgVectorField.ELEMENT_BASED, CONSTANT);
		PnElementRK rk = new PnElementRK(g);
		rk.setVectorField(g.getVectorField(0));
		PgPolygonOnElementSet line = new PgPolygonOnElementSet(g);
		jv.geom.PgPolygon poly = new jv.geom.PgPolygon(3);
		// The tracer starts at the centroid of element 10.
		PdBary b = new PdBary(1. / 3, 1. / 3, 1. / 3);
		// The first pass uses the tracer's default order; the loop update then switches to first
		// order for the second pass.
		for (int order = 0; order < 2; order++, rk.setFirstOrder(true))
			for (int s = -1; s <= 1; s += 2) {
				rk.solve(line, 10, b, s * .05, 100);
				line.getPolygon(poly);
				PdVector last = poly.getVertex(poly.getNumVertices() - 1);
				// The constant field (1,0,0) on the unit grid carries a forward trace to x = 1 and
				// a backward one to x = 0, with y unchanged.
				assertEquals(s > 0 ? 1. : 0., last.m_data[0], 1e-9);
				assertEquals(poly.getVertex(0).m_data[1], last.m_data[1], 1e-9);
			}
		// Zeroing the vector of the start element stops the trace at once, leaving only the start
		// vertex.
		g.getVectorField(0).getVector(10).multScalar(0.);
		rk.solve(line, 10, b, .05, 100);
		assertEquals(1, line.getNumVertices());

		// The vector field index follows the fields of the geometry until the dialog is closed.
		g.removeAllVectorFields();
		menu(g, PgElementSet_Menu.MTHD_VECTOR_FIELD_VIS);
		PwVectorFieldVis_Dialog d = Gui.find(PwVectorFieldVis_Dialog.class);
		assertEquals(-1, d.m_lic.getVectorFieldIndex());
		field(g, PgVectorField.VERTEX_BASED, POSITION);
		field(g, PgVectorField.ELEMENT_BASED, POSITION);
		g.update(null);
		// After two fields are added and the set updated, both panels select the first field, and
		// the lines panel's index slider tops out at 2.
		assertEquals(0, d.m_lic.getVectorFieldIndex());
		assertEquals(2, d.m_lines.m_vfIndex.getMax());
		g.removeAllVectorFields();
		g.update(null);
		assertEquals(-1, d.m_lines.getVectorFieldIndex());
		Gui.press(d, "Close");
		field(g, PgVectorField.VERTEX_BASED, POSITION);
		g.update(null);
		// After Close, the panel no longer follows the geometry, so a newly added field leaves its
		// index at -1.
		assertEquals(-1, d.m_lic.getVectorFieldIndex());

		// The texture has rows of ceil(sqrt(elements)) cells.
		PnLIC lic = new PnLIC(Gui.grid(3), 10, 2, null);
		// The 3 by 3 grid has 18 triangles, laid out 5 per row in 4 rows, so widths of 60 and
		// heights of 48 mean 12 pixels per cell.
		assertEquals(60, lic.getTextureWidth());
		assertEquals(48, lic.getTextureHeight());
	}
}

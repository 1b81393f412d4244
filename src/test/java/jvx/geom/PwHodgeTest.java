/*
 * Tests splitting an element-based vector field into three parts with PwHodge, which solves on a
 * separate thread that must be joined before results are read. Part 0 is compared with a gradient,
 * part 1 with a rotated gradient, and the test expects part 2 to make the three sum to the input.
 * Cases cover the menu dialog with auto update, orthogonality for a random field, two boundary
 * settings and a closed sphere; each test installs a fresh viewer and disposes all windows
 * afterwards.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;

class PwHodgeTest {
	@BeforeEach
	void viewer() { PsConfig.setViewer(new PvViewer()); }

	@AfterEach
	void close() { Gui.closeAll(); }

	/** At the centroid c of element i: {grad f, J grad g} for f = x^2 + y, g = sin(pi x) sin(pi y), zero on the boundary. */
	private static PdVector[] exact(PgElementSet set, int i) {
		// The centroid is the mean of three vertex positions, which fits the grid's triangles.
		double x = 0., y = 0., p = Math.PI;
		for (int k : set.getElement(i).m_data) {
			x += set.getVertex(k).m_data[0]/3.;
			y += set.getVertex(k).m_data[1]/3.;
		}
		// grad g = π(cos πx sin πy, sin πx cos πy) and J turns it by 90° to (-gy, gx); g vanishes
		// where x or y is 0 or 1, the unit square's border, and grad f = (2x, 1).
		double gx = p*Math.cos(p*x)*Math.sin(p*y), gy = p*Math.sin(p*x)*Math.cos(p*y);
		return new PdVector[] {new PdVector(2*x, 1., 0.), new PdVector(-gy, gx, 0.)};
	}

	/** Grid with an element-based field: grad f + J grad g, or random in the plane. */
	private static PgElementSet field(int n, Random random) {
		PgElementSet grid = Gui.grid(n);
		PgVectorField vf = new PgVectorField(3);
		vf.setBasedOn(PgVectorField.ELEMENT_BASED);
		vf.setNumVectors(grid.getNumElements());
		for (int i = 0; i < grid.getNumElements(); i++) {
			PdVector[] e = exact(grid, i);
			// Without a random source each element gets the exact sum grad f + J grad g, otherwise
			// a Gaussian vector in the plane.
			vf.setVector(i, random == null ? PdVector.blendNew(1., e[0], 1., e[1])
				: new PdVector(random.nextGaussian(), random.nextGaussian(), 0.));
		}
		grid.addVectorField(vf);
		return grid;
	}

	private static PdVector part(PwHodge hodge, int c, int i) {
		// Vector i of the first field of part c.
		return hodge.m_comp[c].getVectorField(0).getVector(i);
	}

	private static void decompose(PwHodge hodge) throws InterruptedException {
		// minimize starts the solver thread; the join makes the parts complete before they are
		// read.
		hodge.minimize();
		hodge.m_thread.join();
	}

	@Test
	void hodgeSplitFromMenu() throws Exception {
		PgElementSet grid = field(16, null);
		Gui.apply(grid, PgElementSet_Menu.MTHD_HODGE_SPLIT);
		PwHodge_Dialog dialog = Gui.find(PwHodge_Dialog.class);
		PwHodge hodge = dialog.m_pwHodge;
		Gui.press(dialog, "decompose");
		// grid(16) has 512 elements; pressing decompose runs the solver on its thread, joined
		// before the checks.
		hodge.m_thread.join();
		assertNotNull(Gui.button(dialog, "decompose"));
		double errF = 0., errG = 0., normF = 0., normG = 0.;
		for (int i = 0; i < grid.getNumElements(); i++) {
			PdVector[] e = exact(grid, i);
			errF += part(hodge, 0, i).sqrDist(e[0]);
			errG += part(hodge, 1, i).sqrDist(e[1]);
			normF += e[0].sqrLength();
			normG += e[1].sqrLength();
			PdVector sum = PdVector.blendNew(1., part(hodge, 0, i), 1., part(hodge, 1, i));
			sum.add(part(hodge, 2, i));
			// Per element the three parts must add up to the input field within 1e-12.
			assertEquals(0., sum.dist(grid.getVectorField(0).getVector(i)), 1.e-12);
		}
		// Relative squared errors must stay below 0.1 % for the gradient part and 2 % for the
		// rotated part.
		assertTrue(errF < 1.e-3*normF && errG < 2.e-2*normG, errF/normF + " " + errG/normG);
		Gui.press(dialog, "rot free");
		assertTrue(hodge.getVisibleComponent(0) && ((PvViewer)PsConfig.getViewer()).getDisplay(0).isShowing());

		// With auto update a change of the field decomposes again; after closing it does not.
		PgVectorField vf = grid.getVectorField(0);
		for (PdVector v : vf.getVectors())
			v.multScalar(2.);
		// Doubling and updating the field starts a new solve while the dialog is open; after
		// disposing it an update starts none, leaving m_thread null.
		vf.update(vf);
		hodge.m_thread.join();
		PdVector sum = PdVector.blendNew(1., part(hodge, 0, 0), 1., part(hodge, 1, 0));
		sum.add(part(hodge, 2, 0));
		assertEquals(0., sum.dist(vf.getVector(0)), 1.e-12);
		dialog.dispose();
		vf.update(vf);
		assertNull(hodge.m_thread);
		// grid(2) carries no vector field; the test expects a message box, answered OK within 2 s,
		// and no Hodge dialog.
		Thread answer = Gui.answer("OK");
		Gui.apply(Gui.grid(2), PgElementSet_Menu.MTHD_HODGE_SPLIT);
		answer.join(2000);
		assertFalse(answer.isAlive());
		assertNull(Gui.find(PwHodge_Dialog.class));
	}

	@Test
	void partsOrthogonalAndBoundaryConditions() throws Exception {
		PgElementSet grid = field(8, new Random(1));
		PwHodge hodge = new PwHodge();
		hodge.setVectorField(grid, 0);
		decompose(hodge);
		for (int a = 0; a < 3; a++)
			for (int b = a + 1; b < 3; b++) {
				double ab = 0., aa = 0., bb = 0.;
				for (int i = 0; i < grid.getNumElements(); i++) {
					// Plain sums over elements serve as inner products because every triangle of
					// grid(8) has the same area 1/128, so area weights would only scale them.
					ab += PdVector.dot(part(hodge, a, i), part(hodge, b, i));
					aa += part(hodge, a, i).sqrLength();
					bb += part(hodge, b, i).sqrLength();
				}
				// Each part must carry weight, squared norm above 1, and each pair must be
				// orthogonal within 1e-6 relative to their norms.
				assertTrue(aa > 1. && bb > 1. && Math.abs(ab) < 1.e-6*Math.sqrt(aa*bb), a + " " + b + " " + ab);
			}
		grid = field(8, null);
		hodge.setVectorField(grid, 0);
		for (boolean natural : new boolean[] {true, false}) {
			// With setZeroBoundsU(true) some boundary vertex of graph 0 must reach a height above
			// .1; with false all must stay at or below it.
			hodge.setZeroBoundsU(natural);
			decompose(hodge);
			double max = 0.;
			for (int j = 0; j < grid.getNumVertices(); j++)
				if (hodge.m_boundary[j])
					max = Math.max(max, Math.abs(hodge.m_graph[0].getVertex(j).m_data[2]));
			assertEquals(natural, max > .1, "max " + max);
		}
	}

	@Test
	void closedSurface() throws Exception {
		// Two refinements into four of an octahedron, projected onto the unit sphere, give a
		// closed genus-0 surface, which has no harmonic fields, so part 2 must nearly vanish.
		PgElementSet s = CleanMeshCurvatureTest.octahedron();
		s.refineGlobalIntoFour();
		s.refineGlobalIntoFour();
		for (PdVector v : s.getVertices())
			v.setLength(1.);
		PwVectorField model = new PwVectorField(null);
		model.setGeometry(Gui.prepare(s));
		model.getFunction().setExpression("0", 0);
		model.getFunction().setExpression("0", 1);
		model.getFunction().setExpression("1", 2);
		model.apply();
		PwHodge hodge = new PwHodge();
		hodge.setVectorField(s, 0);
		hodge.minimize();
		// The gradient of z is rot free; the rotation about z, modelled next, is div free.
		for (int c = 0; c < 2; c++) {
			if (c == 1) {
				model.init();
				model.apply();
			}
			// Each pass waits for the solver thread before comparing part c with the field; the
			// second pass relies on the field from model.apply having started another solve.
			hodge.m_thread.join();
			double err = 0., harm = 0., norm = 0.;
			for (int i = 0; i < s.getNumElements(); i++) {
				PdVector v = s.getVectorField(0).getVector(i);
				err += part(hodge, c, i).sqrDist(v);
				harm += part(hodge, 2, i).sqrLength();
				norm += v.sqrLength();
			}
			assertTrue(err < 1.e-2*norm && harm < 1.e-2*norm, err/norm + " " + harm/norm);
		}
	}
}

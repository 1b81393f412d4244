package jvx.geom;

import java.awt.Color;

import jv.geom.PgPolygon;
import jv.object.PsDialog;
import jv.vecmath.PdVector;

/*
 * Table of Contents:
 *
 * public static void refineDLG(PgPolygon)
 * public static void refineChaikin(PgPolygon)
 *
 * public static void coarsenInterpolation(PgPolygon)
 * public static void coarsenChaikin(PgPolygon)
 *
 * public static PsDialog getDialog(PgPolygon)
 */

/**
 * Methods which subdivide polygon curves.
 */

public class PwRefinePolygon {

	/**
	 * Retrieve a dialog for this class.
	 * @param polygon input polygon
	 * @return PsDialog
	 */
	public static PsDialog getDialog(PgPolygon polygon) {
		// The dialog is non-modal, so show returns at once and the caller gets a dialog that is
		// still open.
		PwRefinePolygon_Dialog dialog = new PwRefinePolygon_Dialog(polygon);
		dialog.show();
		return dialog;
	}

	/**
	 * Coarsen by 2 for n+1 control points in PgPolygon defined by 'polygon'
	 */
	public static void coarsenInterpolation(PgPolygon polygon) {

		int nrP = polygon.getNumVertices();
		// Odd indices below nrP - 1 are tagged 2 and removed, so the first and last vertices stay.
		// Example: open with 5 vertices keeps 0, 2, 4; open with 6 keeps 0, 2, 4, 5.
		for (int i = 0; i < nrP - 1; i++) {
			if (i % 2 == 1)
				polygon.setTagVertex(i, 2);
		}
		// A closed curve with an even count also drops its last vertex, since vertex 0 follows it.
		// Example: closed with 6 keeps 0, 2, 4.
		if (polygon.isClosed() && nrP % 2 == 0)
			polygon.setTagVertex(nrP - 1, 2);
		polygon.removeMarkedVertices();
		polygon.update(polygon);
	}
	// end coarsenInterpolation

	/**
	 * Coarsen 'alpha trim'ing curve for n+1 control points in PgPolygon defined by 'polygon'
	 */
	public static void coarsenChaikin(PgPolygon polygon) {

		// Each pair {p(2i), p(2i+1)} is mapped back through the inverse
		// of the Chaikin corner cut, then neighbouring pairs are averaged.
		double alpha = 0.25;
		double beta = 1 - alpha;
		// alpha 0.25, beta 0.75, beta² - alpha² = 0.5. So m0k0 = 1.5, m0k1 = -0.5, m1k0 = -1/3,
		// m1k1 = 4/3. This inverts q0 = 0.75 p0 + 0.25 p1 and q1 = 0.25 p0 + 0.75 p1.
		double m0k0 =
			beta / (beta * beta - alpha * alpha); //coefs
		double m0k1 =
			-alpha / (beta * beta - alpha * alpha);
		double m1k0 = -alpha / beta;
		double m1k1 = 1 / beta;
		int n0, half;
		boolean odd = false;

		n0 = polygon.getNumVertices();
		// Fewer than 2 vertices: the curve is left unchanged.
		if (n0 < 2)
			return;
		PdVector[] cpv;
		// An odd count is padded with a copy of the last vertex so the points pair up. Example: 5
		// becomes 6, half = 3.
		if (n0 % 2 == 1) {
			odd = true;
			cpv = new PdVector[n0 + 1];
			for (int i = 0; i < n0; i++)
				cpv[i] = polygon.getVertex(i);
			cpv[n0] = PdVector.copyNew(cpv[n0 - 1]);
			// make even
			n0++;
		} else {
			cpv = polygon.getVertices();
		}

		half = n0 / 2;
		PdVector[] cpvdash;
		// A closed curve gets half points; an open one gets one more, to keep both ends. Example:
		// open 6 gives 4.
		if (polygon.isClosed()) {
			cpvdash = new PdVector[half];
		} else {
			cpvdash = new PdVector[half + 1];
		}

		// invert the corner cut; the second point uses the already restored first one
		for (int i = 0; i < n0 / 2; i++) {
			cpv[i * 2] = PdVector.blendNew(m0k0, cpv[i * 2], m0k1, cpv[i * 2 + 1]);
			cpv[i * 2 + 1] =
				PdVector.blendNew(m1k0, cpv[i * 2], m1k1, cpv[i * 2 + 1]);
		}
		// average cp's
		for (int i = 1; i < half; i++)
			cpvdash[i] =
				PdVector.blendNew(.5, cpv[2 * i - 1], .5, cpv[2 * i]);

		// Closed curves average first and last point, open curves keep both ends.
		if (polygon.isClosed()) {
			cpvdash[0] = PdVector.blendNew(.5, cpv[0], .5, cpv[n0 - 1]);
			// order polygon to new number of points
			polygon.setNumVertices(half);

		} else {
			cpvdash[0] = cpv[0];
			cpvdash[half] = cpv[n0 - 1];
			// order polygon to new number of points
			polygon.setNumVertices(half + 1);
		}

		polygon.setVertices(cpvdash);

		// attach new node colors
		if (polygon.hasVertexColors()) {
			Color[] vcol = polygon.getVertexColors();
			for (int i = 0; i < half; i++) {
				// New vertex i takes the color of old vertex 2i. Reading at 2i >= i while walking
				// forward means no source is overwritten before it is read.
				vcol[i] = new Color(vcol[i * 2].getRGB());
			}
			if (!polygon.isClosed()) {
				// After padding, n0 - 2 is the original last vertex. Example: 5 vertices, n0 = 6,
				// index 4.
				if (odd) {
					vcol[half] = new Color(vcol[n0 - 2].getRGB());
				} else {
					vcol[half] = new Color(vcol[n0 - 1].getRGB());
				}
			}
		}
		polygon.update(polygon);
	}

	/**
	 * Refine Chaikin curve for n+1 control points in PgPolygon defined by 'polygon'
	 */
	public static void refineChaikin(PgPolygon polygon) {

		// cp's = {p0, p1, p2, ... , pn} ->
		// [a1*p0+b1*p1, a2*p0+b2*p1, a1*p1+b1*p2, a2*p1+b2*p2, ...,
		//	a1*pn+b1*p0, a2*pn+b2*p0]
		//
		double alpha = 0.25;
		double beta = 1 - alpha;
		int n0;

		n0 = polygon.getNumVertices();
		if (n0 < 2)
			return;
		PdVector[] cpvdash;
		// Each of the n0 - 1 segments yields two points, and a closed curve adds its wrap segment.
		// Open curves lose their end points. Example: 4 open gives 6, 4 closed gives 8.
		if (polygon.isClosed()) {
			cpvdash = new PdVector[2 * n0];
		} else {
			cpvdash = new PdVector[2 * n0 - 2];
		}
		PdVector[] cpv = polygon.getVertices();

		// average cp's
		for (int i = 0; i < n0 - 1; i++) {
			// New points lie at 1/4 and 3/4 along segment i.
			cpvdash[2 * i] = PdVector.blendNew(beta, cpv[i], alpha, cpv[i + 1]);
			cpvdash[2 * i + 1] =
				PdVector.blendNew(alpha, cpv[i], beta, cpv[i + 1]);
		}
		if (polygon.isClosed()) {
			cpvdash[2 * n0 - 2] =
				PdVector.blendNew(beta, cpv[n0 - 1], alpha, cpv[0]);
			cpvdash[2 * n0 - 1] =
				PdVector.blendNew(alpha, cpv[n0 - 1], beta, cpv[0]);
		}
		if (polygon.isClosed()) {
			polygon.setNumVertices(2 * n0);
		} else {
			polygon.setNumVertices(2 * n0 - 2);
		}
		polygon.setVertices(cpvdash);

		if (polygon.hasVertexColors()) {
			Color[] vcol = polygon.getVertexColors();
			// walk backwards so that source colors are not overwritten
			for (int i = n0 - 1; i > 0; i--) {
				vcol[2 * i - 1] = new Color(vcol[i].getRGB());
				vcol[2 * i - 2] = new Color(vcol[i - 1].getRGB());
			}
			if (polygon.isClosed()) {
				// The wrap segment takes the colors of the old last and first vertices.
				vcol[2 * n0 - 2] = new Color(vcol[2 * n0 - 3].getRGB());
				vcol[2 * n0 - 1] = new Color(vcol[0].getRGB());
			}
		}
		polygon.update(polygon);
	}

	/**
	 * Four-point interpolatory refinement
	 * for n+1 control points in PgPolygon defined by 'polygon'.
	 */
	public static void refineDLG(PgPolygon polygon) {

		// keeps control polygon points
		// cp's = {p0, p1, p2, ... , pn} ->
		// [p0, a1*p0+b1*p1+c1*p2, p1, a1*p0+b1*p1+b1*p2+a1*p3, p2, ...]
		//
		double boundaryMorph = 0.5;
		// Interior stencil -1/16, 9/16, 9/16, -1/16 sums to 1, so old points stay and new ones are
		// weighted averages. Example: open 4 gives 7, closed 4 gives 8.
		double alpha = 0.5625;
		double beta = -0.0625;
		int n0;

		n0 = polygon.getNumVertices();
		if (n0 < 2)
			return;
		PdVector[] cpvdash;
		if (polygon.isClosed()) {
			cpvdash = new PdVector[2 * n0];
		} else {
			cpvdash = new PdVector[2 * n0 - 1];
		}
		PdVector[] cpv = polygon.getVertices();

		// old points go to the even positions
		for (int i = 0; i < n0; i++) {
			cpvdash[2 * i] = PdVector.copyNew(cpv[i]);
		}
		if (polygon.isClosed()) {
			// With only two points there is no four-point neighbourhood, so the midpoint fills
			// both gaps.
			if (n0 == 2) {
				cpvdash[1] = PdVector.blendNew(.5, cpv[0], .5, cpv[1]);
				cpvdash[3] = PdVector.blendNew(.5, cpv[0], .5, cpv[1]);
			} else {
				// Closed curves wrap the indices: the points next to the seam use p(n0-1), p0 and
				// p1.
				cpvdash[1] =
					PdVector.blendNew(beta, cpv[n0 - 1], alpha, cpv[0]);
				cpvdash[1].blendBase(cpvdash[1], alpha, cpv[1]);
				cpvdash[1].blendBase(cpvdash[1], beta, cpv[2]);
				cpvdash[2 * n0 - 3] =
					PdVector.blendNew(beta, cpv[0], alpha, cpv[n0 - 1]);
				cpvdash[2 * n0 - 3].blendBase(
					cpvdash[2 * n0 - 3],
					alpha,
					cpv[n0 - 2]);
				cpvdash[2 * n0 - 3].blendBase(
					cpvdash[2 * n0 - 3],
					beta,
					cpv[n0 - 3]);
				cpvdash[2 * n0 - 1] =
					PdVector.blendNew(beta, cpv[1], alpha, cpv[0]);
				cpvdash[2 * n0 - 1].blendBase(
					cpvdash[2 * n0 - 1],
					alpha,
					cpv[n0 - 1]);
				cpvdash[2 * n0 - 1].blendBase(
					cpvdash[2 * n0 - 1],
					beta,
					cpv[n0 - 2]);
			}
		} else {
			if (n0 == 2) {
				cpvdash[1] = PdVector.blendNew(.5, cpv[0], .5, cpv[1]);
			} else {
				// The open end stencil 0.5, 0.5625, -0.0625 also sums to 1.
				cpvdash[1] =
					PdVector.blendNew(boundaryMorph, cpv[0], alpha, cpv[1]);
				cpvdash[1].blendBase(cpvdash[1], beta, cpv[2]);
				cpvdash[2 * n0 - 3] =
					PdVector.blendNew(
						boundaryMorph,
						cpv[n0 - 1],
						alpha,
						cpv[n0 - 2]);
				cpvdash[2 * n0 - 3].blendBase(
					cpvdash[2 * n0 - 3],
					beta,
					cpv[n0 - 3]);
			}
		}

		// This fills the interior odd slots 3 to 2n0-5, one between p(i-1) and p(i).
		for (int i = 2; i < n0 - 1; i++) {
			cpvdash[2 * i - 1] =
				PdVector.blendNew(beta, cpv[i - 2], alpha, cpv[i - 1]);
			cpvdash[2 * i - 1].blendBase(cpvdash[2 * i - 1], alpha, cpv[i]);
			cpvdash[2 * i - 1].blendBase(
				cpvdash[2 * i - 1],
				beta,
				cpv[i + 1]);
		}

		if (polygon.isClosed()) {
			polygon.setNumVertices(2 * n0);
		} else {
			polygon.setNumVertices(2 * n0 - 1);
		}
		polygon.setVertices(cpvdash);
		if (polygon.hasVertexColors()) {
			Color[] vcol = polygon.getVertexColors();
			// spread old colors backwards, then average the new odd positions
			for (int i = n0 - 1; i > 0; i--) {
				vcol[2 * i] = new Color(vcol[i].getRGB());
			}
			for (int i = 0; i < n0 - 1; i++) {
				// Each new odd vertex gets the integer mean of its neighbours' RGB values, rounded
				// down.
				vcol[2 * i + 1] =
					new Color(
						(vcol[2 * i].getRed() + vcol[2 * i + 2].getRed()) / 2,
						(vcol[2 * i].getGreen() + vcol[2 * i + 2].getGreen())
							/ 2,
						(vcol[2 * i].getBlue() + vcol[2 * i + 2].getBlue())
							/ 2);
			}
			if (polygon.isClosed()) {
				vcol[2 * n0 - 1] =
					new Color(
						(vcol[2 * n0 - 2].getRed() + vcol[0].getRed()) / 2,
						(vcol[2 * n0 - 2].getGreen() + vcol[0].getGreen()) / 2,
						(vcol[2 * n0 - 2].getBlue() + vcol[0].getBlue())
							/ 2);
			}
		}
		polygon.update(polygon);
	}
}

package jvx.numeric;

import jv.geom.PgElementSet;

/**
 * Line integral convolution texture of a vector field on a triangulated surface.
 */
public class PnLIC {
	/** Lay out a texture with cells of size pixels per triangle. */
	public PnLIC(PgElementSet geom, int size, int border, PnGeodesicRK rk) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Get the width of the texture. */
	public int getTextureWidth() {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Get the height of the texture. */
	public int getTextureHeight() {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the convolution width. */
	public void setConvolutionWidth(int width) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the minimal convolution width. */
	public void setMinConvolutionWidth(int width) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Set the coarseness of the noise. */
	public void setCoarseness(double coarseness) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Fill the cell of an element. */
	public void makeElement(int element) {
		throw new UnsupportedOperationException("not written yet");
	}
	/** Get the pixels of the texture. */
	public int[] getPixArray(int[] pix) {
		throw new UnsupportedOperationException("not written yet");
	}
}

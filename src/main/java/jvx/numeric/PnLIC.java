package jvx.numeric;

import jv.geom.PgElementSet;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;

import jvx.geom.PgPolygonOnElementSet;

/**
 * Line integral convolution texture of a vector field on a triangulated surface. Each triangle
 * gets a square cell of the texture, its vertices 0, 1, 2 at the cell's corners (0, 0),
 * (size, 0), (0, size); the cells fill rows of ceil(sqrt(number of elements)) cells. A pixel
 * is the mean of a white noise over the texture, sampled along the streamline through it.
 */
public class PnLIC {
	/** Surface. */
	protected PgElementSet m_geom;
	/** Tracer of the streamlines. */
	protected PnGeodesicRK m_rk;
	/** Pixels per side of a cell, pixels between cells, cells per row. */
	protected int m_size, m_border, m_cols;
	/** Texture size in pixels. */
	protected int m_width, m_height;
	/** Pixels traced each way where the field is strongest, and where it is weakest. */
	protected int m_conv = 10, m_minConv = 10;
	/** Side in pixels of the squares of constant noise. */
	protected int m_grain = 1;
	/** Largest field length, computed on first use. */
	protected double m_maxLength = -1.;
	/** ARGB pixels, made on first use. */
	protected int[] m_pix;
	/** Streamline buffer. */
	protected PgPolygonOnElementSet m_line;

	/** Lay out a texture with cells of size pixels per triangle and give the elements their texture coordinates. */
	public PnLIC(PgElementSet geom, int size, int border, PnGeodesicRK rk) {
		m_geom = geom;
		m_size = size;
		m_border = border;
		m_rk = rk;
		int n = geom.getNumElements();
		m_cols = Math.max(1, (int) Math.ceil(Math.sqrt(n)));
		m_width = m_cols * (size + border);
		m_height = (n + m_cols - 1) / m_cols * (size + border);
		geom.assureElementTextures();
		for (int i = 0; i < n; i++)
			for (int k = 0; k < 3; k++)
				geom.getElementTextures()[i][k].set(new double[] {(x(i) + (k == 1 ? size : 0)) / (double) m_width,
					(y(i) + (k == 2 ? size : 0)) / (double) m_height});
	}
	/** Get the left pixel column of the cell of an element. */
	private int x(int e) { return e % m_cols * (m_size + m_border); }
	/** Get the top pixel row of the cell of an element. */
	private int y(int e) { return e / m_cols * (m_size + m_border); }
	/** Get the width of the texture. */
	public int getTextureWidth() { return m_width; }
	/** Get the height of the texture. */
	public int getTextureHeight() { return m_height; }
	/** Set the convolution width: the pixels traced each way where the field is strongest. */
	public void setConvolutionWidth(int width) { m_conv = width; }
	/** Set the minimal convolution width: the pixels traced each way where the field vanishes. */
	public void setMinConvolutionWidth(int width) { m_minConv = width; }
	/** Set the coarseness of the noise in [0, 1]: 0 varies per pixel, 1 per tenth of a cell. */
	public void setCoarseness(double coarseness) {
		m_grain = 1 + (int) (coarseness * m_size / 10.);
	}
	/** Get the noise at the barycentric point of an element. */
	private double noise(int e, PdVector b) {
		int h = (int) ((x(e) + b.m_data[1] * m_size) / m_grain) * 73856093
			^ (int) ((y(e) + b.m_data[2] * m_size) / m_grain) * 19349663;
		h = ((h >>> 16) ^ h) * 0x45d9f3b;
		h = ((h >>> 16) ^ h) * 0x45d9f3b;
		return (((h >>> 16) ^ h) & 0xffff) / 65535.;
	}
	/**
	 * Fill the cell of an element, with a margin of one pixel beyond the triangle. Streamlines
	 * are traced in steps of half a pixel of the shorter side at vertex 0.
	 */
	public void makeElement(int element) {
		if (m_pix == null) {
			m_pix = new int[m_width * m_height];
			m_line = new PgPolygonOnElementSet(m_geom);
			for (int i = 0; i < m_rk.m_field.getNumVectors(); i++)
				m_maxLength = Math.max(m_maxLength, m_rk.m_field.getVector(i).length());
		}
		double h = Math.min(m_geom.getEdgeLength(element, 1), m_geom.getEdgeLength(element, 2)) / (2. * m_size);
		for (int py = 0; py < m_size; py++)
			for (int px = 0; px < m_size; px++) {
				double s = (px + .5) / m_size, t = (py + .5) / m_size, r = Math.max(1., s + t);
				if (r > 1. + 1. / m_size)
					continue;
				PdBary b = new PdBary(1. - (s + t) / r, s / r, t / r);
				int len = m_minConv + (int) Math.round((m_conv - m_minConv)
					* Math.min(1., m_rk.getVector(element, b).length() / m_maxLength));
				double sum = 0.;
				int n = 0;
				for (int dir = 1; dir >= -1; dir -= 2) {
					m_rk.solve(m_line, element, b, dir * h, 2 * len);
					for (int j = dir > 0 ? 0 : 1; j < m_line.getNumVertices(); j++, n++)
						sum += noise(m_line.getElement(j), m_line.getBary(j));
				}
				// The mean of n samples varies about 1/sqrt(n) as much as the noise: stretch it back.
				double v = .5 + (sum / n - .5) * Math.sqrt(n) / 2.;
				int g = (int) Math.round(255. * Math.max(0., Math.min(1., v)));
				m_pix[(y(element) + py) * m_width + x(element) + px] = 0xff000000 | g << 16 | g << 8 | g;
			}
	}
	/** Get the ARGB pixels of the texture, in pix if it is large enough. */
	public int[] getPixArray(int[] pix) {
		if (pix == null || pix.length < m_width * m_height)
			pix = new int[m_width * m_height];
		if (m_pix != null)
			System.arraycopy(m_pix, 0, pix, 0, m_pix.length);
		return pix;
	}
}

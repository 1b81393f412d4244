package jv.vecmath;

/**
 * Vector of doubles, e.g. a vertex, normal or texture coordinate. The size is
 * the length of m_data. Angles are measured in degrees.
 */
public class PdVector extends P_Vector {
	/** Entries of the vector. */
	public double[] m_data;

	/** Create an empty vector. */
	public PdVector() {
		m_data = new double[0];
	}
	/** Create a zero vector of the given size. */
	public PdVector(int size) {
		m_data = new double[size];
	}
	/** Create the vector (x, y, z). */
	public PdVector(double x, double y, double z) {
		m_data = new double[] {x, y, z};
	}
	/** Get the number of entries. */
	public int getSize() { return m_data.length; }
	/** Set the number of entries, keeping the leading ones and padding with 0. */
	public void setSize(int size) {
		if (size == m_data.length)
			return;
		double[] data = new double[size];
		System.arraycopy(m_data, 0, data, 0, Math.min(size, m_data.length));
		m_data = data;
	}
	/** Get entry i. */
	public double getEntry(int i) { return m_data[i]; }
	/** Set the entries, taking over the size of the argument. */
	public void set(double[] data) {
		m_data = data.clone();
	}
	/** Copy entries and tags of v into this vector, taking over its size. */
	public void copy(PdVector v) {
		if (v == this)
			return;
		if (m_data.length != v.m_data.length)
			m_data = new double[v.m_data.length];
		System.arraycopy(v.m_data, 0, m_data, 0, m_data.length);
		m_tags = v.m_tags;
	}
	/** Create a copy of v, or null if v is null. */
	public static PdVector copyNew(PdVector v) {
		if (v == null)
			return null;
		PdVector w = new PdVector(v.m_data.length);
		w.copy(v);
		return w;
	}
	/** Create a deep copy of an array; null entries stay null. */
	public static PdVector[] copyNew(PdVector[] v) {
		if (v == null)
			return null;
		PdVector[] w = new PdVector[v.length];
		for (int i = 0; i < v.length; i++)
			w[i] = copyNew(v[i]);
		return w;
	}
	/**
	 * Copy num vectors of src, starting at srcInd, into dst starting at dstInd.
	 * Values are copied into the existing vectors of dst; null entries of dst get
	 * new copies.
	 */
	public static void copy(PdVector[] dst, int dstInd, PdVector[] src, int srcInd, int num) {
		for (int i = 0; i < num; i++) {
			if (dst[dstInd + i] == null)
				dst[dstInd + i] = copyNew(src[srcInd + i]);
			else
				dst[dstInd + i].copy(src[srcInd + i]);
		}
	}
	/**
	 * Resize an array to num vectors of the given size. Existing vectors are kept
	 * (resized), new ones are zero vectors. The array itself is returned when its
	 * length already fits.
	 */
	public static PdVector[] realloc(PdVector[] v, int num, int size) {
		PdVector[] w = (v != null && v.length == num) ? v : new PdVector[num];
		for (int i = 0; i < num; i++) {
			if (v != null && i < v.length && v[i] != null) {
				w[i] = v[i];
				w[i].setSize(size);
			} else
				w[i] = new PdVector(size);
		}
		return w;
	}
	/** Add v to this vector. */
	public void add(PdVector v) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] += v.m_data[i];
	}
	/** Add s*v to this vector. */
	public void add(double s, PdVector v) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] += s * v.m_data[i];
	}
	/** Set this vector to a+b. */
	public void add(PdVector a, PdVector b) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a.m_data[i] + b.m_data[i];
	}
	/** Subtract v from this vector. */
	public void sub(PdVector v) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] -= v.m_data[i];
	}
	/** Set this vector to a-b. */
	public void sub(PdVector a, PdVector b) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a.m_data[i] - b.m_data[i];
	}
	/** Create the vector a-b. */
	public static PdVector subNew(PdVector a, PdVector b) {
		PdVector w = new PdVector(a.m_data.length);
		w.sub(a, b);
		return w;
	}
	/** Multiply this vector by s. */
	public void multScalar(double s) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] *= s;
	}
	/** Set this vector to a*v + b*w, taking over the size of v. */
	public void blend(double a, PdVector v, double b, PdVector w) {
		if (m_data.length != v.m_data.length)
			m_data = new double[v.m_data.length];
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a * v.m_data[i] + b * w.m_data[i];
	}
	/** Create the vector a*v + b*w. */
	public static PdVector blendNew(double a, PdVector v, double b, PdVector w) {
		PdVector r = new PdVector(v.m_data.length);
		r.blend(a, v, b, w);
		return r;
	}
	/** Set this vector to base + s*v. */
	public void blendBase(PdVector base, double s, PdVector v) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = base.m_data[i] + s * v.m_data[i];
	}
	/** Get the dot product of a and b. */
	public static double dot(PdVector a, PdVector b) {
		double d = 0.;
		for (int i = 0; i < a.m_data.length; i++)
			d += a.m_data[i] * b.m_data[i];
		return d;
	}
	/** Get the squared length. */
	public double sqrLength() { return dot(this, this); }
	/** Get the length. */
	public double length() { return Math.sqrt(sqrLength()); }
	/** Get the squared distance to v. */
	public double sqrDist(PdVector v) {
		double d = 0.;
		for (int i = 0; i < m_data.length; i++) {
			double t = m_data[i] - v.m_data[i];
			d += t * t;
		}
		return d;
	}
	/** Get the distance to v. */
	public double dist(PdVector v) { return Math.sqrt(sqrDist(v)); }
	/**
	 * Scale this vector to unit length.
	 * @return false, leaving the vector unchanged, if it is zero.
	 */
	public boolean normalize() {
		return setLength(1.);
	}
	/**
	 * Scale this vector to the given length.
	 * @return false, leaving the vector unchanged, if it is zero.
	 */
	public boolean setLength(double len) {
		double l = length();
		if (l == 0.)
			return false;
		multScalar(len / l);
		return true;
	}
	/** Get the angle between a and b in degrees, in [0, 180]; 0 if one is zero. */
	public static double angle(PdVector a, PdVector b) {
		double l = a.length() * b.length();
		if (l == 0.)
			return 0.;
		double c = dot(a, b) / l;
		return Math.toDegrees(Math.acos(Math.max(-1., Math.min(1., c))));
	}
	/** Set this 3-vector to the cross product a x b; a or b may be this vector. */
	public void cross(PdVector a, PdVector b) {
		double x = a.m_data[1] * b.m_data[2] - a.m_data[2] * b.m_data[1];
		double y = a.m_data[2] * b.m_data[0] - a.m_data[0] * b.m_data[2];
		double z = a.m_data[0] * b.m_data[1] - a.m_data[1] * b.m_data[0];
		if (m_data.length != 3)
			m_data = new double[3];
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}
	/** Create the cross product a x b of two 3-vectors. */
	public static PdVector crossNew(PdVector a, PdVector b) {
		PdVector w = new PdVector(3);
		w.cross(a, b);
		return w;
	}
	/**
	 * Set this 3-vector to the unit normal (p2-p1) x (p3-p1) of the plane through
	 * three points.
	 * @return false if the points are collinear; this vector is then zero.
	 */
	public boolean normalOfPlane(PdVector p1, PdVector p2, PdVector p3) {
		cross(subNew(p2, p1), subNew(p3, p1));
		return normalize();
	}
	/**
	 * Set this vector to a unit vector orthogonal to v, of the size of v: the unit
	 * axis along the smallest entry of v, made orthogonal to v.
	 * @return false if v is zero; this vector is then that unit axis.
	 */
	public boolean normalToVector(PdVector v) {
		int n = v.m_data.length, k = 0;
		for (int i = 1; i < n; i++)
			if (Math.abs(v.m_data[i]) < Math.abs(v.m_data[k]))
				k = i;
		double vv = v.sqrLength();
		double s = vv == 0. ? 0. : v.m_data[k] / vv;
		double[] d = new double[n];
		for (int i = 0; i < n; i++)
			d[i] = (i == k ? 1. : 0.) - s * v.m_data[i];
		setData(d);
		normalize();
		return vv != 0.;
	}
	/** Set this vector to M*this for a square matrix M. */
	public void leftMultMatrix(PdMatrix m) {
		leftMultMatrix(m, this);
	}
	/** Set this vector to M*v; v may be this vector. */
	public void leftMultMatrix(PdMatrix m, PdVector v) {
		double[] d = new double[m.m_data.length];
		for (int i = 0; i < d.length; i++) {
			double s = 0.;
			for (int j = 0; j < v.m_data.length; j++)
				s += m.m_data[i][j] * v.m_data[j];
			d[i] = s;
		}
		setData(d);
	}
	/**
	 * Apply a 4x4 affine matrix to a 3-vector v and store the result in this
	 * vector: this = R*v + (isPoint ? t : 0), with R the upper left 3x3 block and t
	 * the first three entries of the last column. v may be this vector.
	 */
	public void leftMultAffin(PdMatrix m, PdVector v, boolean isPoint) {
		double[] d = new double[3];
		for (int i = 0; i < 3; i++) {
			double[] row = m.m_data[i];
			d[i] = row[0] * v.m_data[0] + row[1] * v.m_data[1] + row[2] * v.m_data[2]
				+ (isPoint ? row[3] : 0.);
		}
		setData(d);
	}
	/** Store d as entries, reusing m_data when the size fits. */
	private void setData(double[] d) {
		if (m_data.length != d.length)
			m_data = d;
		else
			System.arraycopy(d, 0, m_data, 0, d.length);
	}
}

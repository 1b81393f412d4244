package jv.vecmath;

/**
 * Vector of integers, e.g. the vertex indices of an element. The size is the
 * length of m_data.
 */
public class PiVector extends P_Vector {
	/** Entries of the vector. */
	public int[] m_data;

	/** Create an empty vector. */
	public PiVector() {
		m_data = new int[0];
	}
	/** Create a zero vector of the given size. */
	public PiVector(int size) {
		m_data = new int[size];
	}
	/** Create the vector (a, b, c). */
	public PiVector(int a, int b, int c) {
		m_data = new int[] {a, b, c};
	}
	/** Create the vector (a, b, c, d). */
	public PiVector(int a, int b, int c, int d) {
		m_data = new int[] {a, b, c, d};
	}
	/** Get the number of entries. */
	public int getSize() { return m_data.length; }
	/** Set the number of entries, keeping the leading ones and padding with 0. */
	public void setSize(int size) {
		if (size == m_data.length)
			return;
		int[] data = new int[size];
		System.arraycopy(m_data, 0, data, 0, Math.min(size, m_data.length));
		m_data = data;
	}
	/** Get entry i. */
	public int getEntry(int i) { return m_data[i]; }
	/** Set entry i to value; an index at or beyond the size enlarges the vector. */
	public void setEntry(int i, int value) {
		if (i >= m_data.length)
			setSize(i + 1);
		m_data[i] = value;
	}
	/** Copy entries and tags of v into this vector, taking over its size. */
	public void copy(PiVector v) {
		if (v == this)
			return;
		if (m_data.length != v.m_data.length)
			m_data = new int[v.m_data.length];
		System.arraycopy(v.m_data, 0, m_data, 0, m_data.length);
		m_tags = v.m_tags;
	}
	/** Create a copy of v, or null if v is null. */
	public static PiVector copyNew(PiVector v) {
		if (v == null)
			return null;
		PiVector w = new PiVector(v.m_data.length);
		w.copy(v);
		return w;
	}
	/** Create a deep copy of an array; null entries stay null. */
	public static PiVector[] copyNew(PiVector[] v) {
		if (v == null)
			return null;
		PiVector[] w = new PiVector[v.length];
		for (int i = 0; i < v.length; i++)
			w[i] = copyNew(v[i]);
		return w;
	}
	/** Reverse the order of the entries, e.g. to flip the orientation of an element. */
	public void invert() {
		for (int i = 0, j = m_data.length - 1; i < j; i++, j--) {
			int t = m_data[i];
			m_data[i] = m_data[j];
			m_data[j] = t;
		}
	}
	/** Get the first index holding value, or -1. */
	public int getIndexOf(int value) {
		for (int i = 0; i < m_data.length; i++)
			if (m_data[i] == value)
				return i;
		return -1;
	}
}

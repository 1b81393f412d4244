package jv.vecmath;

/**
 * Base class of vectors, holding their tags. Tag 1 marks a vector (selected
 * vertex or element), tag 2 marks it for deletion.
 */
public abstract class P_Vector {
	/** Bits of the tags set on this vector. */
	protected long m_tags;

	/** Set a tag. */
	public void setTag(int tag) { m_tags |= 1L << tag; }
	/** Clear a tag. */
	public void clearTag(int tag) { m_tags &= ~(1L << tag); }
	/** Check whether a tag is set. */
	public boolean hasTag(int tag) { return (m_tags & (1L << tag)) != 0; }
	/** Get the number of entries. */
	public abstract int getSize();
	/** Set the number of entries, keeping the leading ones. */
	public abstract void setSize(int size);
}

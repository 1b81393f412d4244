package jv.geom;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
 * Vector field on a point set: one vector per vertex or one per element, and a
 * factor for the drawn length of the vectors.
 */
public class PgVectorField extends PsObject {
	/** Value of getBasedOn(): one vector per vertex. */
	public static final int VERTEX_BASED = 0;
	/** Value of getBasedOn(): one vector per element. */
	public static final int ELEMENT_BASED = 1;
	/** Dimension of the vectors. */
	protected int m_dimOfVectors;
	/** VERTEX_BASED or ELEMENT_BASED. */
	protected int m_basedOn = VERTEX_BASED;
	/** Vectors; the array length is the number of vectors. */
	protected PdVector[] m_vector = new PdVector[0];
	/** Point set this field belongs to, null if none. */
	protected PgPointSet m_geom;
	/** Factor of the drawn length of the vectors; its panel is shown in the panel of the field. */
	protected PuDouble m_length;

	/** Create an empty vertex based field of vectors of dimension dimOfVectors. */
	public PgVectorField(int dimOfVectors) {
		m_dimOfVectors = dimOfVectors;
		m_length = new PuDouble(PsConfig.getMessage("Length"), this);
		if (getClass() == PgVectorField.class)
			init();
	}
	/** Initialize the length factor to 1 in [0, 10]. */
	public void init() {
		super.init();
		m_length.setDefBounds(0., 10., .1, 1.);
		m_length.setDefValue(1.);
		m_length.init();
	}
	/** Get the dimension of the vectors. */
	public int getDimOfVectors() { return m_dimOfVectors; }
	/** Get VERTEX_BASED (0) or ELEMENT_BASED (1). */
	public int getBasedOn() { return m_basedOn; }
	/** Set VERTEX_BASED (0) or ELEMENT_BASED (1). */
	public void setBasedOn(int basedOn) { m_basedOn = basedOn; }
	/** Get the number of vectors. */
	public int getNumVectors() { return m_vector.length; }
	/** Set the number of vectors, keeping the leading ones; new vectors are zero. */
	public void setNumVectors(int num) {
		m_vector = PdVector.realloc(m_vector, num, m_dimOfVectors);
	}
	/** Get vector i (not a copy). */
	public PdVector getVector(int i) { return m_vector[i]; }
	/** Copy the values of v into vector i. */
	public void setVector(int i, PdVector v) { m_vector[i].copy(v); }
	/** Get the array of vectors (not a copy). */
	public PdVector[] getVectors() { return m_vector; }
	/** Get the point set this field belongs to. */
	public PgPointSet getGeometry() { return m_geom; }
	/** Set the point set this field belongs to; it becomes the father, informed about changes of the field. */
	public void setGeometry(PgPointSet geom) {
		m_geom = geom;
		setParent(geom);
	}
	/** Get the factor of the drawn length of the vectors. */
	public double getLength() { return m_length.getValue(); }
	/** Make this field a deep copy of src: name, dimension, basis, vectors and length factor, but not the geometry. */
	public void copy(PgVectorField src) {
		if (src == this)
			return;
		setName(src.getName());
		m_dimOfVectors = src.m_dimOfVectors;
		m_basedOn = src.m_basedOn;
		m_vector = PdVector.copyNew(src.m_vector);
		m_length.setValue(src.getLength());
	}
}

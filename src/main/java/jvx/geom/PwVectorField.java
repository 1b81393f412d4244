package jvx.geom;

import jv.function.PuFunction;
import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * Modeling of a tangent vector field from a formula: three expressions in x, y, z evaluated at
 * the element centres or the vertices and projected into the tangent planes.
 */
public class PwVectorField extends PsObject {
	/** Name of the vector field made on the geometry. */
	public static final String FIELD_NAME = "Vector Field";
	/** Surface. */
	protected PgElementSet m_geom;
	/** Display showing the surface, may be null. */
	protected PvDisplayIf m_disp;
	/** The x, y and z component of the field. */
	protected PuFunction m_function;
	/** PgVectorField.VERTEX_BASED or ELEMENT_BASED. */
	protected int m_basedOn;

	/** Create the workshop showing its results in the display. */
	public PwVectorField(PvDisplayIf display) {
		setName("Vector Field Modeling");
		m_disp = display;
		m_function = new PuFunction();
		if (getClass() == PwVectorField.class)
			init();
	}
	/** Reset the formula to the rotation about the z axis, based on elements. */
	public void init() {
		super.init();
		m_function.setNumFunctions(3);
		m_function.setExpression("-y", 0);
		m_function.setExpression("x", 1);
		m_function.setExpression("0", 2);
		m_basedOn = PgVectorField.ELEMENT_BASED;
	}
	/** Set the surface. */
	public void setGeometry(PgElementSet geom) {
		m_geom = geom;
	}
	/** Get the function of the three components. */
	public PuFunction getFunction() { return m_function; }
	/** Get PgVectorField.VERTEX_BASED or ELEMENT_BASED. */
	public int getBasedOn() { return m_basedOn; }
	/** Set PgVectorField.VERTEX_BASED or ELEMENT_BASED. */
	public void setBasedOn(int basedOn) { m_basedOn = basedOn; }
	/**
	 * Evaluate the formula at the element centres or vertices, project the vectors into the
	 * tangent planes and store them as the field named FIELD_NAME, added if missing.
	 * @return false, changing nothing, if an expression can't be evaluated.
	 */
	public boolean apply() {
		boolean onElements = m_basedOn == PgVectorField.ELEMENT_BASED;
		if (onElements)
			m_geom.makeElementNormals();
		else
			m_geom.makeVertexNormals();
		int num = onElements ? m_geom.getNumElements() : m_geom.getNumVertices();
		PdVector[] vec = new PdVector[num];
		double[] val = new double[3];
		for (int i = 0; i < num; i++) {
			PdVector p = onElements ? PwModel.centre(m_geom.getVertices(), m_geom.getElement(i)) : m_geom.getVertex(i);
			if (!m_function.eval(val, p.m_data)) {
				PsDebug.warning("cannot evaluate the vector field expressions");
				return false;
			}
			PdVector n = onElements ? m_geom.getElementNormal(i) : m_geom.getVertexNormals()[i];
			vec[i] = new PdVector(val[0], val[1], val[2]);
			vec[i].add(-PdVector.dot(vec[i], n), n);
		}
		PgVectorField field = null;
		for (int i = 0; i < m_geom.getNumVectorFields(); i++)
			if (FIELD_NAME.equals(m_geom.getVectorField(i).getName()))
				field = m_geom.getVectorField(i);
		if (field == null) {
			field = new PgVectorField(3);
			field.setName(FIELD_NAME);
			m_geom.addVectorField(field);
		}
		field.setBasedOn(m_basedOn);
		field.setNumVectors(num);
		for (int i = 0; i < num; i++)
			field.setVector(i, vec[i]);
		// The field reports its change; it passes it on to the geometry, its father.
		field.update(field);
		if (m_disp != null)
			m_disp.update(m_geom);
		return true;
	}
}

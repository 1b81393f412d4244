package jv.geom;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.Vector;

import jv.project.PgGeometry;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Set of vertices with optional normals, colors, texture coordinates, vector
 * fields and a texture image. The length of the vertex array is the number of
 * vertices; the arrays of vertex data are kept aligned with it.
 */
public class PgPointSet extends PgGeometry {
	/** Vertices; the array length is the number of vertices. */
	protected PdVector[] m_vertex = new PdVector[0];
	/** Unit vertex normals of size 3, null if missing. */
	protected PdVector[] m_vertexNormal;
	/**
	 * Vertex colors, null if missing. Shrinking the number of vertices keeps the
	 * longer array, so that callers may still read the old colors while compacting them.
	 */
	protected Color[] m_vertexColor;
	/** Texture coordinates of size 2 of the vertices, null if missing. */
	protected PdVector[] m_vertexTexture;
	/** Vector fields of type PgVectorField belonging to this point set. */
	protected Vector<PgVectorField> m_vectorField = new Vector<PgVectorField>();
	/** Texture image, null if missing. */
	protected PgTexture m_texture;
	/** Show-flags read by the display. */
	protected boolean m_bShowVertices = true, m_bShowVertexColors, m_bShowVertexNormals;

	/** Create an empty point set in 3-space. */
	public PgPointSet() {
		this(3);
	}
	/** Create an empty point set whose vertices have dimension dim. */
	public PgPointSet(int dim) {
		super(dim);
		if (getClass() == PgPointSet.class)
			init();
	}
	/** Get the number of vertices. */
	public int getNumVertices() { return m_vertex.length; }
	/**
	 * Set the number of vertices, keeping the leading ones; new vertices are zero
	 * vectors. Existing vertex data and vertex based vector fields are resized alike.
	 */
	public void setNumVertices(int num) {
		m_vertex = PdVector.realloc(m_vertex, num, m_dim);
		if (m_vertexNormal != null)
			m_vertexNormal = PdVector.realloc(m_vertexNormal, num, 3);
		if (m_vertexTexture != null)
			m_vertexTexture = PdVector.realloc(m_vertexTexture, num, 2);
		if (m_vertexColor != null && m_vertexColor.length < num)
			m_vertexColor = resize(m_vertexColor, num, Color.black);
		for (int i = 0; i < getNumVectorFields(); i++) {
			if (getVectorField(i).getBasedOn() == PgVectorField.VERTEX_BASED)
				getVectorField(i).setNumVectors(num);
		}
	}
	/** Get the array of vertices (not a copy). */
	public PdVector[] getVertices() { return m_vertex; }
	/** Get vertex i (not a copy). */
	public PdVector getVertex(int i) { return m_vertex[i]; }
	/** Copy the values of v into vertex i. */
	public void setVertex(int i, PdVector v) { m_vertex[i].copy(v); }
	/** Set the number of vertices to the length of v and copy the values of v. */
	public void setVertices(PdVector[] v) {
		setNumVertices(v.length);
		for (int i = 0; i < v.length; i++)
			m_vertex[i].copy(v[i]);
	}
	/** Append a copy of v as a new vertex. @return index of the new vertex. */
	public int addVertex(PdVector v) {
		int n = m_vertex.length;
		setNumVertices(n + 1);
		m_vertex[n].copy(v);
		return n;
	}
	/** Get the index of a vertex equal to v within 1e-10, or -1. */
	public int hasVertex(PdVector v) {
		for (int i = 0; i < m_vertex.length; i++) {
			if (m_vertex[i].getSize() == v.getSize() && m_vertex[i].sqrDist(v) < 1.e-20)
				return i;
		}
		return -1;
	}
	/** Set a tag on vertex i, e.g. 2 to mark it for removal. */
	public void setTagVertex(int i, int tag) { m_vertex[i].setTag(tag); }
	/** Remove the vertices tagged 2, keeping the vertex data aligned. @return number of removed vertices. */
	public int removeMarkedVertices() {
		boolean[] keep = new boolean[m_vertex.length];
		int num = unmarked(m_vertex, keep);
		if (num > 0)
			removeVertices(keep);
		return num;
	}
	/** Set keep[i] to whether v[i] lacks tag 2. @return the number of vectors with tag 2. */
	protected static int unmarked(P_Vector[] v, boolean[] keep) {
		int num = 0;
		for (int i = 0; i < keep.length; i++) {
			keep[i] = !v[i].hasTag(2);
			if (!keep[i])
				num++;
		}
		return num;
	}
	/**
	 * Remove the vertices i with keep[i] false, keeping all vertex data and vertex
	 * based vector fields aligned.
	 * @return map from old to new vertex index, -1 for removed vertices.
	 */
	protected int[] removeVertices(boolean[] keep) {
		int n = m_vertex.length, num = 0;
		int[] map = new int[n];
		for (int i = 0; i < n; i++)
			map[i] = keep[i] ? num++ : -1;
		int[] ind = new int[num];
		for (int i = 0; i < n; i++)
			if (map[i] >= 0)
				ind[map[i]] = i;
		m_vertex = (PdVector[]) select(m_vertex, ind, false);
		m_vertexNormal = (PdVector[]) select(m_vertexNormal, ind, false);
		m_vertexColor = (Color[]) select(m_vertexColor, ind, false);
		m_vertexTexture = (PdVector[]) select(m_vertexTexture, ind, false);
		for (int i = 0; i < getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() == PgVectorField.VERTEX_BASED && vf.m_vector.length == n)
				vf.m_vector = (PdVector[]) select(vf.m_vector, ind, false);
		}
		return map;
	}
	/**
	 * Set vertex j and its data to the mean of vertices a and b: position, normal
	 * (unit), color, texture coordinates and vectors of vertex based fields.
	 */
	protected void setVertexMidpoint(int j, int a, int b) {
		m_vertex[j].blend(.5, m_vertex[a], .5, m_vertex[b]);
		if (m_vertexNormal != null) {
			m_vertexNormal[j].blend(.5, m_vertexNormal[a], .5, m_vertexNormal[b]);
			m_vertexNormal[j].normalize();
		}
		if (m_vertexTexture != null)
			m_vertexTexture[j].blend(.5, m_vertexTexture[a], .5, m_vertexTexture[b]);
		if (m_vertexColor != null)
			m_vertexColor[j] = mean(m_vertexColor[a], m_vertexColor[b]);
		for (int i = 0; i < getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() == PgVectorField.VERTEX_BASED)
				vf.getVector(j).blend(.5, vf.getVector(a), .5, vf.getVector(b));
		}
	}

	/** Get the array of vertex normals, null if missing. */
	public PdVector[] getVertexNormals() { return m_vertexNormal; }
	/** Get the normal of vertex i. */
	public PdVector getVertexNormal(int i) { return m_vertexNormal[i]; }
	/** Check whether vertex normals exist. */
	public boolean hasVertexNormals() { return m_vertexNormal != null; }
	/** Allocate vertex normals, or resize them to the number of vertices, keeping existing ones. */
	public void assureVertexNormals() {
		m_vertexNormal = PdVector.realloc(m_vertexNormal, m_vertex.length, 3);
	}
	/**
	 * Compute unit vertex normals. A point set has no surface, so this does
	 * nothing here; element sets override it.
	 * @return true if normals were computed.
	 */
	public boolean makeVertexNormals() { return false; }

	/** Get the array of vertex colors, null if missing; it may be longer than the number of vertices. */
	public Color[] getVertexColors() { return m_vertexColor; }
	/** Get the color of vertex i. */
	public Color getVertexColor(int i) { return m_vertexColor[i]; }
	/** Set the color of vertex i, allocating the colors if missing. */
	public void setVertexColor(int i, Color color) {
		assureVertexColors();
		m_vertexColor[i] = color;
	}
	/** Check whether vertex colors exist. */
	public boolean hasVertexColors() { return m_vertexColor != null; }
	/** Allocate vertex colors (black) if missing or too short, keeping existing ones. */
	public void assureVertexColors() {
		if (m_vertexColor == null || m_vertexColor.length < m_vertex.length)
			m_vertexColor = resize(m_vertexColor, m_vertex.length, Color.black);
	}

	/** Get the array of vertex texture coordinates, null if missing. */
	public PdVector[] getVertexTextures() { return m_vertexTexture; }
	/** Check whether vertex texture coordinates exist. */
	public boolean hasVertexTextures() { return m_vertexTexture != null; }
	/** Set the texture image. */
	public void setTexture(PgTexture texture) { m_texture = texture; }
	/** Get the texture image, null if missing. */
	public PgTexture getTexture() { return m_texture; }

	/** Add a vector field and make this point set its geometry. @return index of the field. */
	public int addVectorField(PgVectorField vf) {
		if (!m_vectorField.contains(vf))
			m_vectorField.addElement(vf);
		vf.setGeometry(this);
		return m_vectorField.indexOf(vf);
	}
	/** Remove a vector field. */
	public void removeVectorField(PgVectorField vf) {
		if (m_vectorField.removeElement(vf) && vf.getGeometry() == this)
			vf.setGeometry(null);
	}
	/** Remove all vector fields. */
	public void removeAllVectorFields() {
		while (!m_vectorField.isEmpty())
			removeVectorField(m_vectorField.lastElement());
	}
	/** Get the number of vector fields. */
	public int getNumVectorFields() { return m_vectorField.size(); }
	/** Get vector field i. */
	public PgVectorField getVectorField(int i) { return m_vectorField.elementAt(i); }

	/** Show or hide the vertices. */
	public void showVertices(boolean flag) { m_bShowVertices = flag; }
	/** Check whether the vertices are shown. */
	public boolean isShowVertices() { return m_bShowVertices; }
	/** Show or hide the vertex colors. */
	public void showVertexColors(boolean flag) { m_bShowVertexColors = flag; }
	/** Show or hide the vertex normals. */
	public void showVertexNormals(boolean flag) { m_bShowVertexNormals = flag; }

	/** Get the diagonal of the bounding box of the vertices, 0 without vertices. */
	public double getDiameter() {
		if (m_vertex.length == 0)
			return 0.;
		double sum = 0.;
		for (int k = 0; k < m_vertex[0].getSize(); k++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int i = 0; i < m_vertex.length; i++) {
				if (k >= m_vertex[i].getSize())
					continue;
				min = Math.min(min, m_vertex[i].m_data[k]);
				max = Math.max(max, m_vertex[i].m_data[k]);
			}
			sum += (max - min) * (max - min);
		}
		return Math.sqrt(sum);
	}
	/**
	 * Make this point set a deep copy of src: dimension, vertices with tags,
	 * normals, colors, texture coordinates, copies of the vector fields, the texture
	 * and the show-flags. Name, displays and listeners stay.
	 */
	public void copy(PgPointSet src) {
		if (src == this)
			return;
		m_dim = src.m_dim;
		m_vertex = PdVector.copyNew(src.m_vertex);
		m_vertexNormal = PdVector.copyNew(src.m_vertexNormal);
		m_vertexColor = src.m_vertexColor == null ? null : src.m_vertexColor.clone();
		m_vertexTexture = PdVector.copyNew(src.m_vertexTexture);
		removeAllVectorFields();
		for (int i = 0; i < src.getNumVectorFields(); i++) {
			PgVectorField vf = new PgVectorField(src.getVectorField(i).getDimOfVectors());
			vf.copy(src.getVectorField(i));
			addVectorField(vf);
		}
		m_texture = src.m_texture;
		m_bShowVertices = src.m_bShowVertices;
		m_bShowVertexColors = src.m_bShowVertexColors;
		m_bShowVertexNormals = src.m_bShowVertexNormals;
	}

	/** Get a copy of colors of length num, new entries set to fill. */
	protected static Color[] resize(Color[] colors, int num, Color fill) {
		Color[] c = new Color[num];
		int n = colors == null ? 0 : Math.min(num, colors.length);
		if (n > 0)
			System.arraycopy(colors, 0, c, 0, n);
		for (int i = n; i < num; i++)
			c[i] = fill;
		return c;
	}
	/** Get the mean of two colors. */
	protected static Color mean(Color a, Color b) {
		return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2,
			(a.getBlue() + b.getBlue()) / 2);
	}
	/**
	 * Get the array of the entries a[ind[i]], of the component type of a, or null
	 * if a is null. With copy, vectors and arrays of vectors are copied, which is
	 * needed when an index occurs more than once.
	 */
	protected static Object[] select(Object[] a, int[] ind, boolean copy) {
		if (a == null)
			return null;
		Object[] b = (Object[]) Array.newInstance(a.getClass().getComponentType(), ind.length);
		for (int i = 0; i < ind.length; i++) {
			Object o = a[ind[i]];
			if (copy && o instanceof PdVector)
				o = PdVector.copyNew((PdVector) o);
			else if (copy && o instanceof PiVector)
				o = PiVector.copyNew((PiVector) o);
			else if (copy && o instanceof PdVector[])
				o = PdVector.copyNew((PdVector[]) o);
			b[i] = o;
		}
		return b;
	}
}

package jv.geom;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Surface made of polygonal elements, each given by the indices of its vertices
 * in order. Neighbour k of element i lies across the edge opposite local vertex
 * k, i.e. the edge from local vertex k+1 to k+2 (modulo the size of the
 * element), and is -1 on the boundary. The arrays of element data (neighbours,
 * normals, colors, texture coordinates, element based vector fields) are kept
 * aligned with the elements.
 */
public class PgElementSet extends PgPointSet {
	/** Elements as vertex indices; the array length is the number of elements. */
	protected PiVector[] m_element = new PiVector[0];
	/** Neighbours of the elements, null until makeNeighbour() was called. */
	protected PiVector[] m_neighbour;
	/** Unit element normals of size 3, null if missing. */
	protected PdVector[] m_elementNormal;
	/** Element colors and back colors, null if missing. */
	protected Color[] m_elementColor, m_elementBackColor;
	/** Texture coordinates of size 2 of the corners of each element, null if missing. */
	protected PdVector[][] m_elementTexture;
	/** Dimension given to new elements while there are none to look at. */
	protected int m_dimOfElements = 3;
	/** Colors of elements without own color. */
	protected Color m_globalElementColor = Color.white, m_globalElementBackColor = Color.white;
	/** Show-flags read by the display. */
	protected boolean m_bShowElements = true, m_bShowElementColors, m_bShowElementTexture, m_bShowBackface = true;

	/** Create an empty element set in 3-space. */
	public PgElementSet() {
		this(3);
	}
	/** Create an empty element set whose vertices have dimension dim. */
	public PgElementSet(int dim) {
		super(dim);
		m_bShowVertices = false;
		if (getClass() == PgElementSet.class)
			init();
	}

	/** Get the number of elements. */
	public int getNumElements() { return m_element.length; }
	/**
	 * Set the number of elements, keeping the leading ones; new elements have the
	 * current dimension of elements and zero entries. Element data is resized alike.
	 */
	public void setNumElements(int num) {
		int dim = getDimOfElements(), n = m_element.length;
		if (dim <= 0)
			dim = m_dimOfElements;
		PiVector[] e = new PiVector[num];
		System.arraycopy(m_element, 0, e, 0, Math.min(n, num));
		for (int i = n; i < num; i++)
			e[i] = new PiVector(dim);
		m_element = e;
		resizeElementData(n);
	}
	/** Resize the element data to the number of elements, filling entries from index first on. */
	private void resizeElementData(int first) {
		int num = m_element.length;
		if (m_neighbour != null) {
			m_neighbour = Arrays.copyOf(m_neighbour, num);
			for (int i = first; i < num; i++) {
				m_neighbour[i] = new PiVector(m_element[i].getSize());
				Arrays.fill(m_neighbour[i].m_data, -1);
			}
		}
		if (m_elementNormal != null)
			m_elementNormal = PdVector.realloc(m_elementNormal, num, 3);
		if (m_elementColor != null)
			m_elementColor = resize(m_elementColor, num, m_globalElementColor);
		if (m_elementBackColor != null)
			m_elementBackColor = resize(m_elementBackColor, num, m_globalElementBackColor);
		if (m_elementTexture != null) {
			m_elementTexture = Arrays.copyOf(m_elementTexture, num);
			for (int i = first; i < num; i++)
				m_elementTexture[i] = PdVector.realloc(null, m_element[i].getSize(), 2);
		}
		for (int i = 0; i < getNumVectorFields(); i++) {
			if (getVectorField(i).getBasedOn() == PgVectorField.ELEMENT_BASED)
				getVectorField(i).setNumVectors(num);
		}
	}
	/**
	 * Get the dimension of the elements: their common size, -1 if the sizes
	 * differ, or the dimension last set if there are no elements.
	 */
	public int getDimOfElements() {
		if (m_element.length == 0)
			return m_dimOfElements;
		int dim = m_element[0].getSize();
		for (int i = 1; i < m_element.length; i++)
			if (m_element[i].getSize() != dim)
				return -1;
		return dim;
	}
	/** Resize every element to dim entries, keeping the leading ones; the neighbours are dropped. */
	public void setDimOfElements(int dim) {
		m_dimOfElements = dim;
		m_neighbour = null;
		for (int i = 0; i < m_element.length; i++)
			m_element[i].setSize(dim);
	}
	/** Get the array of elements (not a copy). */
	public PiVector[] getElements() { return m_element; }
	/** Get element i (not a copy). */
	public PiVector getElement(int i) { return m_element[i]; }
	/** Copy the entries of el into element i. */
	public void setElement(int i, PiVector el) { m_element[i].copy(el); }
	/** Append a copy of el as a new element. @return index of the new element. */
	public int addElement(PiVector el) {
		int n = m_element.length;
		if (n == 0)
			m_dimOfElements = el.getSize();
		m_element = Arrays.copyOf(m_element, n + 1);
		m_element[n] = PiVector.copyNew(el);
		resizeElementData(n);
		return n;
	}
	/** Remove the elements tagged 2, keeping the element data aligned. @return number of removed elements. */
	public int removeMarkedElements() {
		boolean[] keep = new boolean[m_element.length];
		int num = unmarked(m_element, keep);
		if (num > 0)
			removeElements(keep);
		return num;
	}
	/** Remove the elements i with keep[i] false, keeping the element data aligned and the neighbours valid. */
	protected void removeElements(boolean[] keep) {
		int num = 0;
		for (int i = 0; i < keep.length; i++)
			if (keep[i])
				num++;
		int[] ind = new int[num];
		for (int i = 0, j = 0; i < keep.length; i++)
			if (keep[i])
				ind[j++] = i;
		m_element = (PiVector[]) select(m_element, ind, false);
		selectElementData(ind, keep.length, false);
		if (m_neighbour != null)
			makeNeighbour();
	}
	/**
	 * Replace the data of the elements by that of the old elements ind[i], where
	 * the elements have already been replaced. Texture coordinates of the corners
	 * are taken over as they are; element based vector fields are only changed if
	 * they had one vector per old element. The neighbours are left to the caller.
	 */
	private void selectElementData(int[] ind, int oldNum, boolean copy) {
		m_elementNormal = (PdVector[]) select(m_elementNormal, ind, copy);
		m_elementColor = (Color[]) select(m_elementColor, ind, copy);
		m_elementBackColor = (Color[]) select(m_elementBackColor, ind, copy);
		m_elementTexture = (PdVector[][]) select(m_elementTexture, ind, copy);
		for (int i = 0; i < getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED && vf.m_vector.length == oldNum)
				vf.m_vector = (PdVector[]) select(vf.m_vector, ind, copy);
		}
	}
	/**
	 * Remove vertices as the point set does, renumber the elements, and remove the
	 * elements which use a removed vertex.
	 */
	protected int[] removeVertices(boolean[] keep) {
		int[] map = super.removeVertices(keep);
		boolean[] keepEl = new boolean[m_element.length];
		boolean removeEl = false;
		for (int i = 0; i < m_element.length; i++) {
			int[] d = m_element[i].m_data;
			keepEl[i] = true;
			for (int k = 0; k < d.length; k++) {
				d[k] = map[d[k]];
				if (d[k] < 0)
					keepEl[i] = false;
			}
			removeEl |= !keepEl[i];
		}
		if (removeEl)
			removeElements(keepEl);
		return map;
	}
	/** Remove the vertices used by no element, renumbering the elements. @return number of removed vertices. */
	public int removeUnusedVertices() {
		boolean[] used = new boolean[m_vertex.length];
		for (int i = 0; i < m_element.length; i++)
			for (int k = 0; k < m_element[i].m_data.length; k++)
				used[m_element[i].m_data[k]] = true;
		int num = 0;
		for (int i = 0; i < used.length; i++)
			if (!used[i])
				num++;
		if (num > 0)
			removeVertices(used);
		return num;
	}

	/** Compute the neighbours of all elements by matching their edges; -1 on the boundary. */
	public void makeNeighbour() {
		long nv = m_vertex.length;
		HashMap<Long, int[]> open = new HashMap<Long, int[]>();
		m_neighbour = new PiVector[m_element.length];
		for (int i = 0; i < m_element.length; i++) {
			m_neighbour[i] = new PiVector(m_element[i].getSize());
			Arrays.fill(m_neighbour[i].m_data, -1);
		}
		for (int i = 0; i < m_element.length; i++) {
			int[] d = m_element[i].m_data;
			int s = d.length;
			if (s < 3)
				continue;
			for (int k = 0; k < s; k++) {
				int a = d[(k + 1) % s], b = d[(k + 2) % s];
				if (a == b)
					continue;
				Long key = Long.valueOf(Math.min(a, b) * nv + Math.max(a, b));
				int[] other = open.remove(key);
				if (other == null) {
					open.put(key, new int[] {i, k});
				} else {
					m_neighbour[i].m_data[k] = other[0];
					m_neighbour[other[0]].m_data[other[1]] = i;
				}
			}
		}
	}
	/** Get the neighbours of the elements, null if never computed. */
	public PiVector[] getNeighbours() { return m_neighbour; }
	/** Get the length of the edge of element i opposite its local vertex k. */
	public double getEdgeLength(int i, int k) {
		int[] d = m_element[i].m_data;
		return m_vertex[d[(k + 1) % d.length]].dist(m_vertex[d[(k + 2) % d.length]]);
	}
	/** Get the interior angle of element i at its local vertex k, in degrees. */
	public double getVertexAngle(int i, int k) {
		int[] d = m_element[i].m_data;
		int s = d.length;
		PdVector p = m_vertex[d[k]];
		return PdVector.angle(PdVector.subNew(m_vertex[d[(k + 1) % s]], p),
			PdVector.subNew(m_vertex[d[(k + s - 1) % s]], p));
	}
	/**
	 * Get the local index, inside neighbour k of element i, of the vertex opposite
	 * the shared edge, i.e. the slot of that neighbour pointing back across the
	 * edge; -1 on the boundary.
	 */
	public int getOppVertexLocInd(int i, int k) {
		int j = m_neighbour[i].m_data[k];
		if (j < 0)
			return -1;
		int[] d = m_element[i].m_data, f = m_element[j].m_data;
		int a = d[(k + 1) % d.length], b = d[(k + 2) % d.length], t = f.length;
		for (int l = 0; l < t; l++) {
			int c = f[(l + 1) % t], e = f[(l + 2) % t];
			if ((c == a && e == b) || (c == b && e == a))
				return l;
		}
		return -1;
	}

	/** Set n to the area weighted normal of element el: its length is twice the area. */
	private void areaNormal(PiVector el, PdVector n) {
		double x = 0., y = 0., z = 0.;
		int[] d = el.m_data;
		for (int j = 0; j < d.length; j++) {
			double[] p = m_vertex[d[j]].m_data, q = m_vertex[d[(j + 1) % d.length]].m_data;
			double px = p[0], py = p.length > 1 ? p[1] : 0., pz = p.length > 2 ? p[2] : 0.;
			double qx = q[0], qy = q.length > 1 ? q[1] : 0., qz = q.length > 2 ? q[2] : 0.;
			x += (py - qy) * (pz + qz);
			y += (pz - qz) * (px + qx);
			z += (px - qx) * (py + qy);
		}
		n.set(new double[] {x, y, z});
	}
	/** Compute the unit normals of the elements. @return true. */
	public boolean makeElementNormals() {
		m_elementNormal = PdVector.realloc(m_elementNormal, m_element.length, 3);
		for (int i = 0; i < m_element.length; i++) {
			areaNormal(m_element[i], m_elementNormal[i]);
			m_elementNormal[i].normalize();
		}
		return true;
	}
	/** Set normal[v] to the unit area weighted mean of the normals of the elements at vertex v. */
	private PdVector[] computeVertexNormals(PdVector[] normal) {
		for (int i = 0; i < normal.length; i++)
			normal[i].set(new double[3]);
		PdVector n = new PdVector(3);
		for (int i = 0; i < m_element.length; i++) {
			areaNormal(m_element[i], n);
			for (int k = 0; k < m_element[i].m_data.length; k++)
				normal[m_element[i].m_data[k]].add(n);
		}
		for (int i = 0; i < normal.length; i++)
			normal[i].normalize();
		return normal;
	}
	/**
	 * Compute unit vertex normals as area weighted means of the normals of the
	 * adjacent elements.
	 * @return false, changing nothing, if there are no elements.
	 */
	public boolean makeVertexNormals() {
		if (m_element.length == 0)
			return false;
		assureVertexNormals();
		computeVertexNormals(m_vertexNormal);
		return true;
	}
	/**
	 * Give the vertices on a boundary edge their ordinary unit vertex normal again,
	 * e.g. after other normals were written into the vertex normals. Recomputes the neighbours.
	 */
	public void resetBoundaryNormals() {
		assureVertexNormals();
		makeNeighbour();
		PdVector[] plain = computeVertexNormals(PdVector.realloc(null, m_vertex.length, 3));
		for (int i = 0; i < m_element.length; i++) {
			int[] d = m_element[i].m_data;
			for (int k = 0; k < d.length; k++) {
				if (m_neighbour[i].m_data[k] >= 0)
					continue;
				m_vertexNormal[d[(k + 1) % d.length]].copy(plain[d[(k + 1) % d.length]]);
				m_vertexNormal[d[(k + 2) % d.length]].copy(plain[d[(k + 2) % d.length]]);
			}
		}
	}

	/**
	 * Split every element into a fan of triangles from its first vertex. The
	 * triangles keep tags, normal, colors, vectors and corner texture coordinates of
	 * their element; elements with fewer than 3 vertices are dropped. The
	 * neighbours are recomputed.
	 */
	public static void triangulate(PgElementSet geom) {
		int num = 0;
		for (int i = 0; i < geom.m_element.length; i++)
			num += Math.max(0, geom.m_element[i].getSize() - 2);
		PiVector[] tri = new PiVector[num];
		PdVector[][] tex = geom.m_elementTexture == null ? null : new PdVector[num][];
		int[] parent = new int[num];
		for (int i = 0, j = 0; i < geom.m_element.length; i++) {
			PiVector el = geom.m_element[i];
			for (int k = 1; k < el.getSize() - 1; k++, j++) {
				parent[j] = i;
				tri[j] = PiVector.copyNew(el);
				tri[j].m_data = new int[] {el.m_data[0], el.m_data[k], el.m_data[k + 1]};
				if (tex != null) {
					PdVector[] t = geom.m_elementTexture[i];
					tex[j] = new PdVector[] {PdVector.copyNew(t[0]), PdVector.copyNew(t[k]), PdVector.copyNew(t[k + 1])};
				}
			}
		}
		int oldNum = geom.m_element.length;
		geom.m_element = tri;
		geom.m_dimOfElements = 3;
		geom.selectElementData(parent, oldNum, true);
		geom.m_elementTexture = tex;
		geom.makeNeighbour();
	}
	/**
	 * Split every triangle into four at the midpoints of its edges; neighbouring
	 * triangles share the midpoint of their common edge. Midpoints get the mean of
	 * the vertex data, the new triangles the data of their triangle. The neighbours
	 * are recomputed.
	 * @return false, changing nothing, if the elements are not all triangles.
	 */
	public boolean refineGlobalIntoFour() {
		if (getDimOfElements() != 3) {
			PsDebug.warning("refineGlobalIntoFour needs a triangulation");
			return false;
		}
		int ne = m_element.length, nv = m_vertex.length, num = nv;
		HashMap<Long, Integer> midpoint = new HashMap<Long, Integer>();
		int[][] mid = new int[ne][3];
		int[] ends = new int[6 * ne];
		for (int i = 0; i < ne; i++) {
			int[] d = m_element[i].m_data;
			for (int k = 0; k < 3; k++) {
				int a = d[(k + 1) % 3], b = d[(k + 2) % 3];
				Long key = Long.valueOf(Math.min(a, b) * (long) nv + Math.max(a, b));
				Integer m = midpoint.get(key);
				if (m == null) {
					m = Integer.valueOf(num);
					midpoint.put(key, m);
					ends[2 * (num - nv)] = a;
					ends[2 * (num - nv) + 1] = b;
					num++;
				}
				mid[i][k] = m.intValue();
			}
		}
		setNumVertices(num);
		for (int j = nv; j < num; j++)
			setVertexMidpoint(j, ends[2 * (j - nv)], ends[2 * (j - nv) + 1]);
		PiVector[] el = new PiVector[4 * ne];
		PdVector[][] tex = m_elementTexture == null ? null : new PdVector[4 * ne][];
		int[] parent = new int[4 * ne];
		for (int i = 0; i < ne; i++) {
			int[] d = m_element[i].m_data, m = mid[i];
			// m[k] is the midpoint of the edge opposite vertex k.
			int[][] corner = {{d[0], m[2], m[1]}, {m[2], d[1], m[0]}, {m[1], m[0], d[2]}, {m[2], m[0], m[1]}};
			for (int c = 0; c < 4; c++) {
				parent[4 * i + c] = i;
				el[4 * i + c] = PiVector.copyNew(m_element[i]);
				el[4 * i + c].m_data = corner[c];
			}
			if (tex != null) {
				PdVector[] t = m_elementTexture[i];
				PdVector t01 = PdVector.blendNew(.5, t[0], .5, t[1]), t12 = PdVector.blendNew(.5, t[1], .5, t[2]),
					t20 = PdVector.blendNew(.5, t[2], .5, t[0]);
				PdVector[][] tc = {{t[0], t01, t20}, {t01, t[1], t12}, {t20, t12, t[2]}, {t01, t12, t20}};
				for (int c = 0; c < 4; c++)
					tex[4 * i + c] = PdVector.copyNew(tc[c]);
			}
		}
		m_element = el;
		selectElementData(parent, ne, true);
		m_elementTexture = tex;
		makeNeighbour();
		return true;
	}
	/**
	 * Make quadrilaterals connecting numU rings of numV vertices each, ring i being
	 * the vertices i*numV to i*numV+numV-1, each ring closed around: (numU-1)*numV
	 * elements, oriented so that the normals point to the side of the rotation
	 * from one vertex of a ring to the next followed by the step to the next ring.
	 */
	public void makeCylinderConn(int numU, int numV) {
		setNumElements(Math.max(0, numU - 1) * numV);
		setDimOfElements(4);
		for (int i = 0; i < numU - 1; i++) {
			for (int j = 0; j < numV; j++) {
				int[] d = m_element[i * numV + j].m_data;
				d[0] = i * numV + j;
				d[1] = i * numV + (j + 1) % numV;
				d[2] = (i + 1) * numV + (j + 1) % numV;
				d[3] = (i + 1) * numV + j;
			}
		}
	}

	/** Get the array of element normals, null if missing. */
	public PdVector[] getElementNormals() { return m_elementNormal; }
	/** Get the normal of element i. */
	public PdVector getElementNormal(int i) { return m_elementNormal[i]; }
	/** Copy v into the normal of element i, allocating the normals if missing. */
	public void setElementNormal(int i, PdVector v) {
		if (m_elementNormal == null)
			m_elementNormal = PdVector.realloc(null, m_element.length, 3);
		m_elementNormal[i].copy(v);
	}
	/** Check whether element normals exist. */
	public boolean hasElementNormals() { return m_elementNormal != null; }
	/** Get the color of element i, or the global element color if there are no element colors. */
	public Color getElementColor(int i) { return m_elementColor == null ? m_globalElementColor : m_elementColor[i]; }
	/** Set the color of element i, allocating the colors (global color) if missing. */
	public void setElementColor(int i, Color color) {
		assureElementColors();
		m_elementColor[i] = color;
	}
	/** Allocate element colors set to the global element color if missing. */
	public void assureElementColors() {
		if (m_elementColor == null)
			m_elementColor = resize(null, m_element.length, m_globalElementColor);
	}
	/** Check whether element colors exist. */
	public boolean hasElementColors() { return m_elementColor != null; }
	/** Get the back color of element i, or the global back color if there are no back colors. */
	public Color getElementBackColor(int i) {
		return m_elementBackColor == null ? m_globalElementBackColor : m_elementBackColor[i];
	}
	/** Set the back color of element i, allocating the back colors (global back color) if missing. */
	public void setElementBackColor(int i, Color color) {
		if (m_elementBackColor == null)
			m_elementBackColor = resize(null, m_element.length, m_globalElementBackColor);
		m_elementBackColor[i] = color;
	}
	/** Check whether element back colors exist. */
	public boolean hasElementBackColors() { return m_elementBackColor != null; }
	/** Set the color of elements without own color. */
	public void setGlobalElementColor(Color color) { m_globalElementColor = color; }
	/** Set the back color of elements without own back color. */
	public void setGlobalElementBackColor(Color color) { m_globalElementBackColor = color; }
	/** Get the texture coordinates of the corners of the elements, null if missing. */
	public PdVector[][] getElementTextures() { return m_elementTexture; }
	/** Check whether element texture coordinates exist. */
	public boolean hasElementTextures() { return m_elementTexture != null; }
	/** Allocate zero texture coordinates for the corners of the elements if missing. */
	public void assureElementTextures() {
		if (m_elementTexture != null)
			return;
		m_elementTexture = new PdVector[m_element.length][];
		for (int i = 0; i < m_element.length; i++)
			m_elementTexture[i] = PdVector.realloc(null, m_element[i].getSize(), 2);
	}

	/** Show or hide the elements. */
	public void showElements(boolean flag) { m_bShowElements = flag; }
	/** Check whether the elements are shown. */
	public boolean isShowElements() { return m_bShowElements; }
	/** Show or hide the element colors. */
	public void showElementColors(boolean flag) { m_bShowElementColors = flag; }
	/** Check whether the element colors are shown. */
	public boolean isShowElementColors() { return m_bShowElementColors; }
	/** Show or hide the texture on the elements. */
	public void showElementTexture(boolean flag) { m_bShowElementTexture = flag; }
	/** Show or hide the back side of the elements. */
	public void showBackface(boolean flag) { m_bShowBackface = flag; }
	/**
	 * Remove the inspector panel of the given name. The stand-in viewer attaches no
	 * inspectors to geometries, so this does nothing.
	 */
	public void removeInspector(String name) {
	}

	/**
	 * Make this element set a deep copy of src: the point set data as in
	 * PgPointSet.copy, the elements with tags, neighbours, normals, colors, texture
	 * coordinates, global colors and show-flags.
	 */
	public void copy(PgElementSet src) {
		if (src == this)
			return;
		super.copy(src);
		m_element = PiVector.copyNew(src.m_element);
		m_neighbour = PiVector.copyNew(src.m_neighbour);
		m_elementNormal = PdVector.copyNew(src.m_elementNormal);
		m_elementColor = src.m_elementColor == null ? null : src.m_elementColor.clone();
		m_elementBackColor = src.m_elementBackColor == null ? null : src.m_elementBackColor.clone();
		m_elementTexture = null;
		if (src.m_elementTexture != null) {
			m_elementTexture = new PdVector[src.m_elementTexture.length][];
			for (int i = 0; i < m_elementTexture.length; i++)
				m_elementTexture[i] = PdVector.copyNew(src.m_elementTexture[i]);
		}
		m_dimOfElements = src.m_dimOfElements;
		m_globalElementColor = src.m_globalElementColor;
		m_globalElementBackColor = src.m_globalElementBackColor;
		m_bShowElements = src.m_bShowElements;
		m_bShowElementColors = src.m_bShowElementColors;
		m_bShowElementTexture = src.m_bShowElementTexture;
		m_bShowBackface = src.m_bShowBackface;
	}
}

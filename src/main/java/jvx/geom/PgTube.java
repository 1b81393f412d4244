package jvx.geom;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Tube around given polygon or around elements (of a surfaceElementSet,
 * defines a "thickened edges" set)
 *
 * As base a given polygon in 3D is taken, a moving frame is computed along which
 * then a cicular cross section is generated with a user defined radius and user
 * defined discretization (number of edges around) of the circle.
 */

public class PgTube	extends PgElementSet {
/** Optional element set for generation of thickened edges surface. */
	protected PgElementSet		m_elementSet;
/** Polygon Generator. */
	protected PgPolygon		m_polygon;
/** Number of computed frames. */
	protected int				m_numFrames;
/** Array of computed frame(s). */
	protected PgFrame[]			m_frame;
/** Number of edges to approximate circle. */
	protected PuInteger m_discr;
	private		int				m_defDiscr		= 5;
/** Radius of tube. */
	protected	PuDouble		m_thickness;
/** Default radius of tube. */
	private		double			m_defThickness	= 0.5;

/** Radius of tube. */
	public PuDouble getThickness() { return m_thickness; }
	public void setThickness(double h) {
		m_thickness.setValue(h);
	}
/**
 *	PgTube constructor.
 */
	public PgTube (int dim) {
		super(dim);
		setTag(7);
		m_discr 		= new PuInteger(PsConfig.getMessage("discr"),	this);
		m_thickness	= new PuDouble(PsConfig.getMessage("thickness"),this);
		// Only an exact PgTube initialises here; subclasses call init() themselves once their own
		// fields are set.
		if (getClass() == PgTube.class)
			init();
	}
/** Set element set for generation of thickened edges. */
	public void setElementSet(PgElementSet elementSet) {
		if (elementSet == null) {
			PsDebug.warning("missing elementSet");
			return;
		}
		m_elementSet = elementSet;
		// Registration makes changes of the element set call update(elementSet), which rebuilds
		// the thickened edges; they are built at once here.
		m_elementSet.addUpdateListener(this);
		update(m_elementSet);
	}
/**
 * Update module if need be. Regenerates the tube if the base geometry
 * or one of the parameters has changed.
 * @param sender object which has changed.
 */
	public boolean update(Object sender) {
		// A polygon change recomputes the frames before the tube; discretisation and thickness
		// changes reuse the existing frames. If both bases are set, the polygon wins.
		if (sender != null && sender == m_elementSet) {
			generateThickEdges();
			return super.update(this);
		}
		if (sender != null && sender == m_polygon) {
			generateFrames();
			generateTube();
			return super.update(this);
		}
		if (sender == m_discr) {
			if (m_polygon != null)
				generateTube();
			else
			if (m_elementSet != null) 
				generateThickEdges();
			return super.update(this);
		}
		if (sender == m_thickness) {
			if (m_polygon != null)
				generateTube();
			else
			if (m_elementSet != null) 
				generateThickEdges();
			return super.update(this);
		}
		return super.update(sender);
	}

/** Number of edges to approximate circle. */
	public PuInteger getDiscr() { return m_discr; }
	public void setDiscr(int n) {
		m_discr.setValue(n);
	}
/** Default radius of swept tube. */
	public void setDefThickness(double r) { m_defThickness = r; }

//--------------------------------------------------------------------
/** 
 * Compute sweeping tube around center polygon. 
 */
	public void generateTube () {
		// m_numFrames stays 0 until generateFrames() has built frames on a polygon; the tube is
		// then empty.
		if (m_polygon == null || m_numFrames == 0) {
			PsDebug.warning("missing polygon or frames");
			setNumVertices(0);
			setNumElements(0);
			return;
		}
		double radius;		// radius of tube.
		int numV;			// current vertex index.
		int i, kk;

	//	Generate vertices and normals.
		radius = m_thickness.getValue();
		int discr   = m_discr.getValue();
		// There is one ring of discr vertices per frame, e.g. 10 frames with discr 5 give 50
		// vertices.
		setNumVertices(m_numFrames * discr);	
		assureVertexNormals();
		double cosine[] = new double[discr];
		double sine[]	= new double[discr];
		// discr 5 gives rings sampled every 72 degrees, starting at e2.
		double step		= 2*Math.PI / discr;
		for (i=0; i<discr; i++) {
			double arg = step * i;
			cosine[i] = Math.cos(arg);
			sine[i]	  = Math.sin(arg);
		}
		numV = 0;
		for ( i = 0; i < m_numFrames; i++) {
			for (kk = 0; kk < discr; kk++) {
				// The normal is cos*e2 + sin*e3, and the vertex lies radius away from the frame
				// base along it.
				m_vertexNormal[numV].blend(cosine[kk], m_frame[i].e2, 
										   sine[kk], m_frame[i].e3);
				m_vertex[numV].blend(1.0, m_frame[i].base, radius,
									 m_vertexNormal[numV]);
				numV++;
			 }
		}
		makeCylinderConn(m_numFrames, discr);
		// Build face normals.
		makeElementNormals();
	}
/** 
 * Compute moving frames along the center polygon.
 */
	public PgFrame[] generateFrames() {
		if (m_polygon == null) {
			PsDebug.warning("missing polygon");
			return null;
		}
		int i, num;
	
	//	Check and prepare arrays.
		num	 = m_polygon.getNumVertices();
		m_numFrames = num;
		// A closed polygon gets one extra frame back at vertex 0, so the last ring closes the
		// tube.
		if (m_polygon.isClosed())
			m_numFrames++;
		m_frame = PgFrame.realloc(
			m_frame, m_numFrames, m_dim);
		PdVector xRef		= new PdVector ( m_dim);
		PgFrame fLeft		= new PgFrame  ( m_dim);
		PgFrame fRight		= new PgFrame  ( m_dim);
		PdVector vector[]	= m_polygon.getVertices();

	//	Prepare arrays and init first frame.
		double len		= 0.0;
		// The first edge of nonzero length sets the initial tangent. With fewer than two vertices,
		// or with all vertices coincident, no frames are built.
		for (i = 1; i < num; i++) {
			xRef.sub(vector[i], vector[i-1]);
			len = xRef.length();
			if (len > 0.0)
				break;
		}
		if (len == 0.0) {
			m_numFrames = 0;
			return null;
		}
		fLeft.e1.copy(xRef);		// tangent vector at first point.
		fLeft.e1.normalize();		// Normalize for parallel translation.
		// Any normal of the tangent serves here; e3 = e1 x e2 completes the orthonormal frame.
		fLeft.e2.normalToVector(fLeft.e1);	// Find new mormal of base frame.
		fLeft.e3.cross(fLeft.e1, fLeft.e2);	// Build third frame vector.
		fLeft.base.copy(vector[0]);	// base is the point itself.
		m_frame[0].copy(fLeft);	// Save first frame.
		
	//	Compute and save moving frame vectors and frame.
		for (i = 1; i < m_numFrames-1; i++) {
			xRef.sub(vector[(i+1) % num], vector[i]);
			fRight.parallelTranslate(fLeft, m_frame[i], vector[i], xRef);
			fLeft.copy(fRight);
		} 
		// On a closed polygon the frame carried back to vertex 0 replaces the first frame, so the
		// first and last rings coincide.
		if (m_polygon.isClosed()) {
			xRef.sub(vector[1], vector[0]);
			fRight.parallelTranslate(fLeft, m_frame[m_numFrames-1], vector[0], xRef);
			m_frame[0].copy(m_frame[m_numFrames-1]);
			m_frame[m_numFrames-1].copy(m_frame[m_numFrames-1]);
		} else {
			// On an open polygon the last frame keeps the orientation of the previous one and is
			// only moved to the last vertex.
			fLeft.base.copy(vector[(m_numFrames-1) % num]);
			m_frame[m_numFrames-1].copy(fLeft);
		}
		return m_frame;
	}

/** 
 * Set center polygon for generation of swept tube. This method 
 * must be called each time the polygon is changed and used in an animation
 * process.
 */
	public void setPolygon(PgPolygon polygon) {
		// The polygon is stored and registered, and the tube is built from it at once.
		if (polygon == null) {
			PsDebug.warning("missing polygon");
			return;
		}
		m_polygon = polygon;
		m_polygon.addUpdateListener(this);	// updates this if m_polygon has changed,
		update(m_polygon);
	}


/** 
 * Compute tube elements at edges of elementSet.
 */
	public void generateThickEdges() {
		if (m_elementSet == null) {
			PsDebug.warning("missing elementSet");
			return;
		}
		double radius;					// radius of tube.
		int numV, numVertices, numEl;	// vertex and element index.
		int i, k, kk, elNum, size;

		PgElementSet elementSet = m_elementSet;
		numVertices = elementSet.getNumVertices();
		numEl		= elementSet.getNumElements();
		PdVector vertex[]	 = elementSet.getVertices();
		PiVector element[]	 = elementSet.getElements();
		PdVector n[]		 = elementSet.getVertexNormals();
		// Each source vertex needs a normal, since the top and bottom offsets use it.
		if (numVertices < 1 ||  n == null || n.length < numVertices) {
			PsDebug.warning("original surface has missing normals, no tube computed");
			return;
		}

	//	Generate vertex normal vectors and vertices.
		radius = m_thickness.getValue();
		int discr   = m_discr.getValue();
		PdVector	nSample		= new PdVector (3);
		PdVector	nAdd		= new PdVector (3);
		PdVector	xRef		= new PdVector (3);
		PdVector	e1			= new PdVector (3);
		PdVector	e2			= new PdVector (3);
		// The first numVertices vertices are offset by +radius along the normal, the next by
		// -radius. Each element corner then adds discr arc vertices, e.g. one triangle with discr
		// 5 gives 6 + 15 = 21.
		int numVNew = 2*numVertices;
		for (elNum = 0; elNum < numEl; elNum++) {
			size = element[elNum].getSize();
			numVNew		+= size * discr;
		}
		setNumVertices(numVNew);		// Note: m_vertex reallocated here.
		assureVertexNormals();
		for (i = 0; i < numVertices; i++) {
			m_vertexNormal[i].copy(n[i]);
			m_vertexNormal[i+numVertices].copy(n[i]);
			m_vertexNormal[i+numVertices].multScalar(-1.);
			m_vertex[i].blend(1., vertex[i], radius, n[i]);
			m_vertex[i+numVertices].blend(1., vertex[i], -radius, n[i]);
		}
		double cosine[] = new double[discr];
		double sine[]	= new double[discr];
		// Arguments run from step to discr*step, excluding 0 and pi, which are the top and bottom
		// offset vertices. discr 5 gives 30, 60, ..., 150 degrees.
		double step		= Math.PI / (discr+1);
		for (k=0; k<discr; k++) {
			double arg = step * (k+1);
			cosine[k] = Math.cos(arg);
			sine[k]	  = Math.sin(arg);
		}
		numV = 2*numVertices;
		for (elNum = 0; elNum < numEl; elNum++) {
			size = element[elNum].getSize();
			for (kk = 0; kk < size; kk++) {
				int idx0 = element[elNum].m_data[kk];		// Start index of vertices.
				int idx1 = element[elNum].m_data[(kk+1) % size];

			//	compute directions of adjacent segments.
				xRef.sub(vertex[element[elNum].m_data[(kk+2) % size]], vertex[idx1]);
				xRef.normalize();
				e1.sub(vertex[idx0], vertex[idx1]);
				e1.normalize();
				// The sum of the two unit edge directions points along the bisector of the corner
				// at idx1.
				e2.add(xRef, e1);
			//	compute centre point xc.
				double angle = PdVector.angle(xRef, e1);		// 0 < angle < 180.
				// Nearly opposite edge directions make the bisector almost zero; the normal of the
				// segments in the surface takes its place.
				if (Math.abs(angle) > 179.999)
					e2.cross(n[idx1], xRef);				// segments are collinear
				// This puts the centre point on the bisector at distance radius from both edges. A
				// 90 degree corner with radius 0.5 gives 0.5/sin(45) = 0.707.
				e2.setLength(radius / Math.sin(angle*Math.PI/180. /2.));
										// e2 = CentrePt - P2
				nSample.copy(n[idx1]);
				nSample.setLength(radius);
				// The arc sweeps from the scaled vertex normal toward the bisector direction
				// around vertex idx1.
				for (k = 0; k < discr; k++) {
					nAdd.blend(cosine[k],nSample, sine[k],e2);
					m_vertex[numV].add(vertex[idx1], nAdd);
					numV++;
				}
			}
		}
	//	Set up element connectivity.
		elNum = 0;
		for (i = 0; i < numEl; i++) {
			size = element[i].getSize();
			// Each corner contributes discr+1 quads: one from the top offset, discr-1 between arc
			// vertices, and one to the bottom offset. A triangle with discr 5 gives 18.
			elNum	+= (discr+1) * size;
		}
		setNumElements(elNum);
		setDimOfElements(4);
		elNum = 0;
		numV = 2*numVertices;
		for (i = 0; i < numEl; i++) {
		// Triangle left starting here.
			size = element[i].getSize();
			// firstV remembers the element's first arc so that the last edge can close back onto
			// it.
			int firstV = numV;
			for (kk = 0; kk < size-1; kk++) {
				int vt1 = element[i].m_data[(kk+1) % size];
				int vt2 = element[i].m_data[(kk+2) % size];
				m_element[elNum].m_data[0] = vt1;
				m_element[elNum].m_data[1] = vt2;
				m_element[elNum].m_data[2] = numV+discr;
				m_element[elNum].m_data[3] = numV;
				elNum++;
				numV++;		// Increase vertex counter.
				for (k=0; k< discr-1; k++) {
					m_element[elNum].m_data[0] = numV-1;
					m_element[elNum].m_data[1] = numV+discr-1;
					m_element[elNum].m_data[2] = numV+discr;
					m_element[elNum].m_data[3] = numV;
					elNum++;
					numV++;
				}
				m_element[elNum].m_data[0] = numV-1;
				m_element[elNum].m_data[1] = numV+discr-1;
				// Adding numVertices selects the bottom offset copy of each vertex.
				m_element[elNum].m_data[2] = vt2+numVertices;
				m_element[elNum].m_data[3] = vt1+numVertices;
				elNum++;
			}
			// After the loop kk equals size-1, so this edge joins the last arc to the first one.
			int vt1 = element[i].m_data[(kk+1) % size];
			int vt2 = element[i].m_data[(kk+2) % size];
			m_element[elNum].m_data[0] = vt1;
			m_element[elNum].m_data[1] = vt2;
			m_element[elNum].m_data[2] = firstV;
			m_element[elNum].m_data[3] = numV;
			elNum++;
			numV++;		// Increase vertex counter.
			firstV++;
			for (k=0; k< discr-1; k++) {
				m_element[elNum].m_data[0] = numV-1;
				m_element[elNum].m_data[1] = firstV-1;
				m_element[elNum].m_data[2] = firstV;
				m_element[elNum].m_data[3] = numV;
				elNum++;
				numV++;
				firstV++;
			}
			m_element[elNum].m_data[0] = numV-1;
			m_element[elNum].m_data[1] = firstV-1;
			m_element[elNum].m_data[2] = vt2+numVertices;
			m_element[elNum].m_data[3] = vt1+numVertices;
			elNum++;
		}

	//	Set up element neighbourhood information.
		makeNeighbour();
		makeElementNormals();
		makeVertexNormals();
	}
/** 
 * Initialize module.
 */
	public void init() {
		super.init();
		// With a minimum of 2 the tube has at least two edges around.
		m_discr.setDefBounds(2, 20, 1, 2);
		m_discr.setDefValue(m_defDiscr);
		m_discr.init();
		m_thickness.setDefBounds(0.01, 5., 0.1, 1.);
		m_thickness.setDefValue(m_defThickness);
		m_thickness.init();
		// A polygon base takes precedence over an element set; with neither, the old frames are
		// discarded.
		if (m_polygon != null)
			update(m_polygon);		// This will immediately call generateTube()
		else
		if (m_elementSet != null)
			update(m_elementSet);	// This will immediately call generateThickEdges()
		else {
			m_frame = null;
			m_numFrames = 0;
		}
	}

/** Remove any references to element set. */
	public void removeElementSet() {
		if (m_elementSet == null)
			return;
		m_elementSet.removeUpdateListener(this);
		m_elementSet = null;
		// Re-initialising rebuilds from a remaining polygon, or clears the frames.
		init();
	}
/** Set default discretization of tube. */
	public void setDefDiscr(int n) { m_defDiscr = n; }

/** Remove any references to polygon. */
	public void removePolygon() {
		if (m_polygon == null)
			return;
		m_polygon.removeUpdateListener(this);
		m_polygon = null;
		init();
	}
}

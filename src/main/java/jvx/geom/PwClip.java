/*
 * Cuts an element set along a level set of a user function of the vertex coordinates, keeping the
 * side chosen by m_bPositive. setGeometry stores a pristine copy and adopts the caller's geometry
 * as the target, so each clip rebuilds that target from the copy and changes the caller's object.
 * For every element, vertices on the visible side are kept; for a vertex on the hidden side, the
 * edge points where the function reaches the level are found by root finding and inserted. Colors,
 * textures and vector fields are carried over or interpolated. Level and function changes in the
 * info panel trigger a fresh clip, and cancel restores the copy.
 */
package jvx.geom;

import java.util.Vector;

import jv.function.PuFunction;
import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import jvx.numeric.PnRootFinder;

/**
* Clip an element set at a level set of an implicit function.
* The function is evaluated at the vertex coordinates of the
* input geometry, and elements are cut where the function
* crosses the level.
*/
public class PwClip extends PsObject {

	protected PsDialog				m_dialog;
	protected PgElementSet			m_saveGeom;
	protected PgElementSet			m_clipGeom;
	
	protected PuFunction			m_function;
	/**
	 * With level 0 and the positive side visible, this keeps the region outside the sphere of
	 * radius sqrt(2) around (1,0,0).
	 */
	protected String				m_defaultFunction = "(u-1)*(u-1)+v*v+w*w-2";
	protected PuDouble				m_clipConst;
	protected boolean				m_bPositive;
	/**
	 * Live fields of the clipped geometry, resized and refilled by clip, while m_saveVf holds
	 * their untouched copies.
	 */
	protected PgVectorField[]		m_vf;
	protected PgVectorField[]		m_saveVf;
	/**
	 * Set in setGeometry when at least one element-based (hasEVf) or vertex-based (hasVVf) field
	 * exists, so clip skips field work otherwise.
	 */
	protected boolean				hasEVf = false;
	protected boolean				hasVVf = false;
/**
 * Empty Constructor.
 */
public PwClip() {
	m_clipConst = new PuDouble(PsConfig.getMessage("Level"),this);
	m_function = new PuFunction();
	m_function.setParent(this);
	m_function.setName(PsConfig.getMessage("ClipAtLevelFunction"));
	m_function.setNumFunctions(1);
	// A subclass skips init and must call it itself.
	if (this.getClass() == PwClip.class) {
		 this.init();
	}
}
/**
* Signals whether the positive side (values of function above the level) should be visible.
* When set to true, the function should have values above the level
* at the inside of the visibility domain, otherwise at the
* outside.
*/
public void setPositiveVisible(boolean state) {
	m_bPositive = state;
}
	/**
	 * Update content of interface.
	 * Changes of the level, the function or the info panel
	 * recompute the clipped geometry.
	 * @param event java.lang.Object
	 * @return boolean
	 */
	public boolean update(Object event) {
		if (event == m_clipConst) {
			clip();
			m_clipGeom.update(m_clipGeom);
			return true;
		} else if (event == m_function) {
			clip();
			m_clipGeom.update(m_clipGeom);
			return true;
		} else if ( event == m_infoPanel) {
			// A change from the info panel first updates the level and function, then clips once.
			m_clipConst.update(m_clipConst);
			m_function.update(m_function);
			clip();
			m_clipGeom.update(m_clipGeom);
			return true;
		} else return super.update(event);
}
/**
* Return geom.
* @return jv.geom.PgElementSet
*/
public PgElementSet getGeometry() {
	// Remove unused vertices.
	m_clipGeom.removeUnusedVertices();
	return m_clipGeom;
}
/**
* Set geometry for clipping.
*/
public void setGeometry(PgElementSet geom) {
	if (m_saveGeom == null)
		m_saveGeom = new PgElementSet(geom.getDimOfVertices());
	m_saveGeom.copy(geom);
	// The caller's geometry itself becomes the result, so clip overwrites it while m_saveGeom
	// stays as its source.
	m_clipGeom = geom;
	m_function.setNumVariables(geom.getDimOfVertices());
	// Fields of an earlier geometry are forgotten.
	hasVVf = hasEVf = false;
	m_saveVf = null;
	int num;
	if ( (num = m_clipGeom.getNumVectorFields()) > 0 ) {
		m_vf = new PgVectorField[num];
		m_saveVf = new PgVectorField[num];
		for ( int i=0; i<num; i++ ) {
			m_vf[i] = m_clipGeom.getVectorField(i);
			m_saveVf[i] = new PgVectorField(m_vf[i].getDimOfVectors());
			m_saveVf[i].copy(m_vf[i]);
			if ( m_vf[i].getBasedOn() == PgVectorField.VERTEX_BASED)
				hasVVf = true;
			if ( m_vf[i].getBasedOn() == PgVectorField.ELEMENT_BASED)
				hasEVf = true;
		}
	}
}
/**
* Returns whether the positive side (values of function above the level) should be visible.
*/
public boolean isPositiveVisible() {
	return m_bPositive;
}
/**
 * Set function to specified string.
 */
public void setFunction(String cs) {
	m_defaultFunction = new String(cs);
	m_function.setExpression(m_defaultFunction, 0);
}
/**
* Clip all elements of current geometry at level set.
* Paste results into result.
*/
public PgElementSet clip() {

	// Only for a clip without setGeometry, which still needs m_saveGeom to be set.
	if (m_clipGeom == null) {
		m_clipGeom = new PgElementSet(m_saveGeom.getDimOfVertices());
		m_clipGeom.setNumElements(m_saveGeom.getNumElements());
	}
	// Elements are rebuilt from scratch on each call, so repeated level changes always start from
	// the saved geometry.
	m_clipGeom.setNumElements(0);

	PdVector[] vertices = m_saveGeom.getVertices();
	int numVert         = m_saveGeom.getNumVertices();
	// All original vertices are copied at the same indices so kept element entries stay valid;
	// intersection points are appended after them and vertices no element uses are removed in
	// getGeometry.
	m_clipGeom.setNumVertices(numVert);
	PdVector.copy(m_clipGeom.getVertices(), 0, vertices, 0, numVert);
	PdVector   current;
	PdVector   prev;
	PdVector   next;
	PdVector	inter;
	PdBary		bary;
	PdVector	texTemp;
	int i,j,k;
	PiVector el;
	PiVector newEl;
	int numElem = m_saveGeom.getNumElements();
	// eval writes its results into an array, so each value uses a one-slot buffer.
	double val[] = new double[1];
	double pVal[] = new double[1];
	double nVal[] = new double[1];
	int  prevIndex, nextIndex;
	int size;
	int index = 0;
	int entry = 0;
	int p1, p2;
	int newIndex;
	// Element texture coordinates gathered in the same order as entries of newEl, emptied after
	// each element.
	Vector vTexture = new Vector(5,1);
	for (i=0; i<numElem; ++i) {
		el		= m_saveGeom.getElement(i);
		newEl	= new PiVector();
		size	= el.getSize();
		index	= 0;
		for (k = 0; k < el.getSize(); k++) {
			entry = el.getEntry(k);
			current = vertices[entry];
			if (current == null)
				continue;
			// evaluate current point
			m_function.eval(val, current.m_data);
			if (isPositive(val[0])) {
				newEl.setEntry(index, entry);
				if (m_saveGeom.hasElementTextures()) {
					PdVector tAll[][] = m_saveGeom.getElementTextures();
					texTemp			 = new PdVector(2);
					texTemp.copy(tAll[i][k]);
					vTexture.addElement(texTemp);
				}
				++index;
			} else {
				// A hidden vertex is tagged 2 in the result but contributes only edge
				// intersections with its visible neighbours.
				m_clipGeom.getVertex(entry).setTag(2);
				// Adding size before the modulo makes k=0 wrap to the last entry instead of going
				// negative.
				prevIndex = el.getEntry((size+k-1)%size);
				prev = m_saveGeom.getVertex(prevIndex);
				nextIndex = el.getEntry((k+1)%size);
				next = m_saveGeom.getVertex(nextIndex);
				if (prev == null || next == null)
					continue;
				p1 = p2 = 1;
				p1 = m_function.eval(pVal, prev.m_data) ? 1:0;
				p2 = m_function.eval(nVal, next.m_data) ? 1:0;
				// eval signals failure by returning false; then no intersection is made on either
				// edge.
				if (p1 == 0 || p2 == 0)
					continue;
				// Triangle A, B, C with only B hidden: B's visible neighbours give points on AB
				// and BC, and the element becomes the quadrilateral A, AB, BC, C; with B and C
				// hidden it becomes the triangle A, AB, CA.
				if (isPositive(pVal[0])) {
					inter = new PdVector();
					// Root of function minus level on the segment from the visible prev to the
					// hidden current.
					inter.set(PnRootFinder.findValue(m_function, prev.m_data, current.m_data, m_clipConst.getValue()));
					// Check if existing vertex.
					entry = m_clipGeom.hasVertex(inter);
					if (entry < 0) {
						// Add new vertex.
						entry = m_clipGeom.addVertex(inter);
						// Copy color if existing
						if (m_saveGeom.hasVertexColors())
							m_clipGeom.setVertexColor(entry, m_clipGeom.getVertexColor(el.getEntry(k)));
						if (m_saveGeom.hasVertexTextures()) {
							bary = new PdBary(2);
							// Weights of the intersection along current and prev, used to blend
							// vertex textures and vertex-based field vectors of the two ends.
							PdBary.getBary(bary, inter, current, prev);
							PdVector texture[] = m_clipGeom.getVertexTextures();
							texture[entry].blend(bary.m_data[0], texture[el.getEntry(k)], bary.m_data[1], texture[el.getEntry((size+k-1)%size)]);
						}
						if (hasVVf) {
						    bary = new PdBary(2);
						    PdBary.getBary(bary, inter, current, prev);
						    for ( int s=0; s<m_saveVf.length; s++ ) {
							  if ( m_saveVf[s].getBasedOn() == PgVectorField.VERTEX_BASED)
							    m_vf[s].setVector(entry, PdVector.blendNew(bary.m_data[0], m_saveVf[s].getVector(el.getEntry(k)),
							      bary.m_data[1], m_saveVf[s].getVector(el.getEntry((size+k-1)%size))) );
						    }
				        }
					}
					newEl.setEntry(index, entry);
					if (m_saveGeom.hasElementTextures()) {
						PdVector tAll[][] = m_saveGeom.getElementTextures();
						texTemp = new PdVector(2);
						bary    = new PdBary(2);
						PdBary.getBary(bary, inter, current, prev);
						texTemp.blend(bary.m_data[0],tAll[i][k],bary.m_data[1], tAll[i][(size+k-1)%size]);
						vTexture.addElement(texTemp);
					}
					++index;
				}
				if (isPositive(nVal[0])) {
					inter = new PdVector();
					inter.set(PnRootFinder.findValue(m_function, next.m_data, current.m_data, m_clipConst.getValue()));
					entry = m_clipGeom.hasVertex(inter);
					if (entry < 0) {
						entry = m_clipGeom.addVertex(inter);
						if (m_saveGeom.hasVertexColors())
							m_clipGeom.setVertexColor(entry, m_clipGeom.getVertexColor(el.getEntry(k)));
						if (m_saveGeom.hasVertexTextures()) {
							bary = new PdBary(2);
							PdBary.getBary(bary, inter, current, next);
							PdVector texture[] = m_clipGeom.getVertexTextures();
							texture[entry].blend(bary.m_data[0],texture[el.getEntry(k)],bary.m_data[1],texture[el.getEntry((k+1)%size)]);				
						}
						if (hasVVf) {
						    bary = new PdBary(2);
						    PdBary.getBary(bary, inter, current, next);
						    for ( int s=0; s<m_saveVf.length; s++ ) {
							  if ( m_saveVf[s].getBasedOn() == PgVectorField.VERTEX_BASED)
							    m_vf[s].setVector(entry, PdVector.blendNew(bary.m_data[0], m_saveVf[s].getVector(el.getEntry(k)),
							      bary.m_data[1], m_saveVf[s].getVector(el.getEntry((k+1)%size))) );
						    }
				        }
					}
					newEl.setEntry(index, entry);
					if (m_saveGeom.hasElementTextures()) {
						PdVector tAll[][]	= m_saveGeom.getElementTextures();
						bary				= new PdBary(2);
						texTemp				= new PdVector(2);
						PdBary.getBary(bary, inter, current, next);
						texTemp.blend(bary.m_data[0],tAll[i][k],bary.m_data[1],tAll[i][(k+1)%size]);
						vTexture.addElement(texTemp);
					}
					++index;
				}
			}
		} // for k
		// Elements with fewer than three entries after clipping are dropped.
		if (newEl.getSize() > 2) {
			newIndex = m_clipGeom.addElement(newEl);
			if (m_saveGeom.hasElementNormals())
				m_clipGeom.setElementNormal(newIndex, m_saveGeom.getElementNormal(i));
			if (m_saveGeom.hasElementTextures()) {
				PdVector texture[][]	= m_clipGeom.getElementTextures();
				PdVector tTexture[]		= new PdVector[newEl.getSize()];
				for (j = 0; j < newEl.getSize(); j++) {
					tTexture[j] = (PdVector)vTexture.elementAt(j);
				}
				texture[newIndex] = tTexture;
				vTexture.removeAllElements();
			}
			if (m_saveGeom.hasElementColors())
				m_clipGeom.setElementColor(newIndex, m_saveGeom.getElementColor(i));
			if (m_saveGeom.hasElementBackColors())
				m_clipGeom.setElementBackColor(newIndex, m_saveGeom.getElementBackColor(i));
			if ( hasEVf ) {
				for ( int s=0; s<m_saveVf.length; s++ ) {
					if ( m_saveVf[s].getBasedOn() == PgVectorField.ELEMENT_BASED ) {
						// An element-based field keeps the vector of the source element i at the
						// new element's index.
						m_vf[s].setVector(newIndex, m_saveVf[s].getVector(i));
					}
				}
			}
		} else {
			if (m_saveGeom.hasElementTextures()) {
				// The buffer is emptied also for dropped elements so their coordinates do not
				// shift onto the next element.
				vTexture.removeAllElements();
			}
		}
	}//for i
	m_clipGeom.makeNeighbour();
	m_clipGeom.makeVertexNormals();
	
	// Adapt num vectors
	if ( hasEVf || hasVVf) {
	  // Each field is resized to the new element or vertex count, cutting entries beyond it.
	  for ( int s=0; s<m_saveVf.length; s++) {
		if ( m_saveVf[s].getBasedOn() == PgVectorField.ELEMENT_BASED)
		  m_vf[s].setNumVectors(m_clipGeom.getNumElements());
		else
		  m_vf[s].setNumVectors(m_clipGeom.getNumVertices());
	  }
	}

	return m_clipGeom;
}
/**
 * The init method is internal initialization method.
 */
public void init() {
	// Level slider from -10 to 10 with line step 0.1 and page step 1, starting at 0.
	m_clipConst.setDefBounds(-10.0, 10.0, 0.1, 1.0);
	m_clipConst.setDefValue(0.0);
	m_clipConst.init();
	setPositiveVisible(true);
	
	m_function.setExpression(m_defaultFunction, 0);
}
/**
 * Revert to initial state. Set shown geometry to saved geometry.
 */
 protected void cancel() {
	// Copying restores the saved geometry, then its fields are replaced by the saved field copies.
	m_clipGeom.copy(m_saveGeom);
	m_clipGeom.removeAllVectorFields();
	if (m_saveVf != null) {
		for (int i = 0; i < m_saveVf.length; i++) {
			m_clipGeom.addVectorField(m_saveVf[i]);
		}
	}
	getGeometry().update(getGeometry());
}
/**
* Returns true if coordinates are on the specified side of the function.
*/
protected boolean isPositive(double val) {
	// Values equal to the level count as below it: with level 0 and the positive side visible, 0.5
	// is kept and 0 is hidden.
	if (val > m_clipConst.getValue())
		return isPositiveVisible();
	else
		if (isPositiveVisible())
			return false;
	return true;
}
}

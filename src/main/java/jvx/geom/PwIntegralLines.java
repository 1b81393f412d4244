package jvx.geom;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.geom.PgPolygonSet;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdBary;
import jv.vecmath.PiVector;

import jvx.numeric.PnElementRK;
import jvx.numeric.PnGeodesicRK;
import jvx.numeric.PnVertexRK;

/**
 * Computation of vector field integral lines.
 */

public class PwIntegralLines extends PsObject {

// Variables:
//---------

	/** Surface geometry. */
	protected PgElementSet	m_geom;

	/** Integral line polygons. */				
	protected PgPolygonSet m_lines;

	/** VectorFieldIndex Object */
    protected PuInteger m_vfIndex;
	
	/** Vector field step size Object */
    protected PuDouble m_stepsize;

	/** Number of step size intervals */
	protected PuInteger	m_numSteps;

	/** Display interface */
	protected PvDisplayIf           m_disp=null;

// Constructors:
// ------------

	/** Standard Constructor. */
	public PwIntegralLines() {
	    m_vfIndex = new PuInteger("Selected vf", null);
	    m_stepsize = new PuDouble("Stepsize", null);
		m_numSteps= new PuInteger("Iterations", null);
		if (getClass() == PwIntegralLines.class) init();
	}	
	
// Methods:
//---------

    public PgPolygonSet getIntegralLines() {
        return m_lines;
    }

    /**
     * Remove update listener.
     */
    public void close() {
		if (m_geom != null)
			m_geom.removeUpdateListener(this);
    }

	/** Set a new display. */
    public void setDisplay(PvDisplayIf disp) {
        // The line set moves from the old display to the new one, so it never shows in both.
        if (m_disp!=null && m_lines != null)
            m_disp.removeGeometry(m_lines);
        m_disp = disp;
        if (m_disp!=null && m_lines != null)
            m_disp.addGeometry(m_lines);
    }

	/** Get the display. */
    public PvDisplayIf getDisplay() {
        return m_disp;
    }

	/** Make or update integral lines of the selected vector field. */
	public void makeIntegralLines() {
		if (m_geom == null) {
			PsDebug.warning("no geometry, use setGeometry(...).");
			return;
		}

        // The index is 1-based and 0 means no field. With 3 fields valid values are 1 to 3, and
        // field value-1 is used.
        if (m_vfIndex.getValue()<=0 || m_vfIndex.getValue()>m_geom.getNumVectorFields()) {
		    PsDebug.warning("no valid vector field selected");
            return;
        }

		// The display receives the set only when it is first created. Later calls refill the same
		// set, which the display already holds.
		boolean new_lines = (m_lines == null);
		m_lines = makeIntegralLines(m_geom, 
			                        m_geom.getVectorField(m_vfIndex.getValue()-1),
			                        m_lines,
			                        m_stepsize.getValue(),
			                        m_numSteps.getValue()
			                        );
		
		// Show new lines in display.
		if (new_lines && m_lines != null && m_disp != null)
			m_disp.addGeometry(m_lines);
			 
		// Update display.
		if (m_lines != null)
    		m_lines.update(null);
	}
	
    /**
     * Remove integral lines.
     */
    public void removeIntegralLines() {
        if (m_lines!= null) {
            if (m_disp != null) {
                m_disp.removeGeometry(m_lines);
                m_disp.update(null);
            }
            m_lines = null;
        }
    }

	/** Make or update integral lines, starting at the center of every element.
	 * @param elements Surface mesh on which integral line polygons stand
	 * @param field Vector field used for integral line computation
	 * @param lines   PgPolygonSet for integral lines
	 */
	static public PgPolygonSet makeIntegralLines(
											  PgElementSet elements, 
											  PgVectorField field, 
											  PgPolygonSet lines,
   											  double stepsize,
											  int nsteps
											  ) {
        if (elements==null) {
            PsDebug.warning("missing geometry");
        }
        
		if (elements.getDimOfElements()!=3) {
			PsDebug.warning("geometry is not triangulated");
		}
        
        if (field==null) {
            PsDebug.warning("missing vector field");
        }
        
        int dim = elements.getDimOfVertices();
		if (lines == null) {
			lines = new PgPolygonSet(dim);
			lines.setName("Int. Lines to " + field.getName());
            lines.setGlobalPolygonSize(1.0);
        }
		// Emptying a reused set makes each call replace the previous lines instead of appending to
		// them.
		lines.setNumVertices(0);
		lines.setNumPolygons(0);
		lines.showVertices(false);
		// This is a running vertex index across all polygons. A first line of 3 vertices gets
		// 0,1,2, and a following line of 2 gets 3,4.
		int count = 0;

		// Now we solve the geodesic differential equation.
		int numt = elements.getNumElements();

		PgPolygonOnElementSet   eset  = new PgPolygonOnElementSet(elements);
		PgPolygon tmpPolygon = new PgPolygon(dim);
		// Equal barycentric weights put the start point at the element centroid, giving one line
		// per element.
		PdBary bary    = new PdBary(1.0/3, 1.0/3, 1.0/3);
		
		PnGeodesicRK rkSolver;
		// Any value other than 0 is treated as an element based field.
		if (field.getBasedOn() == PgVectorField.VERTEX_BASED) {	// vertex based field
            rkSolver = new PnVertexRK(elements);
            ((PnVertexRK)rkSolver).setVectorField(field);                
        } else {
            rkSolver = new PnElementRK(elements);
            ((PnElementRK)rkSolver).setVectorField(field);                
        }
        
		for (int i=0; i<numt; i++) {
			// The solver writes the traced line into eset, which is copied into the reused
			// tmpPolygon.
			rkSolver.solve(eset, i, bary, stepsize, nsteps);
			
			eset.getPolygon(tmpPolygon);
			int num = tmpPolygon.getNumVertices();
			PiVector vit = new PiVector(num);
			for (int j=0; j<num; j++) {
				lines.addVertex(tmpPolygon.getVertex(j));
				
				vit.setEntry(j, count);
				count++;
			}
			lines.addPolygon(vit);
		}
		return lines;
	}


	/** The update mechanism: 
	 * Update user panel of changed project, or pass updates to subobjects.
	 * @param event object which has generated the update, may be null. 
	 * <b>Note:</b> The new information can be retrieved from a given source event.
	 */
	public boolean update(Object event) {
		// A null event is accepted without any action.
		if (event == null) return true;
		if (event == m_geom) {
            // Adjust vector field indexing.
            int nvf  = m_geom.getNumVectorFields();
            if (nvf>0) {
                // With fields present the selectable range is 1 to nvf. With none it collapses to
                // 0, which makeIntegralLines rejects.
                m_vfIndex.setBounds(1, nvf, 1, 2);
                m_vfIndex.update(m_vfIndex);
            } else {
                m_vfIndex.setBounds(0, 0, 1, 2);
	            m_vfIndex.setValue(0);
                m_vfIndex.update(m_vfIndex);
            }            
            return super.update(null);
		}
		// Updates from any source other than the geometry are not handled here.
		return false;
	}
	
	/** Set the number of integration steps. */
	public void setNumSteps(int nsteps) {
		m_numSteps.setValue(nsteps);
	}
	
	/** Set geometry from which lines are computed. */
	public void setGeometry(PgElementSet geom) {
		// A non-triangulated geometry is rejected and the previous geometry, with its listener,
		// stays in place.
		if (geom != null && geom.getDimOfElements()!=3) {
			PsDebug.warning("Geometry is not triangulated - aborted.");
			return;
		}
		if (m_geom != null) {
			m_geom.removeUpdateListener(this);
		}
		m_geom = geom;
		if (m_geom != null) {
			m_geom.addUpdateListener(this);			
			// Adjusts the vector field index bounds to the new geometry at once.
			update(m_geom);
		}
	}
	
	/** get the geometry from which lines are computed. */
	public PgElementSet getGeometry() {
		return m_geom;
	}
	
	/** Get the number of step size intervals */
	public int getNumSteps() {
		return m_numSteps.getValue();
	}
	
	/** Set the index of the selected vector field */
	public void setVectorFieldIndex(int selected) {
		// Callers use 0-based indices and storage is 1-based, so -1 maps to 0, meaning no field.
		m_vfIndex.setValue(selected+1);
	}
	
	/** Get the index of the selected vector field */
	public int getVectorFieldIndex() {
		// Returns -1 when no field is selected.
		return m_vfIndex.getValue()-1;
	}

	/** Set the vector field step size */
	public void setStepSize(double stepsize) {
		m_stepsize.setValue(stepsize);
	}

	/** Get the vector field step size */
	public double getStepSize() {
		return m_stepsize.getValue();
	}

	/** Initialize parameters and remove integral lines. */
	public void init() {
        m_vfIndex.setDefBounds(0, 0, 1, 2);
        m_vfIndex.setDefValue(0);
		// The default bounds are reset first, then narrowed to the current geometry's field count
		// by update.
		m_vfIndex.init();
		if (m_geom != null)
			update(m_geom);
		m_stepsize.setDefBounds(0.001, 1, .01, 0.1);
		// The default step size 0.4 lies within the bounds 0.001 to 1, and the default 20
		// iterations lie within 1 to 200.
		m_stepsize.setDefValue(0.4);
		m_stepsize.init();
		m_numSteps.setDefBounds(1, 200, 1, 25);
		m_numSteps.setDefValue(20);
		m_numSteps.init();
        // Resetting also removes any computed lines from the display.
        removeIntegralLines();
	}
}

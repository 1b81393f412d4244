package jvx.geom;

import java.awt.Component;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.geom.PgPointSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.vecmath.PdVector;

/**
 * Class allows to try out different modifiers on a triangle mesh of a surface.
 */

public class PjEvolve extends PjProject {

//  Class Variables.
/** Geometry to be evolved. */
	protected	PgPointSet		m_geom;	
/** Direction to which evolution is applied. */
	protected	int			m_direction;	
/** Parameter affecting size or direction of evolution. */
	protected PuDouble		m_offsetFactor		= new PuDouble(
		PsConfig.getMessage("OffsetFactor"),this);
/** Saved vertices for erasing the formation of evolution or other information. */
	protected PdVector[]		m_vertexSave;
/** Flag used for preventing circular call of update. */
	protected boolean m_bUpdateSender;

/** Change direction of the evolution process. 
 * @param direction index of evolution direction, between 0 and 3.
 */	
	public int setDirection(int direction) {
		// Out-of-range values leave the current direction unchanged and return -1.
		if (direction < 0 || direction > 3) {
			PsDebug.warning("void direction = "+direction);
			return -1;
		}
		m_direction = direction;
		return direction;
	}
/** 
 * Main process routine: applies the morphing process to the triangle mesh 
 * in 3D space. First the original triangle vertices are restored, then the 
 * user chosen transformation function is apllied. A parallel shift to the local
 * vertex normal direction is obtained by multiplication with m_offsetFactor.
 */
 	public void evolve() {
		if (m_geom == null) {
			PsDebug.warning("missing geometry."); return;
		}
		// Restoring first makes each call offset the saved vertices, so offsets never accumulate
		// across calls.
		restoreGeometry();
		double offset	= m_offsetFactor.getValue();
		// Only direction 1 uses the vector field; 0, 2 and 3 all apply the parallel evolution.
		switch (m_direction) {
			case 0:
				PwEvolve.evolveParallel	(m_geom,offset) ;
				break;
			case 1:
				PwEvolve.evolveVectorField(m_geom,offset);
				break;
		    case 2:
				PwEvolve.evolveParallel	(m_geom,offset);
				break;
			case 3:
				PwEvolve.evolveParallel (m_geom,offset);
				break;
		}
		m_geom.update(m_geom);	// For resetting vertex normals of new geometry.
 	}
/**
 * Stop or pause update.
 */
	public void stop() {
		if (m_anim != null) {
			if (m_anim.hasAnimationPanel())
				((Component)m_anim.getAnimationPanel()).setVisible(false);
			// The animation is dropped so that start() builds a new one from the current offset
			// bounds.
			m_anim.stop();
			m_anim = null;
		}
		super.stop();
	}
/**
* Constructor 
*/
	public PjEvolve() {
		super("Evolve");
		if (getClass() == PjEvolve.class)
			init();
	}
/** 
 * Called when process time is changed. This method is redefined 
 * for specific actions to be taken.
 */
	public boolean setTime(PsTimeEvent time) {
		// Animation time drives the offset factor directly.
		m_offsetFactor.setValue(time.getTime());
		evolve();
		return true;
	}
/** 
 * Update method, just notifies update listeners.
 */
	public boolean update (Object event) {
		if(event == m_geom) {
			if (!m_bUpdateSender)
				init();
			return true;
		} 
		if (event == this) {
			// The flag stays set while the change propagates, so the echo from m_geom does not
			// re-run init() and reset the project.
			m_bUpdateSender = true;
			m_geom.update(m_geom);
			super.update(this);
			m_bUpdateSender = false;
			return true;
		}
		if (event == m_offsetFactor) {
			if (m_anim != null) {
				// The animation's time range follows the offset slider bounds, so both stay
				// consistent.
				m_anim.setTimeInterval(
					m_offsetFactor.getMin(), m_offsetFactor.getMax(),
					m_offsetFactor.getLineIncr(),
					m_offsetFactor.getPageIncr());
				m_anim.setTime(m_offsetFactor.getValue());
			}
			evolve();
			return super.update(null);
		}
		return super.update(event);
	}
/** 
 * Get current surface geometry.
 */
	public PgGeometryIf getGeometry	() {return m_geom;}
/** 
 * Set surface provided from outside (already generated surface).
 * This method removes previous geometries.
 */
	public PgPointSet setGeometry	(PgPointSet geom) {
		super.removeGeometries();
		super.addGeometry(geom);
		PdVector vertex[]	= geom.getVertices();
		int		numV		= geom.getNumVertices();
		// The saved copy holds the vertices as they were when the geometry was set; every evolve()
		// starts from it.
		m_vertexSave = PdVector.realloc(m_vertexSave, numV, geom.getDimOfVertices());
		PdVector.copy(m_vertexSave, 0, vertex, 0, numV);
		m_geom = geom;
		return geom;
	}
/**
 * Start or continue update process of animation.
 */
	public void start() {
		if (m_anim == null)	{
			m_anim	= new PsAnimation();
			m_anim.setName(PsConfig.getMessage("AnimatedEvolution"));
			m_anim.setTimeInterval(
				m_offsetFactor.getMin(), m_offsetFactor.getMax(),
				m_offsetFactor.getLineIncr(),
				m_offsetFactor.getPageIncr());
			m_anim.setTime(m_offsetFactor.getValue());
			// This project receives setTime() calls as the animation advances.
			m_anim.addTimeListener(this);
		}
		m_anim.start();
	}


	public void init() {
	//	Set up module.
		m_direction		= 0;
		m_offsetFactor.setDefBounds(-5., 5., .005, .1);
		m_offsetFactor.setDefValue(0.);
		m_offsetFactor.init();
		m_bUpdateSender = false;
		super.init();
	}
/** 
 * Restore last topologically unchanged version of triangle surface.
 */	
	public boolean restoreGeometry	() {
		if (m_geom == null || m_vertexSave == null) {
			PsDebug.warning("missing vertex data to reset geometry.");
			return false;
		}
		// If the geometry gained vertices since it was saved, restoring is refused.
		if (m_geom.getNumVertices() > m_vertexSave.length){
			PsDebug.warning("saved vertex array too short.");
			return false;
		}
		m_geom.setVertices(m_vertexSave);
		return true;
	}
/** 
 * Get user chosen direction of the evolution.
 * @return 1=vector field evolution, otherwise parallel evolution.
 */
	public int getDirection () {return m_direction;}
};

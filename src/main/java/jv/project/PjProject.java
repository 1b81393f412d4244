package jv.project;

import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.object.PsObject;

/**
 * Project holding geometries and an optional animation.
 */
public class PjProject extends PsObject implements PsTimeListenerIf {
	/** Animation of the project, null if it has none. */
	protected PsAnimation m_anim;
	/** Geometries of the project. */
	protected Vector<PgGeometryIf> m_geometries = new Vector<>();

	/** Create a project with the given name. */
	public PjProject(String name) {
		m_name = name;
		if (getClass() == PjProject.class)
			init();
	}
	/** Add a geometry to the project; the project does not become its update listener. */
	public void addGeometry(PgGeometryIf geom) {
		if (!m_geometries.contains(geom))
			m_geometries.addElement(geom);
	}
	/** Remove all geometries from the project. */
	public void removeGeometries() { m_geometries.removeAllElements(); }
	/** Start the animation if there is one. */
	public void start() {
		if (m_anim != null)
			m_anim.start();
	}
	/** Stop the animation if there is one. */
	public void stop() {
		if (m_anim != null)
			m_anim.stop();
	}
	/** Called when the time of the animation changes; subclasses react to it. */
	public boolean setTime(PsTimeEvent event) { return true; }
}

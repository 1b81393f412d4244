package jv.project;

/**
 * Interface of a display showing geometries.
 */
public interface PvDisplayIf {
	/** Add a geometry to the display; the display registers itself with it. */
	public boolean addGeometry(PgGeometryIf geom);
	/** Remove a geometry from the display. */
	public void removeGeometry(PgGeometryIf geom);
	/** Redraw the display after event has changed. */
	public boolean update(Object event);
	/** Fit the view to the bounds of the shown geometries. */
	public void fit();
}

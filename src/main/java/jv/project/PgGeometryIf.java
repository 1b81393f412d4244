package jv.project;

import jv.object.PsUpdateIf;

/**
 * Interface of geometries shown in a display.
 */
public interface PgGeometryIf extends PsUpdateIf {
	/** Get the name of the geometry. */
	public String getName();
}

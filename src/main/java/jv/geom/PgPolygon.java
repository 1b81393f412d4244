package jv.geom;

/**
 * Polygon through its vertices in their order, open or closed.
 */
public class PgPolygon extends PgPointSet {
	/** True if the last vertex is joined to the first one. */
	protected boolean m_bClosed;

	/** Create an empty open polygon in 3-space. */
	public PgPolygon() {
		this(3);
	}
	/** Create an empty open polygon whose vertices have dimension dim. */
	public PgPolygon(int dim) {
		super(dim);
		if (getClass() == PgPolygon.class)
			init();
	}
	/** Check whether the last vertex is joined to the first one. */
	public boolean isClosed() { return m_bClosed; }
	/** Set whether the last vertex is joined to the first one. */
	public void setClosed(boolean flag) { m_bClosed = flag; }
}

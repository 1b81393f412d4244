package jv.object;

/**
 * Interface of all objects which take part in the update mechanism: an object
 * is told by update(event) that event has changed.
 */
public interface PsUpdateIf {
	/**
	 * Inform this object that event has changed.
	 * @param event object which has changed, may be null.
	 * @return true if the event was handled.
	 */
	public boolean update(Object event);
	/** Get the father, which is informed about changes of this object. */
	public PsUpdateIf getFather();
	/** Set the father, which is informed about changes of this object. */
	public void setParent(PsUpdateIf parent);
}

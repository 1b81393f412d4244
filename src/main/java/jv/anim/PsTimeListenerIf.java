package jv.anim;

/**
 * Interface of objects told about the time of an animation.
 */
public interface PsTimeListenerIf {
	/**
	 * Inform this object that the time has changed.
	 * @return true if the event was handled.
	 */
	public boolean setTime(PsTimeEvent event);
}

package jv.anim;

import java.util.EventObject;

/**
 * Event carrying the new time of an animation.
 */
public class PsTimeEvent extends EventObject {
	/** New time. */
	protected double m_time;

	/** Create an event of the given source at the given time. */
	public PsTimeEvent(Object source, double time) {
		super(source);
		m_time = time;
	}
	/** Get the time. */
	public double getTime() { return m_time; }
}

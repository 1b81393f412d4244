package jv.anim;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;

/**
 * Animation over a time interval. Setting the time informs the time listeners; a running
 * animation steps the time by the line increment on the event thread every 50 ms.
 */
public class PsAnimation extends PsObject implements Runnable {
	/** Current time, time interval and increments. */
	protected double m_time, m_minTime = 0., m_maxTime = 100., m_lineIncr = 1., m_pageIncr = 10.;
	/** Objects told about time changes. */
	protected Vector<PsTimeListenerIf> m_timeListeners = new Vector<>();
	/** Window showing the animation panel, null until start() made it. */
	protected Dialog m_window;
	/** Thread stepping the time, null if not running. */
	private volatile Thread m_thread;

	/** Create an animation over the time interval [0,100]. */
	public PsAnimation() {
		if (getClass() == PsAnimation.class)
			init();
	}
	/** Set the time interval and increments; the time is clamped without informing anyone. */
	public void setTimeInterval(double min, double max, double lineIncr, double pageIncr) {
		m_minTime = min;
		m_maxTime = max;
		m_lineIncr = lineIncr;
		m_pageIncr = pageIncr;
		m_time = Math.max(min, Math.min(max, m_time));
		if (m_infoPanel != null)
			m_infoPanel.update(this);
	}
	/** Get the current time. */
	public double getTime() { return m_time; }
	/** Get the start of the time interval. */
	public double getMinTime() { return m_minTime; }
	/** Get the end of the time interval. */
	public double getMaxTime() { return m_maxTime; }
	/** Get the line increment, the step of a running animation. */
	public double getLineIncr() { return m_lineIncr; }
	/** Get the page increment. */
	public double getPageIncr() { return m_pageIncr; }
	/** Add an object told about time changes. */
	public void addTimeListener(PsTimeListenerIf listener) {
		if (!m_timeListeners.contains(listener))
			m_timeListeners.addElement(listener);
	}
	/** Set the time clamped into the interval, tell each time listener, then update(this). */
	public void setTime(double time) {
		m_time = Math.max(m_minTime, Math.min(m_maxTime, time));
		Object[] listeners = m_timeListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((PsTimeListenerIf) listeners[i]).setTime(new PsTimeEvent(this, m_time));
		update(this);
	}
	/** Start stepping the time and show the animation window. */
	public void start() {
		if (m_window == null) {
			m_window = new Dialog(PsConfig.getFrame(), getName(), false);
			// A panel of its own, since the info panel may be shown inside another panel.
			PsAnimation_IP panel = new PsAnimation_IP();
			panel.setParent(this);
			addUpdateListener(panel);
			panel.update(this);
			m_window.add(panel);
			m_window.pack();
			m_window.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					stop();
					m_window.setVisible(false);
				}
			});
		}
		m_window.setVisible(true);
		if (m_thread != null)
			return;
		m_thread = new Thread(this, "Animation " + getName());
		m_thread.setDaemon(true);
		m_thread.start();
	}
	/** Stop stepping the time and wait briefly for the thread to end. */
	public void stop() {
		Thread thread = m_thread;
		m_thread = null;
		if (thread == null)
			return;
		thread.interrupt();
		if (thread != Thread.currentThread()) {
			try {
				thread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	/** Check whether the animation is running. */
	public boolean isRunning() { return m_thread != null; }
	/** Check whether the animation window was made. */
	public boolean hasAnimationPanel() { return m_window != null; }
	/** Get the animation window, null until start() made it. */
	public Dialog getAnimationPanel() { return m_window; }
	/** Step the time until stopped, from the maximum back to the minimum. */
	public void run() {
		final Thread me = Thread.currentThread();
		try {
			while (m_thread == me) {
				Thread.sleep(50);
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						if (m_thread == me)
							setTime(m_time >= m_maxTime ? m_minTime : Math.min(m_maxTime, m_time + m_lineIncr));
					}
				});
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (InvocationTargetException e) {
			PsDebug.error("animation stopped: " + e.getCause(), this);
			if (m_thread == me)
				m_thread = null;
		}
	}
}

package jv.object;

import java.util.Vector;

/**
 * Base class of all objects of the update mechanism. It keeps a name, a father,
 * tags, update listeners and an info panel.
 */
public class PsObject implements PsUpdateIf {
	/** Name of the object. */
	protected String m_name;
	/** Father, informed about changes of this object. */
	protected PsUpdateIf m_father;
	/** Info panel, created on the first call of getInfoPanel(). */
	protected PsPanel m_infoPanel;
	/** Bits of the tags set on this object. */
	private long m_tags;
	/** Objects informed about changes of this object beside the father. */
	private Vector<PsUpdateIf> m_listeners = new Vector<PsUpdateIf>();

	/** Create an object without name. */
	public PsObject() {
		if (getClass() == PsObject.class)
			init();
	}
	/** Initialize the object. */
	public void init() {
	}
	/** Get the name. */
	public String getName() { return m_name; }
	/** Set the name. */
	public void setName(String name) { m_name = name; }
	/** Get the father. */
	public PsUpdateIf getFather() { return m_father; }
	/** Set the father, which is informed about changes of this object. */
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	/** Set a tag. */
	public void setTag(int tag) { m_tags |= 1L << tag; }
	/** Clear a tag. */
	public void clearTag(int tag) { m_tags &= ~(1L << tag); }
	/** Check whether a tag is set. */
	public boolean hasTag(int tag) { return (m_tags & (1L << tag)) != 0; }
	/** Add an object which is informed about changes of this object. */
	public void addUpdateListener(PsUpdateIf listener) {
		if (listener != null && !m_listeners.contains(listener))
			m_listeners.addElement(listener);
	}
	/** Remove an update listener. */
	public void removeUpdateListener(PsUpdateIf listener) {
		m_listeners.removeElement(listener);
	}
	/**
	 * Get the info panel of this object, an instance of the class named like the
	 * class of this object with suffix _IP, looked up along the superclass chain.
	 * @return the panel, or null if no class of the chain has one.
	 */
	public PsPanel getInfoPanel() {
		if (m_infoPanel != null)
			return m_infoPanel;
		for (Class<?> cls = getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			Class<?> panelClass;
			try {
				panelClass = Class.forName(cls.getName() + "_IP");
			} catch (ClassNotFoundException e) {
				continue;
			}
			try {
				m_infoPanel = (PsPanel) panelClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				PsDebug.error("cannot create info panel " + panelClass.getName() + ": " + e, this);
				return null;
			}
			m_infoPanel.setParent(this);
			m_infoPanel.update(this);
			return m_infoPanel;
		}
		return null;
	}
	/**
	 * Inform this object that event has changed. Refreshes the info panel and
	 * informs the update listeners and the father, skipping the event itself.
	 */
	public boolean update(Object event) {
		if (m_infoPanel != null && m_infoPanel != event)
			m_infoPanel.update(this);
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] != event)
				((PsUpdateIf) listeners[i]).update(this);
		}
		if (m_father != null && m_father != event)
			m_father.update(this);
		return true;
	}
}

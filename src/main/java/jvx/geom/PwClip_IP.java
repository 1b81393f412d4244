package jvx.geom;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of the clip workshop: the function, its level and the visible side.
 */
public class PwClip_IP extends PsPanel implements ItemListener {
	/** Clip workshop shown by this panel. */
	protected PwClip m_pwClip;
	/** Checkbox whether the side above the level is visible. */
	protected Checkbox m_cPositive;

	/** Create the panel. */
	public PwClip_IP() {
		m_cPositive = new Checkbox("Positive Side Visible", true);
		m_cPositive.addItemListener(this);
		if (getClass() == PwClip_IP.class)
			init();
	}
	/** Set the clip workshop and add the panels of its function and level. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_pwClip = (PwClip) parent;
		add(m_pwClip.m_function.getInfoPanel());
		add(m_pwClip.m_clipConst.getInfoPanel());
		add(m_cPositive);
	}
	/** Show the visible side of the clip workshop. */
	public boolean update(Object event) {
		if (m_pwClip != null)
			m_cPositive.setState(m_pwClip.isPositiveVisible());
		return true;
	}
	/** Set the visible side and clip again. */
	public void itemStateChanged(ItemEvent event) {
		m_pwClip.setPositiveVisible(m_cPositive.getState());
		m_pwClip.update(this);
	}
}

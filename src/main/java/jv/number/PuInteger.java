package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Integer value with bounds and increments for sliders; init() applies the default bounds and value.
 */
public class PuInteger extends PsObject {
	/** Current value, bounds and increments. */
	protected int m_value, m_min, m_max, m_lineIncr, m_pageIncr;
	/** Defaults applied by init(). */
	protected int m_defValue, m_defMin = 0, m_defMax = 100, m_defLineIncr = 1, m_defPageIncr = 10;

	/** Create a number with the given name, informing father of changes made in its panel. */
	public PuInteger(String name, PsUpdateIf father) {
		m_name = name;
		m_father = father;
		if (getClass() == PuInteger.class)
			init();
	}
	/** Apply the default bounds and value. */
	public void init() {
		super.init();
		m_min = m_defMin;
		m_max = m_defMax;
		m_lineIncr = m_defLineIncr;
		m_pageIncr = m_defPageIncr;
		setValue(m_defValue);
	}
	/** Set the default bounds and increments, applied by init(). */
	public void setDefBounds(int min, int max, int lineIncr, int pageIncr) {
		m_defMin = min;
		m_defMax = max;
		m_defLineIncr = lineIncr;
		m_defPageIncr = pageIncr;
	}
	/** Set the default value, applied by init(). */
	public void setDefValue(int value) { m_defValue = value; }
	/** Set the bounds and increments, and clamp the value. */
	public void setBounds(int min, int max, int lineIncr, int pageIncr) {
		m_min = min;
		m_max = max;
		m_lineIncr = lineIncr;
		m_pageIncr = pageIncr;
		setValue(m_value);
	}
	/** Set the value clamped into the bounds; refreshes the own panel but does not inform the father. */
	public void setValue(int value) {
		m_value = Math.max(m_min, Math.min(m_max, value));
		if (m_infoPanel != null)
			m_infoPanel.update(this);
	}
	/** Get the value. */
	public int getValue() { return m_value; }
	/** Get the lower bound. */
	public int getMin() { return m_min; }
	/** Get the upper bound. */
	public int getMax() { return m_max; }
	/** Get the line increment. */
	public int getLineIncr() { return m_lineIncr; }
	/** Get the page increment. */
	public int getPageIncr() { return m_pageIncr; }
}

package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Double value with bounds and increments for sliders; init() applies the default bounds and value.
 */
public class PuDouble extends PsObject {
	/** Current value, bounds and increments. */
	protected double m_value, m_min, m_max, m_lineIncr, m_pageIncr;
	/** Defaults applied by init(). */
	protected double m_defValue, m_defMin = 0., m_defMax = 1., m_defLineIncr = .01, m_defPageIncr = .1;

	/** Create a number with the given name, informing father of changes made in its panel. */
	public PuDouble(String name, PsUpdateIf father) {
		m_name = name;
		m_father = father;
		if (getClass() == PuDouble.class)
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
	public void setDefBounds(double min, double max, double lineIncr, double pageIncr) {
		m_defMin = min;
		m_defMax = max;
		m_defLineIncr = lineIncr;
		m_defPageIncr = pageIncr;
	}
	/** Set the default value, applied by init(). */
	public void setDefValue(double value) { m_defValue = value; }
	/** Set the bounds, keeping the increments, and clamp the value. */
	public void setBounds(double min, double max) {
		setBounds(min, max, m_lineIncr, m_pageIncr);
	}
	/** Set the bounds and increments, and clamp the value. */
	public void setBounds(double min, double max, double lineIncr, double pageIncr) {
		m_min = min;
		m_max = max;
		m_lineIncr = lineIncr;
		m_pageIncr = pageIncr;
		setValue(m_value);
	}
	/** Set the value clamped into the bounds; refreshes the own panel but does not inform the father. */
	public void setValue(double value) {
		m_value = Math.max(m_min, Math.min(m_max, value));
		if (m_infoPanel != null)
			m_infoPanel.update(this);
	}
	/** Get the value. */
	public double getValue() { return m_value; }
	/** Get the lower bound. */
	public double getMin() { return m_min; }
	/** Get the upper bound. */
	public double getMax() { return m_max; }
	/** Get the line increment. */
	public double getLineIncr() { return m_lineIncr; }
	/** Get the page increment. */
	public double getPageIncr() { return m_pageIncr; }
}

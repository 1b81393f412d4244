package jvx.geom;

import java.awt.event.ActionEvent;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Non-modal dialog moving every element of an element set, with vertices of its
 * own, by a shift depending on one slider. OK keeps the result, Cancel restores
 * the element set as it was.
 */
public abstract class PnExplodeDialog extends PsDialog {
	/** Element set which is exploded. */
	protected PgElementSet m_elementSet;
	/** Copy of the element set as it was, restored by Cancel. */
	protected PgElementSet m_elementSetCopy;
	/** Copy whose elements have vertices of their own, the start of each explosion. */
	protected PgElementSet m_elementSetSplit;
	/** Slider of the explosion. */
	protected PuDouble m_value;

	/** Create the dialog on geom; the slider goes from 0 to max. */
	protected PnExplodeDialog(PgElementSet geom, String title, double max) {
		super(PsConfig.getFrame(), title, false);
		m_elementSet = geom;
		m_elementSetCopy = new PgElementSet(geom.getDimOfVertices());
		m_elementSetCopy.copy(geom);
		m_elementSetSplit = new PgElementSet(geom.getDimOfVertices());
		m_elementSetSplit.copy(geom);
		PwModel.shrink(m_elementSetSplit, 1.);
		m_value = new PuDouble(title, this);
		m_value.setDefBounds(0., max, max / 100., max / 10.);
	}
	/** Build the slider and the OK and Cancel buttons. */
	public void init() {
		m_value.init();
		add(m_value.getInfoPanel());
		add(getBottomButtons(BUTTON_OK | BUTTON_CANCEL));
		setSize(350, 150);
	}
	/** Set shift to the move of element i, whose centre is centre, at the slider value. */
	protected abstract void getShift(int i, PdVector centre, double value, PdVector shift);
	/** Explode the elements when the slider has changed. */
	public boolean update(Object event) {
		if (event != m_value)
			return super.update(event);
		m_elementSet.copy(m_elementSetSplit);
		PdVector[] v = m_elementSet.getVertices();
		PdVector shift = new PdVector(m_elementSet.getDimOfVertices());
		for (int i = 0; i < m_elementSet.getNumElements(); i++) {
			PiVector el = m_elementSet.getElement(i);
			getShift(i, PwModel.centre(v, el), m_value.getValue(), shift);
			for (int k = 0; k < el.getSize(); k++)
				v[el.m_data[k]].add(shift);
		}
		m_elementSet.update(m_elementSet);
		return true;
	}
	/** Close on OK, restore the element set before closing on Cancel. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bCancel) {
			m_elementSet.copy(m_elementSetCopy);
			m_elementSet.update(m_elementSet);
		}
		super.actionPerformed(event);
	}
}

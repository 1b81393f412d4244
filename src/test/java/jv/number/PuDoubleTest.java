/*
 * Tests PuDouble and PuInteger: values set in code are clamped into the bounds without any event
 * to the father, while edits in the info panel's text field or scroll bar clamp the value and send
 * the number itself to the father.
 */
package jv.number;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jv.object.PsUpdateIf;

class PuDoubleTest {

	/** Records the events it is told about. */
	static class Recorder implements PsUpdateIf {
		final List<Object> m_events = new ArrayList<>();
		/**
		 * Every event is recorded and accepted; the recorder has no father of its own.
		 */
		public boolean update(Object event) { m_events.add(event); return true; }
		public PsUpdateIf getFather() { return null; }
		public void setParent(PsUpdateIf parent) {}
	}

	/**
	 * Bounds 0 to 1 with default 0.5, applied by init.
	 */
	private static PuDouble make(Recorder father) {
		PuDouble number = new PuDouble("eps", father);
		number.setDefBounds(0, 1, 0.05, 0.1);
		number.setDefValue(0.5);
		number.init();
		return number;
	}

	@Test
	void setValueClampsIntoTheBoundsWithoutTellingTheFather() {
		Recorder father = new Recorder();
		PuDouble number = make(father);
		assertEquals(0.5, number.getValue());
		// Values outside the bounds are pulled to the nearest bound: 3 becomes 1 and -2 becomes 0.
		number.setValue(3.);
		assertEquals(1., number.getValue());
		number.setValue(-2.);
		assertEquals(0., number.getValue());
		number.setValue(0.7);
		// Narrowing the bounds to [0.1, 0.4] clamps the current 0.7 down to 0.4.
		number.setBounds(0.1, 0.4);
		assertEquals(0.4, number.getValue());
		PuInteger count = new PuInteger("n", father);
		count.setDefBounds(2, 20, 1, 2);
		// A default of 50 above the maximum 20 is clamped when init applies it.
		count.setDefValue(50);
		count.init();
		assertEquals(20, count.getValue());
		count.setValue(-1);
		assertEquals(2, count.getValue());
		// No call above reached the father.
		assertTrue(father.m_events.isEmpty());
	}

	@Test
	void changesInThePanelReachTheFather() {
		Recorder father = new Recorder();
		PuDouble number = make(father);
		PuDouble_IP panel = (PuDouble_IP) number.getInfoPanel();
		// A value set in code shows in the text field but still sends nothing.
		number.setValue(0.25);
		assertEquals("0.25", panel.m_text.getText());
		assertTrue(father.m_events.isEmpty());
		// Typing 7 and pressing enter clamps to 1, rewrites the text as 1.0, and sends one event,
		// the number itself.
		panel.m_text.setText("7");
		panel.actionPerformed(new ActionEvent(panel.m_text, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(1., number.getValue());
		assertEquals("1.0", panel.m_text.getText());
		assertEquals(List.of(number), father.m_events);
		// Bar position 4 is expected to give 0.2, four steps of 0.05 above the minimum 0, and a
		// second event.
		panel.m_bar.setValue(4);
		panel.adjustmentValueChanged(new AdjustmentEvent(panel.m_bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
			AdjustmentEvent.TRACK, 4));
		assertEquals(0.2, number.getValue(), 1e-12);
		assertEquals(2, father.m_events.size());
	}
}

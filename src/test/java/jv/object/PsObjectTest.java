/*
 * Tests how a PsObject finds its info panel along its class chain and caches it, and how update
 * passes an event to its listeners and father but never back to the sender.
 */
package jv.object;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PsObjectTest {

	public static class Base extends PsObject {
	}

	public static class Derived extends Base {
	}

	/**
	 * The panel for Base; update records the object it is shown for.
	 */
	public static class Base_IP extends PsPanel {
		Object m_shown;
		public boolean update(Object event) {
			m_shown = event;
			return true;
		}
	}

	/** Records the events it is told about. */
	static class Recorder implements PsUpdateIf {
		final List<Object> m_events = new ArrayList<>();
		public boolean update(Object event) { m_events.add(event); return true; }
		public PsUpdateIf getFather() { return null; }
		public void setParent(PsUpdateIf parent) {}
	}

	@Test
	void infoPanelIsFoundAlongTheClassChain() {
		// Derived has no panel class of its own, so the test expects the one for its superclass
		// Base.
		Derived obj = new Derived();
		PsPanel panel = obj.getInfoPanel();
		assertTrue(panel instanceof Base_IP);
		assertSame(obj, panel.getFather());
		assertSame(obj, ((Base_IP) panel).m_shown);
		// A second call returns the same panel rather than a new one.
		assertSame(panel, obj.getInfoPanel());
		// A plain PsObject has no panel class on its chain, so it gets null.
		assertNull(new PsObject().getInfoPanel());
	}

	@Test
	void updateReachesListenersAndFatherButNotTheSender() {
		PsObject obj = new PsObject();
		Recorder father = new Recorder(), listener = new Recorder();
		obj.setParent(father);
		obj.addUpdateListener(listener);
		// The sender here is the listener, so only the father hears, and the event is obj itself.
		obj.update(listener);
		assertEquals(List.of(obj), father.m_events);
		assertTrue(listener.m_events.isEmpty());
		// Now the father is the sender, so only the listener hears.
		obj.update(father);
		assertEquals(List.of(obj), father.m_events);
		assertEquals(List.of(obj), listener.m_events);
		obj.removeUpdateListener(listener);
		// With the listener removed, a null sender reaches the father alone.
		obj.update(null);
		assertEquals(1, listener.m_events.size());
		assertEquals(2, father.m_events.size());
	}
}

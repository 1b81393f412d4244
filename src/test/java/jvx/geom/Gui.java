package jvx.geom;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import jvx.thirdParty.acmeGui.ButtonDialog;

/**
 * Test helpers: find the windows a job opens, press their buttons as the user does,
 * answer modal message boxes, and make small meshes.
 */
public final class Gui {
	private Gui() {}

	/** The last showing window of the given class, or null. */
	public static <T extends Window> T find(Class<T> cls) {
		Window[] windows = Window.getWindows();
		for (int i = windows.length - 1; i >= 0; i--)
			if (cls.isInstance(windows[i]) && windows[i].isShowing())
				return cls.cast(windows[i]);
		return null;
	}

	/** The button with the given label inside the container, or null. */
	public static Button button(Container parent, String label) {
		for (Component c : parent.getComponents()) {
			if (c instanceof Button && label.equals(((Button) c).getLabel()))
				return (Button) c;
			if (c instanceof Container) {
				Button b = button((Container) c, label);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Press a button: its action listeners get an ActionEvent from it. */
	public static void press(Button button) {
		ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel());
		for (ActionListener l : button.getActionListeners())
			l.actionPerformed(event);
	}

	/** Press the button with the given label inside the container. */
	public static void press(Container parent, String label) {
		Button b = button(parent, label);
		if (b == null)
			throw new AssertionError("no button " + label);
		press(b);
	}

	/**
	 * Answer the next modal message box with the button of the given label, from a
	 * second thread, while the caller blocks in the box.
	 * @return the thread, to join after the call that opens the box.
	 */
	public static Thread answer(final String label) {
		Thread t = new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					final ButtonDialog box = find(ButtonDialog.class);
					try {
						// The pause lets the caller enter the modal loop first: a box closed before
						// that would block it for good.
						Thread.sleep(box == null ? 20 : 300);
					} catch (InterruptedException e) { return; }
					if (box != null) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								press(box, label);
							}
						});
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	/** Start a method of the element set menu on geom as the viewer does. @return its result. */
	public static boolean apply(PgElementSet geom, int method) {
		PgElementSet_Menu menu = new PgElementSet_Menu();
		menu.init(geom);
		return menu.applyMethod(PgElementSet_Menu.m_elementSetMethod[method]);
	}

	/** Dispose all windows. */
	public static void closeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Flat grid of n x n squares in [0,1]^2, z = 0, each square split into two triangles. */
	public static PgElementSet grid(int n) {
		PgElementSet set = new PgElementSet(3);
		for (int j = 0; j <= n; j++)
			for (int i = 0; i <= n; i++)
				set.addVertex(new PdVector((double) i / n, (double) j / n, 0.));
		for (int j = 0; j < n; j++)
			for (int i = 0; i < n; i++) {
				int a = j * (n + 1) + i, b = a + 1, c = a + n + 1, d = c + 1;
				set.addElement(new PiVector(a, b, d));
				set.addElement(new PiVector(a, d, c));
			}
		return prepare(set);
	}

	/** Unit cube [0,1]^3 of 6 outward oriented quads. */
	public static PgElementSet cube() {
		PgElementSet set = new PgElementSet(3);
		for (int i = 0; i < 8; i++)
			set.addVertex(new PdVector(i & 1, (i >> 1) & 1, (i >> 2) & 1));
		int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		for (int[] f : faces)
			set.addElement(new PiVector(f[0], f[1], f[2], f[3]));
		return prepare(set);
	}

	/** Neighbours and normals made, as the viewer has them after loading. */
	public static PgElementSet prepare(PgElementSet set) {
		set.makeNeighbour();
		set.makeElementNormals();
		set.makeVertexNormals();
		return set;
	}
}

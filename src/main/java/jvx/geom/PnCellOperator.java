package jvx.geom;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.TreeSet;

import jv.geom.PgElementSet;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.vecmath.PiVector;

/**
 * Cellular automaton on the elements of a mesh; neighbours are the elements sharing a vertex.
 * A dead element with B alive neighbours becomes alive, an alive one stays alive with S1 to S2
 * alive neighbours. Alive elements are red, dead ones white.
 */
public class PnCellOperator extends PsObject implements ActionListener, Runnable {
	/** The mesh. */
	protected PgElementSet m_geom;
	/** Neighbours of each element through shared vertices. */
	protected int[][] m_neighbour;
	/** State of each element. */
	protected boolean[] m_alive;
	/** Birth count B and survival bounds S1, S2. */
	protected PuInteger m_birth, m_minSurvive, m_maxSurvive;
	/** The dialog, null until made. */
	protected PsDialog m_dialog;
	/** Number of alive elements. */
	protected Label m_lAlive;
	/** Thread of a run, null when stopped. */
	protected volatile Thread m_thread;

	/** Create the automaton on the elements of geom, all dead. */
	public PnCellOperator(PgElementSet geom) {
		m_geom = geom;
		m_neighbour = getVertexNeighbours(geom);
		m_alive = new boolean[geom.getNumElements()];
		m_birth = number("Birth B", 3, 20);
		m_minSurvive = number("Survive S1", 2, 20);
		m_maxSurvive = number("Survive S2", 3, 20);
	}
	/** Get the non-modal dialog of the automaton; closing it stops a run. */
	public PsDialog getDialog() {
		if (m_dialog != null)
			return m_dialog;
		m_dialog = new PsDialog(PsConfig.getFrame(), "Cell Operator", false);
		m_dialog.setParent(this);
		m_dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				m_thread = null;
			}
		});
		PsPanel panel = new PsPanel();
		panel.add(m_birth.getInfoPanel());
		panel.add(m_minSurvive.getInfoPanel());
		panel.add(m_maxSurvive.getInfoPanel());
		panel.add(buttons(this, new String[] {"Random", "Step", "Run", "Stop", "Clear"}));
		panel.add(m_lAlive = new Label());
		m_dialog.add(panel);
		m_dialog.pack();
		showState();
		return m_dialog;
	}
	/** Handle the buttons of the dialog. */
	public synchronized void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Random")) {
			for (int i = 0; i < m_alive.length; i++)
				m_alive[i] = Math.random() < 1. / 3.;
			showState();
		} else if (cmd.equals("Step"))
			step();
		else if (cmd.equals("Run")) {
			if (m_thread == null) {
				m_thread = new Thread(this, "Cell Operator");
				m_thread.setDaemon(true);
				m_thread.start();
			}
		} else if (cmd.equals("Stop"))
			m_thread = null;
		else if (cmd.equals("Clear")) {
			m_alive = new boolean[m_alive.length];
			showState();
		}
	}
	/** Step the automaton until stopped. */
	public void run() {
		Thread me = Thread.currentThread();
		while (m_thread == me) {
			step();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	/** One step of the automaton. */
	protected synchronized void step() {
		boolean[] next = new boolean[m_alive.length];
		for (int i = 0; i < next.length; i++) {
			int num = 0;
			for (int j : m_neighbour[i])
				if (m_alive[j])
					num++;
			next[i] = m_alive[i] ? num >= m_minSurvive.getValue() && num <= m_maxSurvive.getValue()
					: num == m_birth.getValue();
		}
		m_alive = next;
		showState();
	}
	/** Color the elements by their state and show the number of alive elements. */
	protected void showState() {
		int num = 0;
		for (int i = 0; i < m_alive.length; i++) {
			m_geom.setElementColor(i, m_alive[i] ? Color.red : Color.white);
			if (m_alive[i])
				num++;
		}
		m_geom.showElementColors(true);
		m_lAlive.setText("Alive: " + num);
		m_geom.update(m_geom);
	}
	/** Get, for each element, the sorted indices of the other elements sharing a vertex with it. */
	public static int[][] getVertexNeighbours(PgElementSet geom) {
		ArrayList<ArrayList<Integer>> star = new ArrayList<ArrayList<Integer>>();
		for (int v = 0; v < geom.getNumVertices(); v++)
			star.add(new ArrayList<Integer>());
		PiVector[] elem = geom.getElements();
		for (int i = 0; i < elem.length; i++)
			for (int v : elem[i].m_data)
				star.get(v).add(i);
		int[][] neighbour = new int[elem.length][];
		for (int i = 0; i < elem.length; i++) {
			TreeSet<Integer> set = new TreeSet<Integer>();
			for (int v : elem[i].m_data)
				set.addAll(star.get(v));
			set.remove(i);
			neighbour[i] = new int[set.size()];
			int k = 0;
			for (Integer j : set)
				neighbour[i][k++] = j.intValue();
		}
		return neighbour;
	}
	/** Make a number from 0 to max with the given value. */
	static PuInteger number(String name, int value, int max) {
		PuInteger number = new PuInteger(name, null);
		number.setBounds(0, max, 1, Math.max(1, max / 10));
		number.setValue(value);
		return number;
	}
	/** Make a row of buttons with the given labels, sending their actions to listener. */
	static Panel buttons(ActionListener listener, String[] labels) {
		Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER));
		for (String label : labels) {
			Button button = new Button(label);
			button.addActionListener(listener);
			panel.add(button);
		}
		return panel;
	}
}

package jvx.geom;

import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.ArrayDeque;

import jv.geom.PgElementSet;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsPanel;

/**
 * Minesweeper on the elements of a mesh; neighbours are the elements sharing a vertex.
 * Unopened elements are gray, flagged ones blue, opened ones light by their count of mines
 * around, mines red once lost. The game is won when every mine-free element is open.
 */
public class PnMinesweeper extends PsDialog {
	/** The mesh. */
	protected PgElementSet m_geom;
	/** Neighbours of each element through shared vertices. */
	protected int[][] m_neighbour;
	/** Mined, opened and flagged elements. */
	protected boolean[] m_mine, m_open, m_flag;
	/** Number of mines of a new game. */
	protected PuInteger m_numMines;
	/** Index of the element to open or flag. */
	protected TextField m_index;
	/** Status line. */
	protected Label m_status;
	/** Mines around the last opened element, -1 before the first. */
	protected int m_around;
	/** Whether a mine was opened. */
	protected boolean m_bLost;

	/** Create the game dialog on the elements of geom and start a game. */
	public PnMinesweeper(PgElementSet geom) {
		super(PsConfig.getFrame(), "Minesweeper", false);
		m_geom = geom;
		m_neighbour = PnCellOperator.getVertexNeighbours(geom);
		if (getClass() == PnMinesweeper.class)
			init();
	}
	/** Open the non-modal game dialog on geom. */
	public static void getDialog(PgElementSet geom) {
		new PnMinesweeper(geom).setVisible(true);
	}
	/** Build the dialog and start a game. */
	public void init() {
		int num = m_neighbour.length;
		m_numMines = PnCellOperator.number("Mines", num / 10, num);
		PsPanel panel = new PsPanel();
		panel.add(m_numMines.getInfoPanel());
		Panel row = PnCellOperator.buttons(this, new String[] {"Open", "Flag", "New Game"});
		row.add(m_index = new TextField("0", 6), 0);
		row.add(new Label("Element"), 0);
		panel.add(row);
		panel.add(m_status = new Label());
		add(panel);
		pack();
		newGame();
	}
	/** Handle the buttons of the dialog. */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("New Game")) {
			newGame();
			return;
		}
		int i;
		try {
			i = Integer.parseInt(m_index.getText().trim());
		} catch (NumberFormatException ex) {
			return;
		}
		if (i < 0 || i >= m_mine.length || m_bLost || isWon())
			return;
		if (cmd.equals("Open") && !m_flag[i]) {
			m_around = around(i);
			m_bLost = m_mine[i];
			if (!m_bLost)
				open(i);
		} else if (cmd.equals("Flag") && !m_open[i])
			m_flag[i] = !m_flag[i];
		showState();
	}
	/** Place the mines on random elements and close all elements. */
	protected void newGame() {
		int num = m_neighbour.length;
		m_mine = new boolean[num];
		m_open = new boolean[num];
		m_flag = new boolean[num];
		for (int k = Math.min(m_numMines.getValue(), num); k > 0;) {
			int i = (int) (Math.random() * num);
			if (!m_mine[i]) {
				m_mine[i] = true;
				k--;
			}
		}
		m_around = -1;
		m_bLost = false;
		showState();
	}
	/** Open the mine-free element i, and the unflagged neighbours of opened elements without mines around. */
	protected void open(int i) {
		ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
		todo.push(i);
		while (!todo.isEmpty()) {
			int j = todo.pop();
			if (m_open[j] || m_flag[j])
				continue;
			m_open[j] = true;
			if (around(j) == 0)
				for (int k : m_neighbour[j])
					todo.push(k);
		}
	}
	/** Count the mines around element i. */
	protected int around(int i) {
		int num = 0;
		for (int k : m_neighbour[i])
			if (m_mine[k])
				num++;
		return num;
	}
	/** Check whether every mine-free element is open. */
	protected boolean isWon() {
		for (int i = 0; i < m_mine.length; i++)
			if (!m_mine[i] && !m_open[i])
				return false;
		return true;
	}
	/** Color the elements by their state and show the status line. */
	protected void showState() {
		int left = 0;
		for (int i = 0; i < m_mine.length; i++) {
			int c = Math.min(around(i), 8);
			m_geom.setElementColor(i, m_bLost && m_mine[i] ? Color.red : m_flag[i] ? Color.blue
					: m_open[i] ? new Color(255, 255 - 12 * c, 255 - 24 * c) : Color.gray);
			left += (m_mine[i] ? 1 : 0) - (m_flag[i] ? 1 : 0);
		}
		m_geom.showElementColors(true);
		m_status.setText("Mines left: " + left + "  around: " + (m_around < 0 ? "-" : "" + m_around)
				+ (m_bLost ? "  lost" : isWon() ? "  won" : ""));
		m_geom.update(m_geom);
	}
}

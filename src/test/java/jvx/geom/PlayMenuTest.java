/*
 * Tests two games played on mesh elements, a cell operator and a minesweeper, opened through the
 * element set menu and driven by pressing dialog buttons; results are read from element colours
 * and the games' public arrays. In grid(n), square (i, j) holds elements 2(jn + i) and 2(jn + i) +
 * 1, so (e / 2) % n is element e's column. A last test checks the vertex neighbour table
 * PnCellOperator builds.
 */
package jvx.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.Arrays;

import jv.geom.PgElementSet;
import jv.object.PsDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayMenuTest {
	@AfterEach
	void close() { Gui.closeAll(); }

	static void apply(PgElementSet geom, int method) {
		// Every menu start here must report success.
		assertTrue(Gui.apply(geom, method));
	}

	@Test
	void cellOperatorStepsKnownPattern() throws Exception {
		PgElementSet geom = Gui.grid(4);
		apply(geom, PgElementSet_Menu.MTHD_CELLOPERATOR);
		PsDialog d = Gui.find(PsDialog.class);
		PnCellOperator op = (PnCellOperator) d.getFather();
		// grid(4) has 32 triangles; elements 10, 11 and 12 are set alive directly in the
		// operator's array before stepping.
		op.m_alive[10] = op.m_alive[11] = op.m_alive[12] = true;
		// 10 has 2 alive neighbours and survives, 11 and 12 have 1 and die; 3, 13, 20 touch all three
		Gui.press(d, "Step");
		// After one step alive elements show red and dead ones white.
		for (int i = 0; i < 32; i++)
			assertEquals(i == 3 || i == 10 || i == 13 || i == 20 ? Color.red : Color.white, geom.getElementColor(i), "" + i);
		Gui.press(d, "Random");
		int alive = 0;
		for (boolean b : op.m_alive)
			alive += b ? 1 : 0;
		// A random fill of 32 cells is only bounded loosely, 2 to 22 alive, so the check does not
		// depend on the seed.
		assertTrue(alive >= 2 && alive <= 22, "" + alive);
		Gui.press(d, "Clear");
		assertEquals(Color.white, geom.getElementColor(10));
		// Run starts a worker thread; disposing the dialog must end it within 3 seconds.
		Gui.press(d, "Run");
		Thread run = op.m_thread;
		assertTrue(run.isAlive());
		d.dispose();
		run.join(3000);
		assertFalse(run.isAlive());
	}

	@Test
	void minesweeperOpensRegionWinsAndLoses() {
		PgElementSet geom = Gui.grid(6);
		apply(geom, PgElementSet_Menu.MTHD_MINESWEEPER);
		PnMinesweeper game = Gui.find(PnMinesweeper.class);
		// A 6 × 6 grid has 72 elements and 7 mines by default; closed elements are grey.
		assertEquals(7, game.m_numMines.getValue());
		assertEquals(Color.gray, geom.getElementColor(0));
		wall(game);
		// element 0 lies in column 0: columns 0 and 1 open, column 3 to 5 stay closed
		open(game, 0);
		for (int i = 0; i < 72; i++)
			assertEquals((i / 2) % 6 < 2, game.m_open[i], "" + i);
		assertEquals(Color.white, geom.getElementColor(0));
		assertNotEquals(Color.gray, geom.getElementColor(2));
		assertFalse(game.m_status.getText().contains("won"));
		// Element 10 lies in column 5, beyond the wall; opening it is expected to clear columns 3
		// to 5 and win.
		open(game, 10);
		assertTrue(game.m_status.getText().contains("won"), game.m_status.getText());
		Gui.press(game, "New Game");
		wall(game);
		// Element 4 lies in column 2, the wall: the game is lost, mine 5 of the same square shows
		// red and element 0, not opened in this game, stays grey.
		open(game, 4);
		assertTrue(game.m_status.getText().contains("lost"));
		assertEquals(Color.red, geom.getElementColor(5));
		assertEquals(Color.gray, geom.getElementColor(0));
	}

	/** Mines on the 12 elements of column 2 of a 6 x 6 grid. */
	static void wall(PnMinesweeper game) {
		// Clearing first removes the random mines, so exactly the 12 wall elements are mines.
		Arrays.fill(game.m_mine, false);
		for (int i = 0; i < 72; i++)
			game.m_mine[i] = (i / 2) % 6 == 2;
	}

	static void open(PnMinesweeper game, int i) {
		game.m_index.setText("" + i);
		Gui.press(game, "Open");
	}

	@Test
	void neighboursShareVertices() {
		int[][] cube = PnCellOperator.getVertexNeighbours(Gui.cube());
		// Cube faces i and i ^ 1 are opposite (z, y and x pairs), so each face touches the 4
		// others but never its opposite.
		for (int i = 0; i < 6; i++) {
			assertEquals(4, cube[i].length);
			for (int j : cube[i])
				assertNotEquals(i ^ 1, j);
		}
		// element 0 of a 2 x 2 grid touches 2, 4, 6, 7 in one vertex only, not 5
		assertArrayEquals(new int[] {1, 2, 3, 4, 6, 7}, PnCellOperator.getVertexNeighbours(Gui.grid(2))[0]);
	}

	@Test
	void flagsDoNotOpen() {
		PgElementSet geom = Gui.grid(6);
		PnMinesweeper.getDialog(geom);
		PnMinesweeper game = Gui.find(PnMinesweeper.class);
		wall(game);
		// Element 1 is flagged directly and element 0 through the button: 12 wall mines minus 2
		// flags leave 10.
		game.m_flag[1] = true;
		game.m_index.setText("0");
		Gui.press(game, "Flag");
		assertTrue(game.m_status.getText().startsWith("Mines left: 10"), game.m_status.getText());
		Gui.press(game, "Open");
		assertFalse(game.m_open[0]);
		// A flagged element stays closed on Open and shows blue; Flag again unflags 0, and the
		// flood then opens 0 and 2 but skips flagged 1.
		assertEquals(Color.blue, geom.getElementColor(0));
		Gui.press(game, "Flag");
		Gui.press(game, "Open");
		assertTrue(game.m_open[0] && game.m_open[2]);
		assertFalse(game.m_open[1]);
	}
}

/*
 * Checks the random Prim maze generator by building twenty 21 by 15 grids. Each grid must have a
 * solid wall border and one connected region of open cells, which a breadth-first flood fill
 * confirms.
 */
package callero.texture.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;

import org.junit.jupiter.api.Test;

public class MazeGenaratorsTest {

	/**
	 * The maze is random, so several are checked: the border is wall (1) everywhere, and a flood
	 * fill from one open cell (0) reaches all open cells.
	 */
	@Test
	public void primMazeHasClosedBordersAndConnectedCells() {
		for (int run = 0; run < 20; run++) {
			int[][] maze = MazeGenarators.generatePrimMaze(21, 15);
			int open = 0;
			int sx = -1, sy = -1;
			for (int x = 0; x < 21; x++) {
				for (int y = 0; y < 15; y++) {
					// The first index runs over the width of 21 and the second over the height of
					// 15, so the border is where x is 0 or 20 or y is 0 or 14.
					if (x == 0 || y == 0 || x == 20 || y == 14) {
						assertEquals(1, maze[x][y]);
					} else if (maze[x][y] == 0) {
						open++;
						sx = x;
						sy = y;
					}
				}
			}
			// At least two open cells are required, and the last open cell found is the flood
			// fill's seed; with none, sx would stay -1.
			assertTrue(open > 1);
			boolean[][] seen = new boolean[21][15];
			ArrayDeque<int[]> todo = new ArrayDeque<>();
			todo.add(new int[] { sx, sy });
			seen[sx][sy] = true;
			int reached = 0;
			while (!todo.isEmpty()) {
				int[] c = todo.poll();
				reached++;
				for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
					int nx = c[0] + d[0], ny = c[1] + d[1];
					// No bounds check is needed: every queued cell is an open inner cell, and the
					// border around them was asserted to be wall.
					if (maze[nx][ny] == 0 && !seen[nx][ny]) {
						seen[nx][ny] = true;
						todo.add(new int[] { nx, ny });
					}
				}
			}
			// Equal counts mean every open cell is reachable from the seed, so there is no
			// sealed-off pocket.
			assertEquals(open, reached);
		}
	}
}

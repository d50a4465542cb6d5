/*
 * Unit tests of Puzzle that need no Android runtime. They cover the starting order, scramble's end
 * and solvability, sliding whole rows and columns toward the gap, and taps that are refused.
 * places snapshots the grid.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import static org.junit.Assert.*;

import org.junit.Test;

public class PuzzleTest {

	/**
	 * Returns the tile numbers place by place in row-major order. SliderPuzzleTest reuses it.
	 */
	static int[] places(Puzzle puzzle) {
		int[] tiles = new int[puzzle.getWidth() * puzzle.getHeight()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = puzzle.getTile(i);
		}
		return tiles;
	}

	@Test
	public void initLaysTilesOutInOrderWithTheGapLast() {
		Puzzle puzzle = new Puzzle();
		puzzle.init(3, 2);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, places(puzzle));
		assertEquals(5, puzzle.getGapPlace());
		assertTrue(puzzle.isSolved());
	}

	@Test
	public void scrambleEndsForOneTileAndOtherwiseLeavesASolvableMix() {
		Puzzle puzzle = new Puzzle();
		// A 1x1 grid takes scramble's early return. Without it, every move would target the gap,
		// the grid would stay solved and the loop would never end.
		puzzle.init(1, 1);
		puzzle.scramble();
		assertTrue(puzzle.isSolved());
		for (int run = 0; run < 50; run++) {
			puzzle.init(3, 4);
			puzzle.scramble();
			assertFalse(puzzle.isSolved());
			// every legal move swaps the gap with a neighbour: the tiles' permutation parity
			// always matches the parity of the gap's distance from its home
			int[] tiles = places(puzzle);
			int inversions = 0;
			for (int i = 0; i < tiles.length; i++) {
				for (int j = i + 1; j < tiles.length; j++) {
					inversions += tiles[i] > tiles[j] ? 1 : 0;
				}
			}
			int gap = puzzle.getGapPlace();
			// On a 3x4 grid the gap's home is place 11, at column 2 and row 3, so its distance
			// from home is (2 - gap % 3) + (3 - gap / 3). After one move(10), for example, there
			// is 1 inversion and the distance is 1, giving an even sum of 2.
			assertEquals(0, (inversions + 2 - gap % 3 + 3 - gap / 3) % 2);
		}
	}

	@Test
	public void tilesInTheGapsRowOrColumnSlideTowardIt() {
		Puzzle puzzle = new Puzzle();
		puzzle.init(3, 3);
		// Place 6 is in the gap's row, so tiles 6 and 7 shift right. move(0) then shifts tiles 0
		// and 3 down the gap's column.
		assertTrue(puzzle.move(6));
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 8, 6, 7 }, places(puzzle));
		assertTrue(puzzle.move(0));
		assertArrayEquals(new int[] { 8, 1, 2, 0, 4, 5, 3, 6, 7 }, places(puzzle));
		// move(2) and move(0) slide the top row out and back, then move(6) and move(8) undo the
		// first two moves in reverse.
		assertTrue(puzzle.move(2));
		assertTrue(puzzle.move(0));
		assertTrue(puzzle.move(6));
		assertTrue(puzzle.move(8));
		assertTrue(puzzle.isSolved());
	}

	@Test
	public void tapsOnTheGapOrOutOfLineChangeNothing() {
		Puzzle puzzle = new Puzzle();
		puzzle.init(3, 3);
		// Place 8 is the gap itself, and places 4 and 0 share neither a row nor a column with it.
		assertFalse(puzzle.move(8));
		assertFalse(puzzle.move(4));
		assertFalse(puzzle.move(0));
		assertTrue(puzzle.isSolved());
	}
}

/*
 * Plays the puzzle page inside MainActivity by tapping tile centres. It solves a set-up grid twice
 * to check the completion count in the toast, then presses the New Puzzle, Size and 123 buttons.
 * The tests share their helpers with MainActivityTest.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import static com.belverel.livewallpaper.beautifulbirdslwp.MainActivityTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SliderPuzzleTest {

	static void tap(PuzzleView view, Puzzle puzzle, int place) {
		// Aims at the centre of the place's cell. On a 2x3 grid, place 5 is at column 1 and row 2,
		// so x = 0.75 of the width and y = 2.5 / 3 of the height. Only the down event moves a
		// tile.
		float x = (place % puzzle.getWidth() + 0.5f) * view.getWidth() / puzzle.getWidth();
		float y = (place / puzzle.getWidth() + 0.5f) * view.getHeight() / puzzle.getHeight();
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void puzzlePageIsPlayedByTappingTilesAndItsButtons() {
		MainActivity activity = start();
		MainActivity.viewPager.setCurrentItem(2);
		idle();
		SliderPuzzle page = (SliderPuzzle) activity.getFragmentbyPosition(2);
		Puzzle puzzle = page.getPuzzle();
		PuzzleView view = (PuzzleView) find(page.getView(), v -> v instanceof PuzzleView);
		assertTrue(view.isShown());
		// The page opens with a scrambled 2x3 grid.
		assertEquals(2, puzzle.getWidth());
		assertEquals(3, puzzle.getHeight());
		assertFalse(puzzle.isSolved());

		for (int round = 1; round <= 2; round++) {
			puzzle.init(2, 3);
			// From the solved 2x3 grid, moving place 4 slides tile 4 into the gap, which leaves
			// the gap at place 4.
			puzzle.move(4);
			int[] before = PuzzleTest.places(puzzle);
			// Place 1 is at row 0 and column 1, neither in the gap's row 2 nor in its column 0, so
			// the tap changes nothing.
			tap(view, puzzle, 1);
			assertArrayEquals(before, PuzzleTest.places(puzzle));
			tap(view, puzzle, 5);
			assertTrue(puzzle.isSolved());
			// The count keeps rising from round to round, so the page keeps it across puzzles.
			assertEquals("Times Completed = " + round, ShadowToast.getTextOfLatestToast());
		}

		Bitmap picture = view.getBitmap();
		findText(page.getView(), " New Puzzle ").performClick();
		// New Puzzle swaps in a new bitmap and scrambles the grid.
		assertNotSame(picture, view.getBitmap());
		assertFalse(puzzle.isSolved());

		View size = findText(page.getView(), " Size ");
		// Starting from 2 columns, each press of Size steps the width to 3, then 4, then back to
		// 2.
		for (int tiles : new int[] { 3, 4, 2 }) {
			size.performClick();
			assertEquals(tiles, puzzle.getWidth());
		}

		View numbers = findText(page.getView(), " 123 ");
		numbers.performClick();
		assertEquals(PuzzleView.ShowNumbers.ALL, view.getShowNumbers());
		numbers.performClick();
		assertEquals(PuzzleView.ShowNumbers.NONE, view.getShowNumbers());
	}
}

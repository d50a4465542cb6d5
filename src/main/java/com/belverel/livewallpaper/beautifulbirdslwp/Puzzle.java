package com.belverel.livewallpaper.beautifulbirdslwp;

import java.util.Random;

/**
 * The slider puzzle's model: a width x height grid of places, each holding a tile number. Tile n
 * belongs at place n; the highest number is the gap.
 */
public class Puzzle {

	private final Random random = new Random();
	private int width;
	private int height;
	private int[] tiles;

	/** Lays out width x height tiles in order, the gap last. */
	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		tiles = new int[width * height];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = i;
		}
	}

	/** Mixes the tiles by random legal moves, so the result can always be solved. */
	public void scramble() {
		if (tiles.length < 2) {
			return;
		}
		do {
			for (int i = 0; i < 20 * tiles.length; i++) {
				int gap = getGapPlace();
				move(random.nextBoolean() ? gap - gap % width + random.nextInt(width) : random.nextInt(height) * width + gap % width);
			}
		} while (isSolved());
	}

	/**
	 * Slides the tile at place, and any tiles between it and the gap, toward the gap.
	 *
	 * @return false, changing nothing, when place is the gap or not in the gap's row or column
	 */
	public boolean move(int place) {
		int gap = getGapPlace();
		int step;
		if (place == gap) {
			return false;
		} else if (place / width == gap / width) {
			step = place < gap ? -1 : 1;
		} else if (place % width == gap % width) {
			step = place < gap ? -width : width;
		} else {
			return false;
		}
		for (; gap != place; gap += step) {
			tiles[gap] = tiles[gap + step];
		}
		tiles[place] = getGap();
		return true;
	}

	public boolean isSolved() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != i) {
				return false;
			}
		}
		return true;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The number of the tile at place. */
	public int getTile(int place) {
		return tiles[place];
	}

	/** The gap's tile number. */
	public int getGap() {
		return tiles.length - 1;
	}

	public int getGapPlace() {
		for (int i = 0; ; i++) {
			if (tiles[i] == getGap()) {
				return i;
			}
		}
	}
}

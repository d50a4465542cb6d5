package com.belverel.livewallpaper.beautifulbirdslwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a Puzzle's tiles as pieces of a bitmap, scaled to the view, and slides them when tapped.
 * A move that solves the puzzle is reported to the puzzle page's SliderPuzzle.onFinish().
 */
public class PuzzleView extends View {

	/** Which tiles carry their number: none, those not in their place, or all. */
	public enum ShowNumbers { NONE, SOME, ALL }

	private final Puzzle puzzle;
	private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ShowNumbers showNumbers = ShowNumbers.NONE;
	private Bitmap bitmap;

	public PuzzleView(Context context, Puzzle puzzle) {
		super(context);
		this.puzzle = puzzle;
		numberPaint.setColor(Color.WHITE);
		numberPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
		numberPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public ShowNumbers getShowNumbers() {
		return showNumbers;
	}

	public void setShowNumbers(ShowNumbers showNumbers) {
		this.showNumbers = showNumbers;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		requestLayout();
		invalidate();
	}

	/** The width pictures are scaled to: the view's, or the screen's while the view has none yet. */
	public int getTargetWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	public int getTargetHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** Takes the room it is given, narrowed to the picture's shape. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (bitmap != null && width * bitmap.getHeight() > height * bitmap.getWidth()) {
			width = height * bitmap.getWidth() / bitmap.getHeight();
		} else if (bitmap != null) {
			height = width * bitmap.getHeight() / bitmap.getWidth();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		int columns = puzzle.getWidth();
		int rows = puzzle.getHeight();
		float tileWidth = getWidth() / (float) columns;
		float tileHeight = getHeight() / (float) rows;
		int pieceWidth = bitmap.getWidth() / columns;
		int pieceHeight = bitmap.getHeight() / rows;
		for (int place = 0; place < columns * rows; place++) {
			int tile = puzzle.getTile(place);
			if (tile == puzzle.getGap()) {
				continue;
			}
			Rect piece = new Rect(tile % columns * pieceWidth, tile / columns * pieceHeight, (tile % columns + 1) * pieceWidth, (tile / columns + 1) * pieceHeight);
			// one pixel less on each side, so that the tiles' edges show
			RectF spot = new RectF(place % columns * tileWidth + 1, place / columns * tileHeight + 1, (place % columns + 1) * tileWidth - 1, (place / columns + 1) * tileHeight - 1);
			canvas.drawBitmap(bitmap, piece, spot, null);
			if (showNumbers == ShowNumbers.ALL || showNumbers == ShowNumbers.SOME && tile != place) {
				canvas.drawText(String.valueOf(tile + 1), spot.left + 4, spot.top + numberPaint.getTextSize(), numberPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN || getWidth() == 0 || getHeight() == 0) {
			return true;
		}
		int column = Math.min((int) (event.getX() * puzzle.getWidth() / getWidth()), puzzle.getWidth() - 1);
		int row = Math.min((int) (event.getY() * puzzle.getHeight() / getHeight()), puzzle.getHeight() - 1);
		if (puzzle.move(row * puzzle.getWidth() + column)) {
			invalidate();
			if (puzzle.isSolved()) {
				MainActivity activity = (MainActivity) getContext();
				((SliderPuzzle) activity.getFragmentbyPosition(MainActivity.PageInfo.SliderPuzzle.ordinal())).onFinish();
			}
		}
		return true;
	}
}

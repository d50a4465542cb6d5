/*
 * A small replacement for the SlidingMenu library, which no package registry here serves; only the
 * members that this app calls. It takes the activity's content and lays a menu behind it: toggle()
 * slides the content aside, leaving the behind offset of it in view, and back again. A horizontal
 * swipe on the content does the same while sliding is enabled and the touch mode is
 * TOUCHMODE_FULLSCREEN. A shadow lies along the content's edge, and the menu dims as it closes.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left, and the content slides right to show it; any other mode puts it on the right. */
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	/** Slide the activity's content, below the action bar. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout content;
	private final int touchSlop;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_FULLSCREEN;
	private boolean slidingEnabled = true;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private ValueAnimator animator;
	private boolean dragging;
	private float downX;
	private float downY;
	private float downOffset;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		content = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind);
		addView(content);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		this.mode = mode;
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.setMargins(mode == LEFT ? 0 : behindOffset, 0, mode == LEFT ? behindOffset : 0, 0);
		behind.setLayoutParams(params);
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		setMode(mode);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content into this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			content.addView(child);
		}
		TypedArray background = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		content.setBackgroundResource(background.getResourceId(0, 0));
		background.recycle();
		contentParent.addView(this);
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		behind.addView(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		slideTo(isOpen() ? 0 : openOffset(), animate);
	}

	private boolean isOpen() {
		return content.getTranslationX() != 0;
	}

	/** How far the content moves to show the whole menu, signed by the side it moves to. */
	private float openOffset() {
		return (mode == LEFT ? 1 : -1) * (getWidth() - behindOffset);
	}

	private void slideTo(float offset, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		if (!animate) {
			setOffset(offset);
			return;
		}
		animator = ValueAnimator.ofFloat(content.getTranslationX(), offset);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(float offset) {
		content.setTranslationX(offset);
		float shown = openOffset() == 0 ? 0 : offset / openOffset();
		behind.setAlpha(1 - fadeDegree * (1 - shown));
		behind.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isOpen()) {
			int edge = (int) (mode == LEFT ? content.getLeft() + content.getTranslationX() : content.getRight() + content.getTranslationX() + shadowWidth);
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return drag(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return drag(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN && canSwipe();
	}

	private boolean canSwipe() {
		return slidingEnabled && touchMode == TOUCHMODE_FULLSCREEN;
	}

	/** Follows a horizontal swipe that opens a closed menu or closes an open one. */
	private boolean drag(MotionEvent event) {
		float dx = event.getX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downOffset = content.getTranslationX();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = canSwipe() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
						&& (downOffset == 0) == (dx * openOffset() > 0);
			}
			if (dragging) {
				float max = openOffset();
				setOffset(max > 0 ? Math.max(0, Math.min(max, downOffset + dx)) : Math.min(0, Math.max(max, downOffset + dx)));
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasDragging = dragging;
			if (dragging) {
				slideTo(Math.abs(content.getTranslationX()) > Math.abs(openOffset()) / 2 ? openOffset() : 0, true);
			}
			dragging = false;
			return wasDragging;
		default:
			return dragging;
		}
	}
}

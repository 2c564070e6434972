/*
 * Small working replacement for the sliding side menu library, which no registry serves: only the
 * members that the activities call. The activity's content lies above a menu area; showing the menu
 * slides the content aside, leaving the behind offset of it in view, and a tap on that part slides
 * it back. Shadow, fade and touch mode are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode, touchModeAbove, shadowWidth, shadowDrawable, behindOffset;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
	}

	/**
	 * The mode is kept but never read, unlike the library, where it picks the side the menu opens
	 * from.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behind.setPadding(0, 0, behindOffset, 0);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content above the menu area */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slide style is ignored; only the content view is moved, as the library does for
		// SLIDING_CONTENT.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this);
	}

	/** Inflates the menu with the activity's inflater, so that its fragments are the activity's */
	public void setMenu(int resId) {
		behind.addView(LayoutInflater.from(getContext()).inflate(resId, behind, false));
	}

	/**
	 * The animate flag is ignored and the content jumps aside at once, unlike the library, which
	 * can slide it over.
	 */
	public void showSecondaryMenu(boolean animate) {
		behind.setVisibility(VISIBLE);
		above.setTranslationX(getWidth() - behindOffset);
	}

	private boolean onContent(MotionEvent event) {
		return behind.getVisibility() == VISIBLE && event.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return onContent(event);
	}

	/** A tap on the content left in view slides it back over the menu */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!onContent(event))
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			above.setTranslationX(0);
			behind.setVisibility(INVISIBLE);
		}
		return true;
	}
}

// Stand-in for the SlidingMenu library (com.slidingmenu.lib), written for this project: a
// small working replacement. attachToActivity moves the activity's window content into this
// layout inside the decor view, setMenu inflates the menu beside it (so the activity's
// findViewById finds the menu's views), and showMenu/showContent show and hide the menu.
// The other setters keep their values.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindWidth;
	private float fadeDegree;
	private final List<View> ignoredViews = new ArrayList<View>();
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		// Only kept: with no drag here, touch mode, fade and ignored views change nothing.
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
		if (menu != null) {
			menu.setLayoutParams(menuParams());
		}
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	/**
	 * Takes the window's content out of the decor view and puts it, with this layout around
	 * it, back in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored; the whole window content is always wrapped, which the library
		// does only for SLIDING_WINDOW.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu, hidden until showMenu.
	 */
	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(View.GONE);
		addView(menu, menuParams());
	}

	public void showMenu() {
		if (menu != null) {
			// The menu appears at once over the content's left side; the library slides the
			// content aside to uncover it.
			menu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
	}

	/**
	 * While the menu shows, a touch on the content beside it goes back to the content.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menu != null && menu.getVisibility() == View.VISIBLE
				&& ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() > menu.getRight()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private FrameLayout.LayoutParams menuParams() {
		int width = behindWidth > 0 ? behindWidth : ViewGroup.LayoutParams.MATCH_PARENT;
		return new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
	}
}

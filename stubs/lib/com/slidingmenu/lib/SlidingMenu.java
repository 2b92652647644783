/*
 * Stand-in for jfeinstein10's SlidingMenu (not served by any repository): a left menu under the
 * content. showMenu() moves the content right until only the behind offset of it is left in
 * view; showContent() moves it back. A horizontal swipe on the content (not starting on an
 * ignored view) opens the menu in TOUCHMODE_FULLSCREEN; while the menu is open a swipe or tap on
 * the uncovered content strip closes it. The menu is faded by the fade degree while partly
 * covered, and a shadow of the shadow width falls from the content's left edge onto it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final Paint fadePaint = new Paint();
	/**
	 * The library draws no shadow until setShadowDrawable gives it one; this stub always draws
	 * this built-in gradient once a shadow width is set.
	 */
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x00000000, 0x55000000 });
	private final int touchSlop;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove;
	private boolean open;
	private float offset;
	private float downX, downY, lastX;
	private boolean dragging, ignoring;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		// 内容层带窗口背景，滑动时不透出下面的菜单
		TypedArray window = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(window.getDrawable(0));
		window.recycle();
		behind.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the content view on top (used by SlidingFragmentActivity.setContentView). */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the menu view underneath (used by SlidingFragmentActivity.setBehindContentView). */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/**
	 * The library also takes RIGHT and LEFT_RIGHT, which put a menu on the right or on both sides;
	 * this stub ignores the value.
	 */
	public void setMode(int mode) {
		// Only LEFT is built: the menu always lies on the left.
	}

	public void showMenu() {
		open = true;
		// The content jumps straight to its new position; the library's showMenu and showContent
		// scroll it there with an animation.
		moveContent(menuWidth());
	}

	public void showContent() {
		open = false;
		moveContent(0);
	}

	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void moveContent(float x) {
		offset = Math.max(0, Math.min(menuWidth(), x));
		above.setTranslationX(offset);
		behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, menuWidth(), b - t);
		if (!dragging) {
			moveContent(open ? menuWidth() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == behind && offset > 0) {
			int menuWidth = menuWidth();
			if (fadeDegree > 0 && menuWidth > 0) {
				// 菜单被盖住越多越暗
				fadePaint.setColor(Math.round(255 * fadeDegree * (1 - offset / menuWidth)) << 24);
				canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
			}
			if (shadowWidth > 0) {
				shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
				shadow.draw(canvas);
			}
		}
		return result;
	}

	private boolean onIgnoredView(MotionEvent ev) {
		int[] here = new int[2];
		int[] there = new int[2];
		getLocationInWindow(here);
		float x = here[0] + ev.getX();
		float y = here[1] + ev.getY();
		for (View view : ignoredViews) {
			if (view.isShown()) {
				view.getLocationInWindow(there);
				if (x >= there[0] && x < there[0] + view.getWidth() && y >= there[1] && y < there[1] + view.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}

	/** A drag starts on a sideways move past the touch slop: rightwards to open, any way to close. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (ignoring || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		// Only TOUCHMODE_FULLSCREEN lets a swipe open the menu here. In the library,
		// TOUCHMODE_MARGIN is the default mode and still opens the menu from a strip along the
		// left edge.
		return open || (dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			ignoring = !open && onIgnoredView(ev);
			// 菜单打开时，露出的内容条上的触摸都归菜单处理
			return open && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				moveContent(offset + ev.getX() - lastX);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// 松手时按滑动方向决定打开还是关闭
				dragging = false;
				if (ev.getX() > downX) {
					showMenu();
				} else {
					showContent();
				}
			} else if (open && downX >= offset) {
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			moveContent(open ? menuWidth() : 0);
			return true;
		}
		return true;
	}
}

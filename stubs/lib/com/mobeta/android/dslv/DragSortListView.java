/*
 * Stand-in for DragSortListView (mobeta, not served by any repository). A ListView whose rows
 * can be picked up and moved: once a drag is started (by DragSortController), a float view made
 * by the FloatViewManager follows the finger, the list scrolls when the finger nears its top or
 * bottom, and on release the DropListener gets drop(from, to) with the row's old position and
 * the position it was let go over. Reordering the data is left to the DropListener.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	/** Makes the view drawn under the finger while a row is dragged. */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private FloatViewManager floatViewManager;
	private DropListener dropListener;
	/**
	 * False until setDragEnabled(true) here; DragSortListView starts with dragging enabled.
	 */
	private boolean dragEnabled;
	private View floatView;
	private int fromPosition;
	private int floatTop;
	private int touchOffsetY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/**
	 * Picks up the row at position; y is the touch point in list coordinates. Returns false when
	 * no drag can start.
	 */
	public boolean startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!dragEnabled || floatViewManager == null || floatView != null || row == null) {
			return false;
		}
		floatView = floatViewManager.onCreateFloatView(position);
		if (floatView == null) {
			return false;
		}
		fromPosition = position;
		touchOffsetY = y - row.getTop();
		floatTop = row.getTop();
		floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		floatView.layout(0, 0, row.getWidth(), row.getHeight());
		// 拖动开始后，列表自己的按下/点击状态作废
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return floatView != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (floatView == null) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Rows never shift to make room under the float view here; in DragSortListView the
			// other rows move aside as it passes.
			floatTop = y - touchOffsetY;
			int edge = floatView.getHeight() / 2;
			if (y < edge) {
				scrollListBy(-edge / 2);
			} else if (y > getHeight() - edge) {
				scrollListBy(edge / 2);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			floatTop = y - touchOffsetY;
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	private void stopDrag(boolean drop) {
		int to = positionAt(floatTop + floatView.getHeight() / 2);
		floatViewManager.onDestroyFloatView(floatView);
		floatView = null;
		invalidate();
		if (drop && dropListener != null) {
			dropListener.drop(fromPosition, to);
		}
	}

	/** The row under y; above the first row gives the first, below the last gives the last. */
	private int positionAt(int y) {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom() + getDividerHeight()) {
				return first + i;
			}
		}
		return Math.max(0, getCount() - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (floatView != null) {
			canvas.save();
			canvas.translate(0, floatTop);
			floatView.draw(canvas);
			canvas.restore();
		}
	}
}

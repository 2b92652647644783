/*
 * Stand-in for DragSortListView's DragSortController (mobeta). Set on the list as its touch
 * listener and float view manager: with drag init mode ON_LONG_PRESS and sorting enabled, a long
 * press on a row's drag handle starts the drag; the float view is a picture of that row.
 * Removing rows by a drag is not built; the caller turns it off.
 */
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
	public static final int ON_LONG_PRESS = 2;

	private final DragSortListView listView;
	private final GestureDetector detector;
	private int dragHandleId;
	private boolean sortEnabled = true;
	/**
	 * Only ON_LONG_PRESS starts a drag here. DragSortController also starts one in ON_DOWN, its
	 * default mode, and in ON_DRAG.
	 */
	private int dragInitMode;
	private Bitmap floatBitmap;

	public DragSortController(DragSortListView dslv) {
		listView = dslv;
		detector = new GestureDetector(dslv.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (dragInitMode == ON_LONG_PRESS && sortEnabled) {
					startDrag((int) e.getX(), (int) e.getY());
				}
			}
		});
	}

	public void setDragHandleId(int id) {
		dragHandleId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		// Rows are never removed by a drag here.
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		dragInitMode = mode;
	}

	/** Starts a drag only when (x, y) lies on the drag handle of a row. */
	private void startDrag(int x, int y) {
		int position = listView.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return;
		}
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(dragHandleId);
		if (handle == null || !handle.isShown()) {
			return;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		listView.offsetDescendantRectToMyCoords(handle, rect);
		if (rect.contains(x, y)) {
			listView.startDrag(position, y);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return false;
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return null;
		}
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		ImageView floatView = new ImageView(listView.getContext());
		floatView.setBackgroundColor(0xFFE0E0E0);
		floatView.setImageBitmap(floatBitmap);
		return floatView;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		floatBitmap.recycle();
		floatBitmap = null;
	}
}

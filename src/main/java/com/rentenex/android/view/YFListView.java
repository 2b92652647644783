/*
 * Extends ListView with pull-to-refresh and a load-more callback. init must run after construction
 * and before setAdapter or onRefreshComplete, because it builds the header and the child views
 * these use. init also switches refreshEnabled off, so setonRefreshListener must follow it.
 * onTouchEvent moves refreshState between idle (3), pulling (1), past the threshold (0) and
 * refreshing (2), and slides the header with its top padding; updateHeaderState redraws the header
 * for each state. onScrollStateChanged calls addDate when scrolling stops with the last data row
 * in view.
 */
package com.rentenex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.android.view.listview.ArrowIconFactory;
import com.rentenex.android.view.listview.OnRefreshListener;
import com.rentenex.android.view.listview.RefreshHeader;

import java.util.Date;

public class YFListView extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Static, so every instance shares it: it is true only after a list reports SCROLL_STATE_IDLE,
	 * and false while touch-scrolling or flinging.
	 */
	public static boolean LOADFLAG = false;
	private TextView tipText, timeText;
	private RotateAnimation rotateUpAnimation, rotateDownAnimation;
	private ImageView arrowImage, progressImage;
	private LinearLayout headerLayout;
	private int headerWidth;
	private int headerHeight;
	private int firstVisibleItem;
	private int refreshState;
	private boolean pulling;
	/**
	 * Set when a pull passes the threshold (1 to 0); if the pull then drops back to 1,
	 * updateHeaderState plays the down rotation once and clears it.
	 */
	private boolean reversed;
	private boolean refreshEnabled;
	private OnRefreshListener refreshListener;
	private int downY;
	/**
	 * Must be true before init for the header to be added; while it is false, updateHeaderState
	 * does nothing.
	 */
	public boolean showHead=false;
	private LayoutInflater inflater;
	public boolean load =true;
	/**
	 * Counts footers so the end-of-list check in onScrollStateChanged skips them as data rows.
	 */
	int footerCount;
	int lastVisibleItem=0;
	Context context;
	public YFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
	}

	private void updateHeaderState() {
		if (showHead)
			switch (this.refreshState) {
			// State 0: the arrow turns to point up and the tip shows the release prompt.
			case 0:
				this.arrowImage.setVisibility(View.VISIBLE);
				this.progressImage.setVisibility(View.GONE);
				this.tipText.setVisibility(View.VISIBLE);
				this.timeText.setVisibility(View.VISIBLE);
				this.arrowImage.clearAnimation();
				this.arrowImage.startAnimation(this.rotateUpAnimation);
				this.tipText.setText("松开刷新");
				break;
			case 1:
				this.progressImage.setVisibility(View.GONE);
				this.tipText.setVisibility(View.VISIBLE);
				this.timeText.setVisibility(View.VISIBLE);
				this.arrowImage.clearAnimation();
				this.arrowImage.setVisibility(View.VISIBLE);
				// The down rotation plays only when coming back from state 0, turning the arrow
				// back from the up position that fill-after kept.
				if (this.reversed) {
					this.reversed = false;
					this.arrowImage.clearAnimation();
					this.arrowImage.startAnimation(this.rotateDownAnimation);
					this.tipText.setText("下拉刷新");
				} else {
					this.tipText.setText("下拉刷新");
				}
				break;
			case 2:
				// Zero top padding shows the whole header while the refresh runs.
				this.headerLayout.setPadding(0, 0, 0, 0);
				this.progressImage.setVisibility(View.VISIBLE);
				this.arrowImage.clearAnimation();
				this.arrowImage.setVisibility(View.GONE);
				this.tipText.setText("正在刷新...");
				this.timeText.setVisibility(View.VISIBLE);
				break;
			case 3:
				// A negative padding equal to the header's height pushes it above the list top.
				// The arrow bitmap is drawn again after clearAnimation drops any kept rotation.
				this.headerLayout.setPadding(0, -1 * this.headerHeight, 0, 0);
				this.progressImage.setVisibility(View.GONE);
				this.arrowImage.clearAnimation();
				this.arrowImage.setImageBitmap(ArrowIconFactory
						.createArrowIcon());
				this.tipText.setText("下拉刷新");
				this.timeText.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		footerCount++;
	}

	public void init(Context context) {
		// Footers added before init are dropped from the count here.
		this.footerCount = 0;
		setCacheColorHint(0);
		this.inflater = LayoutInflater.from(context);
		this.headerLayout = new RefreshHeader(context);
		// These casts hold because headerLayout was just assigned a RefreshHeader.
		this.arrowImage = ((RefreshHeader) this.headerLayout).getArrowImage();
		this.progressImage = ((RefreshHeader) this.headerLayout)
				.getProgressImage();
		this.tipText = ((RefreshHeader) this.headerLayout).getTitleText();
		this.timeText = ((RefreshHeader) this.headerLayout).getSubtitleText();
		this.arrowImage.setImageBitmap(ArrowIconFactory.createArrowIcon());
		ViewGroup.LayoutParams params = this.headerLayout.getLayoutParams();
		// A view built in code has no layout params until it is added or given some, so a
		// full-width, wrap-height default is used for measuring.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header is measured here, before layout, so headerHeight is known for the hiding
		// padding. WRAP_CONTENT falls to UNSPECIFIED, so
		// the header gets its natural height.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				params.width);
		int height = params.height;
		int heightSpec;
		if (height > 0)
			heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		else
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.headerLayout.measure(widthSpec, heightSpec);
		this.headerHeight = this.headerLayout.getMeasuredHeight();
		this.headerWidth = this.headerLayout.getMeasuredWidth();
		// For example, a measured height of 60 gives top padding -60, which keeps the header out
		// of sight until a pull reduces it.
		this.headerLayout.setPadding(0, -1 * this.headerHeight, 0, 0);
		this.headerLayout.invalidate();
		if (showHead) {
			addHeaderView(this.headerLayout, null, false);
		}
		setOnScrollListener(this);
		// The arrow turns about its centre. setFillAfter
		// keeps it turned after the animation ends.
		this.rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateUpAnimation.setInterpolator(new LinearInterpolator());
		this.rotateUpAnimation.setDuration(250L);
		this.rotateUpAnimation.setFillAfter(true);
		this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateDownAnimation
				.setInterpolator(new LinearInterpolator());
		this.rotateDownAnimation.setDuration(200L);
		this.rotateDownAnimation.setFillAfter(true);
		this.refreshState = 3;
		this.refreshEnabled = false;
	}

	public void onRefreshComplete() {
		this.refreshState = 3;
		// Returns the header to idle, hidden above the list, and stamps the subtitle with the
		// current time.
		this.timeText.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// For example, first 15 with 7 visible gives 20, which onScrollStateChanged compares with
		// getCount() - 1 - footerCount.
		this.lastVisibleItem=firstVisibleItem+visibleItemCount-2;
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		Adapter adapter = getAdapter();
		switch(scrollState){ 
        case SCROLL_STATE_IDLE: 
            YFListView.LOADFLAG = true; 
            break; 
        case SCROLL_STATE_TOUCH_SCROLL: 
            YFListView.LOADFLAG = false; 
            break; 
        case SCROLL_STATE_FLING: 
            YFListView.LOADFLAG = false; 
            break; 
        }
		// With headers or footers, ListView's getAdapter() returns a wrapper whose count includes
		// them. For example, 20 rows, one header and one footer give a target of 22 - 1 - 1 = 20.
		// Because the check needs the idle state, addDate fires once per stop, not on every scroll
		// frame.
		if ((this.lastVisibleItem == adapter.getCount() - 1 - footerCount)
				&& (scrollState == SCROLL_STATE_IDLE) && (this.refreshListener != null)) {
			this.refreshListener.addDate();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling runs only once a listener is set. Every event still goes on to ListView
		// below, so normal scrolling keeps working.
		if(refreshEnabled){
			int y = (int) event.getY();
			switch (event.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				// A pull can start only while the first position is visible, and downY is taken
				// once per gesture.
				if ((this.firstVisibleItem == 0) && (!this.pulling)) {
					this.pulling = true;
					this.downY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches the top during a drag, the pull starts from this move
				// instead.
				if ((!this.pulling) && (this.firstVisibleItem == 0)) {
					this.pulling = true;
					this.downY = y;
				}
				if ((this.refreshState == 2) || (!this.pulling)
						|| (this.refreshState == 4))
					break;
				// The checks run in sequence, so one move can change state and then fall into the
				// next block. setSelection(0) keeps the list pinned at the top while pulling.
				if (this.refreshState == 0) {
					setSelection(0);
					// The drag is divided by 3. With headerHeight 60, a 150 px drag gives 50,
					// which is under the threshold, so the state goes back to 1; a drag of zero or
					// less returns to idle.
					if (((y - this.downY) / 3 < this.headerHeight)
							&& (y - this.downY > 0)) {
						this.refreshState = 1;
						updateHeaderState();
					}
					if (y - this.downY <= 0) {
						this.refreshState = 3;
						updateHeaderState();
					}
				}
				if (this.refreshState == 1) {
					setSelection(0);
					// A 180 px drag gives 60 >= 60, so the state flips to 0 and reversed is marked
					// for a later drop back.
					if ((y - this.downY) / 3 >= this.headerHeight) {
						this.refreshState = 0;
						this.reversed = true;
						updateHeaderState();
					} else if (y - this.downY <= 0) {
						this.refreshState = 3;
						updateHeaderState();
					}
				}
				if ((this.refreshState == 3) && (y - this.downY > 0)) {
					this.refreshState = 1;
					updateHeaderState();
				}
				// For example, a 150 px drag with headerHeight 60 sets padding -60 + 50 = -10, so
				// 50 px of the header shows.
				if (this.refreshState == 1)
					this.headerLayout.setPadding(0, -1 * this.headerHeight
							+ ((y - this.downY) / 3), 0, 0);
				if (this.refreshState != 0)
					break;
				// Past the threshold the padding goes positive; for example, 240 px gives 80 - 60
				// = 20, which pushes the header down.
				this.headerLayout
						.setPadding(0, (y - this.downY) / 3
								- this.headerHeight, 0, 0);
				break;
			case MotionEvent.ACTION_UP:
				// Releasing below the threshold collapses the header; releasing past it starts the
				// refresh and calls onRefresh once.
				if ((this.refreshState != 2) && (this.refreshState != 4)) {
					if (this.refreshState == 1) {
						this.refreshState = 3;
						updateHeaderState();
					}
					if (this.refreshState == 0) {
						this.refreshState = 2;
						updateHeaderState();
						if (this.refreshListener != null)
							this.refreshListener.onRefresh();
					}
				}
				// Reset on every UP, so the next gesture starts a fresh pull.
				this.pulling = false;
				this.reversed = false;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean removeFooterView(View v) {
		boolean flag= super.removeFooterView(v);
		// The count goes down only when ListView actually removed the view.
		if(flag){
			footerCount--;
		}
		return flag;
	}

	/**
	 * This overloads rather than overrides ListView.setAdapter: only calls whose argument has the
	 * static type BaseAdapter get the time stamp.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.timeText.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		// Setting a listener is what turns pull handling on.
		this.refreshEnabled = true;
	}
}

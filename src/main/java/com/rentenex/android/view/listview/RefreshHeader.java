/*
 * Builds the pull-to-refresh header in code. A full-width RelativeLayout holds a centred column
 * with a title and a subtitle, and to its left an area holding the arrow and the LoadingImage
 * spinner. The getters hand these four views to YFListView, which changes their visibility and
 * text as the refresh state changes.
 */
package com.rentenex.android.view.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenex.android.view.LoadingImage;

public final class RefreshHeader extends LinearLayout {
	Context context;
	private ImageView arrowImage;
	private TextView subtitleText;
	private ImageView progressImage;
	private TextView titleText;

	public RefreshHeader(Context context) {
		super(context);
		this.context = context;
		this.titleText = new TextView(context); // 下拉刷新textView
		subtitleText = new TextView(context); // 上次下拉时间
		arrowImage = new ImageView(context); // 顶部带颜色箭头
		progressImage = new LoadingImage(context); // 正在刷新的图片
		titleText.setTextColor(-6248273);
		titleText.setTextSize(20.0F);
		subtitleText.setTextColor(-6248288);
		subtitleText.setTextSize(10.0F);
		RelativeLayout content = new RelativeLayout(context);
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams textColumnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text column stays centred across the full width.
		textColumnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The icon area's LEFT_OF rule needs this column to have an id; 1231 only has to differ
		// from the ids of content's other children.
		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setId(1231); // setViewId
		content.addView(textColumn, textColumnParams);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textColumn.setGravity(Gravity.CENTER);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		// wrapParams is a RelativeLayout.LayoutParams reused for four children. LinearLayout does
		// not accept that type, so each addView converts it into the child's own
		// LinearLayout.LayoutParams.
		textColumn.addView(titleText, wrapParams);
		textColumn.addView(subtitleText, wrapParams);
		LinearLayout iconArea = new LinearLayout(context);
		RelativeLayout.LayoutParams iconAreaParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With MATCH_PARENT width, this area fills the space to the left of the
		// text column and centres the icons within it.
		iconAreaParams.addRule(RelativeLayout.LEFT_OF, textColumn.getId());
		content.addView(iconArea, iconAreaParams);
		iconArea.setGravity(Gravity.CENTER);
		iconArea.addView(arrowImage, wrapParams);
		// The arrow and the spinner sit side by side, and YFListView toggles their visibility by
		// refresh state.
		iconArea.addView(progressImage, wrapParams);
	}

	public final ImageView getArrowImage() {
		return this.arrowImage;
	}

	public final ImageView getProgressImage() {
		return this.progressImage;
	}

	public final TextView getSubtitleText() {
		return this.subtitleText;
	}

	public final TextView getTitleText() {
		return this.titleText;
	}
}

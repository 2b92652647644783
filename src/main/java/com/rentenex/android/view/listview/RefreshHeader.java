package com.rentenex.android.view.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenex.android.view.LoadingImage;

/**
 * The header puts a centred column of title and subtitle text beside an area holding the arrow and
 * the spinner. YFListView switches between the arrow and the spinner by setting their visibility.
 */
public final class RefreshHeader extends LinearLayout {
	Context context;
	private ImageView arrowImage;
	private TextView subtitleText;
	private ImageView progressImage;
	private TextView titleText;

	public RefreshHeader(Context paramContext) {
		super(paramContext);
		context = paramContext;
		this.titleText = new TextView(context); // 下拉刷新textView
		subtitleText = new TextView(context); // 上次下拉时间
		arrowImage = new ImageView(context); // 顶部带颜色箭头
		// Being a LoadingImage, the spinner starts animating here, before the header is ever
		// shown.
		progressImage = new LoadingImage(context); // 正在刷新的图片
		titleText.setTextColor(-6248273);
		titleText.setTextSize(20.0F);
		subtitleText.setTextColor(-6248288);
		subtitleText.setTextSize(10.0F);
		RelativeLayout localRelativeLayout = new RelativeLayout(context);
		addView(localRelativeLayout, new LinearLayout.LayoutParams(-1, -2));
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				-2, -2);
		// Rule 14 is CENTER_HORIZONTAL, so the text column stays centred across the full width.
		localLayoutParams2.addRule(14);
		LinearLayout localLinearLayout = new LinearLayout(context);
		// An id is needed so the arrow area's LEFT_OF rule can refer to this view.
		localLinearLayout.setId(1231); // setViewId
		localRelativeLayout.addView(localLinearLayout, localLayoutParams2);
		RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(
				-2, -2);
		localLinearLayout.setGravity(Gravity.CENTER);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.addView(titleText, localLayoutParams4);
		localLinearLayout.addView(subtitleText, localLayoutParams4);
		LinearLayout localLinearLayout2 = new LinearLayout(context);
		RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(
				-1, -2);
		// Rule 0 is LEFT_OF. With MATCH_PARENT width, this area fills the space to the left of the
		// text column and centres the icons within it.
		localLayoutParams5.addRule(0, localLinearLayout.getId());
		localRelativeLayout.addView(localLinearLayout2, localLayoutParams5);
		localLinearLayout2.setGravity(Gravity.CENTER);
		localLinearLayout2.addView(arrowImage, localLayoutParams4);
		localLinearLayout2.addView(progressImage, localLayoutParams4);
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

/*
 * A dialog whose setters each change one view and return the dialog, so calls can be chained
 * before show(). The layout is inflated in the constructor, which lets every setter work straight
 * away. show() then plays the chosen slide animation on the main view.
 */
package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolin.R;

/**
 * 带动画的对话框：标题、消息、自定义视图和两个按钮，链式设置
 */
public class NiftyDialogBuilder extends Dialog {
	private final View main;
	private final View topPanel;
	private final TextView title;
	private final TextView message;
	private final FrameLayout customPanel;
	private final Button button1;
	private final Button button2;
	/**
	 * Defaults to sliding in from the bottom over 700 ms.
	 */
	private Effectstype effect = Effectstype.SlideBottom;
	private int duration = 700;

	public NiftyDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		setContentView(R.layout.dialog_layout);
		main = findViewById(R.id.main);
		topPanel = findViewById(R.id.topPanel);
		title = (TextView) findViewById(R.id.alertTitle);
		message = (TextView) findViewById(R.id.message);
		customPanel = (FrameLayout) findViewById(R.id.customPanel);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
	}

	/**
	 * Each call builds a new dialog.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		// A null title hides the whole top panel, and any other text shows it.
		topPanel.setVisibility(text == null ? View.GONE : View.VISIBLE);
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Accepts strings such as "#RRGGBB"; a string it cannot parse throws
		// IllegalArgumentException.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		this.effect = effect;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		// Setting the text also makes the button visible.
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// The listener alone decides whether the dialog closes, because nothing here dismisses it.
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setCustomView(View view, Context context) {
		// A view can have only one parent, so it is detached first; otherwise addView would throw
		// IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Keeps at most one custom view in the panel.
		customPanel.removeAllViews();
		customPanel.addView(view);
		customPanel.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void show() {
		super.show();
		// Starts after super.show so the view is on screen, and the animation plays again on every
		// show.
		main.startAnimation(effect.getAnimation(duration));
	}
}

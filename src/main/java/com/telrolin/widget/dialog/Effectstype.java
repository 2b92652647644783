/*
 * Slide-in animations for dialogs; each moves the view from an offset equal to its own size back
 * to its place.
 */
package com.telrolin.widget.dialog;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 对话框出现时的动画
 */
public enum Effectstype {
	SlideBottom(0f, 1f), Slideright(1f, 0f);

	private final float fromX;
	private final float fromY;

	Effectstype(float fromX, float fromY) {
		this.fromX = fromX;
		this.fromY = fromY;
	}

	public Animation getAnimation(long duration) {
		// SlideBottom starts one full height below its place, and Slideright starts one full width
		// to the right.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		return animation;
	}
}

/*
 * ImageView that puts LoadingDrawable's looping spinner in its background as soon as it is built,
 * whether from code or from XML.
 */
package com.rentenex.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentenex.android.view.listview.LoadingDrawable;

public class LoadingImage extends ImageView {
	Context context;

	public LoadingImage(Context context) {
		super(context);
		this.context = context;
		startLoadingAnimation();
	}

	public LoadingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startLoadingAnimation();
	}

	private void startLoadingAnimation() {
		AnimationDrawable animation = new LoadingDrawable()
				.createAnimation(this.context);
		setBackgroundDrawable(animation);
		animation.setVisible(true, true);
		animation.invalidateSelf();
		// Restarting through post runs later on the view's message queue, once the constructor has
		// returned.
		post(new AnimationRestarter(this, animation));
	}
}

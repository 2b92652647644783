package com.rentenex.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentenex.android.view.listview.LoadingDrawable;

/**
 * ImageView whose background is the looping spinner from LoadingDrawable; it starts animating as
 * soon as it is constructed.
 */
public class LoadingImage extends ImageView {
	Context context;

	public LoadingImage(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		startLoadingAnimation();
	}

	public LoadingImage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		startLoadingAnimation();
	}

	/**
	 * The start is posted to the message queue so it runs on the UI thread after construction has
	 * finished.
	 */
	private void startLoadingAnimation() {
		AnimationDrawable localAnimationDrawable = new LoadingDrawable()
				.createAnimation(this.context);
		setBackgroundDrawable(localAnimationDrawable);
		// The second argument restarts the drawable from its first frame.
		localAnimationDrawable.setVisible(true, true);
		localAnimationDrawable.invalidateSelf();
		post(new AnimationRestarter(this, localAnimationDrawable));
	}
}

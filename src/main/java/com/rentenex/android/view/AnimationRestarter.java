/*
 * Runnable that LoadingImage posts to stop and restart an AnimationDrawable, so the looping
 * spinner plays again from its first frame.
 */
package com.rentenex.android.view;

import android.graphics.drawable.AnimationDrawable;

final class AnimationRestarter implements Runnable
{
  final LoadingImage image;
  private final AnimationDrawable drawable;

  AnimationRestarter(LoadingImage image, AnimationDrawable drawable)
  {
    this.image = image;
    this.drawable = drawable;
  }

  public final void run()
  {
    this.drawable.stop();
    this.drawable.start();
  }
}

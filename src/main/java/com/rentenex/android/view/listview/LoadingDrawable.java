/*
 * Builds a looping spinner from 32 by 32 frames, each drawn as twelve spokes around the centre,
 * with the spokes lit for the frame number and the rest dimmed. Frame bitmaps are cached in a
 * static array shared by all instances, while the paints are created lazily per instance.
 */
package com.rentenex.android.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentenex.android.config.Config;

public final class LoadingDrawable {
	/**
	 * Spoke i (2 to 13) is lit when slot i-1, i or i+1 holds the frame number. Slots 0, 1, 12 and
	 * 13 repeat 10 and 11, so frame 11 lights spoke 2 as well as spokes 12 and 13, wrapping round
	 * the circle.
	 */
	private static int[] frameIndexes = new int[16];
	public static Bitmap[] frames = null;

	static {
		frameIndexes[0] = 10;
		frameIndexes[1] = 11;
		frameIndexes[3] = 1;
		frameIndexes[4] = 2;
		frameIndexes[5] = 3;
		frameIndexes[6] = 4;
		frameIndexes[7] = 5;
		frameIndexes[8] = 6;
		frameIndexes[9] = 7;
		frameIndexes[10] = 8;
		frameIndexes[11] = 9;
		frameIndexes[12] = 10;
		frameIndexes[13] = 11;
		frameIndexes[15] = 1;
	}

	private Paint dimPaint;
	private Paint highlightPaint;
	private Paint normalPaint;

	/**
	 * frame must be between 1 and 12, because it indexes frames at frame - 1.
	 */
	private Drawable createFrame(int frame, Context context) {
		Bitmap bitmap;
		
		if ((LoadingDrawable.frames == null)
				|| (LoadingDrawable.frames[frame - 1] == null)) {
			bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			if (this.normalPaint == null) {
				this.normalPaint = new Paint();
				this.normalPaint.setAntiAlias(true);
				this.normalPaint.setColor(Config.ColorStyle);
				this.normalPaint.setStyle(Paint.Style.STROKE);
				this.normalPaint.setStrokeWidth(3.0F);
			}
			if (this.highlightPaint == null) {
				this.highlightPaint = new Paint();
				this.highlightPaint.setAntiAlias(true);
				this.highlightPaint.setColor(Config.ColorStyle);
				this.highlightPaint.setStyle(Paint.Style.STROKE);
				this.highlightPaint.setStrokeWidth(3.0F);
			}
			if (this.dimPaint == null) {
				this.dimPaint = new Paint();
				this.dimPaint.setAntiAlias(true);
				this.dimPaint.setColor(Config.ColorStyle);
				this.dimPaint.setStyle(Paint.Style.STROKE);
				this.dimPaint.setStrokeWidth(3.0F);
				this.dimPaint.setAlpha(85);
			}
			// Integer half-height, which is 16 here. Each spoke is a line from x 0 to 8 at that
			// height, and rotating about the centre moves the next spoke 30 degrees round.
			float middle = bitmap.getHeight() / 2;
			// Draw twelve spokes, rotating the canvas 30 degrees after each one
			for (int i = 2; i < 14; i++) {
				// The neighbour test comes first, so frame 1 (slot 3) gives spokes 2 and 4 the
				// highlight paint and spoke 3 the normal paint. Those two paints share their
				// settings; only dim has alpha 85.
				if ((frameIndexes[(i - 1)] == frame)
						|| (frameIndexes[(i + 1)] == frame))
					canvas.drawLine(0.0F, middle, 8.0F, middle, this.highlightPaint);
				else if (frameIndexes[i] == frame)
					canvas.drawLine(0.0F, middle, 8.0F, middle, this.normalPaint);
				else
					canvas.drawLine(0.0F, middle, 8.0F, middle, this.dimPaint);
				canvas.rotate(30.0F, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
			}

			if (LoadingDrawable.frames == null)
				LoadingDrawable.frames = new Bitmap[12];
			LoadingDrawable.frames[frame - 1] = bitmap;
		} else {
			bitmap = LoadingDrawable.frames[frame - 1];
		}
		// Each call wraps the bitmap in a new BitmapDrawable, so animations share bitmaps but not
		// drawables.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public final AnimationDrawable createAnimation(Context context) {
		AnimationDrawable animation = new AnimationDrawable();
		// Adds frames 1 to 11 at 100 ms each, a 1.1 s cycle that repeats because one-shot is off.
		for (int i = 1; i < 12; i++) {
			animation.addFrame(createFrame(i, context), 100);
		}
		animation.setOneShot(false);
		return animation;
	}

}

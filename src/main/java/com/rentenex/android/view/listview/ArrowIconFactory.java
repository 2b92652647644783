package com.rentenex.android.view.listview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.rentenex.android.config.Config;

/**
 * Returns a new 26x63 bitmap on every call. A downward triangle (y 43 to 63) sits under a shaft
 * made of bars that fade as they go up.
 */
public final class ArrowIconFactory {
	public static Bitmap createArrowIcon() {
		Bitmap localBitmap = Bitmap.createBitmap(26, 63, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint1 = new Paint();
		localPaint1.setAntiAlias(true);
		localPaint1.setColor(Config.ColorStyle); // 底部箭头的填充颜色
		localPaint1.setStrokeWidth(3.0F);
		localPaint1.setStyle(Paint.Style.FILL);
		localPaint1.setColor(Config.ColorStyle);
		Path localPath = new Path();
		localPath.moveTo(0.0F, 43.0F);
		localPath.lineTo(26.0F, 43.0F);
		localPath.lineTo(13.0F, 63.0F);
		localPath.close();
		localCanvas.drawPath(localPath, localPaint1);
		Paint localPaint2 = new Paint();
		localPaint2.setAntiAlias(true);
		localPaint2.setColor(Config.ColorStyle); // 箭头填充颜色
		localPaint2.setStyle(Paint.Style.FILL);
		// Opaque stem joined to the triangle. The bars above it are 5px tall with 2px gaps, and
		// their alpha falls from 160 to 32.
		localCanvas.drawRect(7.0F, 36.0F, 19.0F, 43.0F, localPaint2);
		localPaint2.setAlpha(160);
		localCanvas.drawRect(7.0F, 29.0F, 19.0F, 34.0F, localPaint2);
		localPaint2.setAlpha(144);
		localCanvas.drawRect(7.0F, 22.0F, 19.0F, 27.0F, localPaint2);
		localPaint2.setAlpha(96);
		localCanvas.drawRect(7.0F, 15.0F, 19.0F, 20.0F, localPaint2);
		localPaint2.setAlpha(64);
		localCanvas.drawRect(7.0F, 8.0F, 19.0F, 13.0F, localPaint2);
		localPaint2.setAlpha(32);
		localCanvas.drawRect(7.0F, 2.0F, 19.0F, 6.0F, localPaint2);
		return localBitmap;
	}
}

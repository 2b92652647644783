/*
 * Draws a new pull-down arrow bitmap on each call. YFListView sets it on the header arrow in init
 * and again whenever the header returns to idle.
 */
package com.rentenex.android.view.listview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.rentenex.android.config.Config;

public final class ArrowIconFactory {
	public static Bitmap createArrowIcon() {
		Bitmap bitmap = Bitmap.createBitmap(26, 63, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint arrowPaint = new Paint();
		arrowPaint.setAntiAlias(true);
		arrowPaint.setColor(Config.ColorStyle); // 底部箭头的填充颜色
		arrowPaint.setStrokeWidth(3.0F);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(Config.ColorStyle);
		Path path = new Path();
		// The arrow head is a filled triangle across the full 26 px width, starting at y 43 with
		// its tip at (13, 63) on the bottom edge.
		path.moveTo(0.0F, 43.0F);
		path.lineTo(26.0F, 43.0F);
		path.lineTo(13.0F, 63.0F);
		path.close();
		canvas.drawPath(path, arrowPaint);
		Paint barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setColor(Config.ColorStyle); // 箭头填充颜色
		barPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(7.0F, 36.0F, 19.0F, 43.0F, barPaint);
		// Each higher bar segment is drawn with a lower alpha, from 160 down to 32, so the shaft
		// fades towards the top. The lowest segment keeps the colour's own alpha.
		barPaint.setAlpha(160);
		canvas.drawRect(7.0F, 29.0F, 19.0F, 34.0F, barPaint);
		barPaint.setAlpha(144);
		canvas.drawRect(7.0F, 22.0F, 19.0F, 27.0F, barPaint);
		barPaint.setAlpha(96);
		canvas.drawRect(7.0F, 15.0F, 19.0F, 20.0F, barPaint);
		barPaint.setAlpha(64);
		canvas.drawRect(7.0F, 8.0F, 19.0F, 13.0F, barPaint);
		barPaint.setAlpha(32);
		canvas.drawRect(7.0F, 2.0F, 19.0F, 6.0F, barPaint);
		return bitmap;
	}
}

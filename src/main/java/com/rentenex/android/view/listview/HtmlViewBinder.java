package com.rentenex.android.view.listview;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public final class HtmlViewBinder implements SimpleAdapter.ViewBinder {
	final YFBaseAdapter adapter;

	public HtmlViewBinder(YFBaseAdapter paramYFBaseAdapter) {
		this.adapter = paramYFBaseAdapter;
	}

	/**
	 * Returns true when it has bound the value itself. False lets SimpleAdapter apply its default
	 * binding. The ImageView cases are checked before the TextView case.
	 */
	public final boolean setViewValue(View paramView, Object paramObject,
			String paramString) {
		boolean bool = true;
		if ((paramObject != null) && ((paramView instanceof ImageView))
				& ((paramObject instanceof Bitmap))) {
			((ImageView) paramView).setImageBitmap((Bitmap) paramObject);
		}else if ((paramObject != null) && ((paramView instanceof ImageView)
				& ((paramObject instanceof Integer)))) {
			((ImageView) paramView).setImageResource((Integer) paramObject);
		}else if ((paramObject != null) && ((paramView instanceof ImageView)
				& ((paramObject instanceof String)))) {
			ImageView localImageView = (ImageView) paramView;
			String localObject = (String) paramObject;
			// A String value shown in an ImageView is handed to FinalBitmap to load.
			this.adapter.bitmapUtils.display(localImageView, localObject);
		} else if ((paramObject != null) && ((paramView instanceof TextView))) {
			((TextView) paramView).setText(Html
					.fromHtml((String) paramObject));
		} else {
			bool = false;
		}
		return bool;
	}
}

/*
 * SimpleAdapter binder for images and HTML text. An ImageView is set from a Bitmap, a resource id,
 * or a String passed to the adapter's FinalBitmap. Any other non-null value on a TextView is
 * parsed as HTML, which needs it to be a String. Null or unmatched values return false, so
 * SimpleAdapter binds the view itself.
 */
package com.rentenex.android.view.listview;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public final class HtmlViewBinder implements SimpleAdapter.ViewBinder {
	final YFBaseAdapter adapter;

	public HtmlViewBinder(YFBaseAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean bound = true;
		if ((data != null) && ((view instanceof ImageView))
				&& ((data instanceof Bitmap))) {
			((ImageView) view).setImageBitmap((Bitmap) data);
		}else if ((data != null) && ((view instanceof ImageView)
				&& ((data instanceof Integer)))) {
			((ImageView) view).setImageResource((Integer) data);
		}else if ((data != null) && ((view instanceof ImageView)
				&& ((data instanceof String)))) {
			// String image values go to the adapter's FinalBitmap display call rather than being
			// set directly.
			this.adapter.bitmapUtils.display((ImageView) view, (String) data);
		} else if ((data != null) && ((view instanceof TextView))) {
			((TextView) view).setText(Html
					.fromHtml((String) data));
		} else {
			bound = false;
		}
		return bound;
	}
}

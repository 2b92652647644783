/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal): display() hands the image on to
 * Universal-Image-Loader, which the application initialises at start-up.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		// Unlike afinal's singleton, gives a new instance per call.
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}

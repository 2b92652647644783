/*
 * Base activity that registers itself with AppManager for exit and shows a single progress dialog.
 * It also turns a camera shot or a gallery pick into a JPEG in the cache directory. doCamera or
 * doGallery store the scaling choice and start the picker. onActivityResult then reads the image,
 * scales it if asked, saves it and passes its file URI to onReturnImageUri for subclasses to
 * handle.
 */
package com.telrolin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.R;
import com.telrolin.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Activity基类：应用对象、图片加载、进度框、拍照和相册选图
 */
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Separate codes tell the two results apart, and both stay within the lower 16 bits that
	 * FragmentActivity accepts.
	 */
	private static final int REQUEST_CAMERA = 0x101;
	private static final int REQUEST_GALLERY = 0x102;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private Dialog progressDialog;
	/**
	 * Set by doCamera and read back when the camera result arrives.
	 */
	private File cameraFile;
	private boolean crop;
	private int cropWidth;
	private int cropHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getCoreApplication().getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgress();
		getCoreApplication().getAppManager().removeActivity(this);
	}

	public BaseApplication getCoreApplication() {
		return (BaseApplication) getApplication();
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.dialog);
			progressDialog.setContentView(R.layout.progressdialog);
			progressDialog.setCancelable(true);
		}
		// A finishing activity's window is about to go away, so no dialog is shown on it; the
		// isShowing check prevents a second show.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 拍照，crop为true时图片缩放到width x height
	 */
	public void doCamera(boolean crop, int width, int height) {
		setCrop(crop, width, height);
		// The timestamped name gives each shot its own file, and the camera app writes the full
		// image there instead of returning a thumbnail.
		cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选图，crop为true时图片缩放到width x height
	 */
	public void doGallery(boolean crop, int width, int height) {
		setCrop(crop, width, height);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * The last call wins: these settings apply to whichever result arrives next.
	 */
	private void setCrop(boolean crop, int width, int height) {
		this.crop = crop;
		this.cropWidth = width;
		this.cropHeight = height;
	}

	/**
	 * 选图完成，imageUri为"file://"开头的本地图片路径
	 */
	public void onReturnImageUri(String imageUri) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an unrelated request code stops here with no callback.
		if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
			return;
		}
		try {
			InputStream in = requestCode == REQUEST_CAMERA ? new FileInputStream(cameraFile)
					: getContentResolver().openInputStream(data.getData());
			// decodeStream returns null for data it cannot decode. The exception that follows is
			// caught below, so onReturnImageUri is not called in that case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (crop) {
				// This scales rather than crops: a 1200x800 image asked for at 300x300 becomes
				// 300x300, which changes its aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, cropWidth, cropHeight, true);
			}
			File out = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			onReturnImageUri("file://" + out.getAbsolutePath());
		} catch (Exception e) {
			// Any failure is only printed, and callers get no callback.
			e.printStackTrace();
		}
	}
}

/*
 * Stand-in for the ZXing Barcode Scanner's CaptureActivity (no camera scanner is built here):
 * it says that there is no camera to scan with and offers a back button that closes it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView message = new TextView(this);
		message.setText("此处没有摄像头，无法扫描二维码");
		message.setTextSize(16);
		message.setGravity(Gravity.CENTER);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set, so a caller always gets RESULT_CANCELED; ZXing's activity
				// returns RESULT_OK with the scanned text.
				finish();
			}
		});
		root.addView(message);
		root.addView(back);
		setContentView(root);
	}
}

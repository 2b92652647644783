/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras; a
 * missing extra becomes "". The title is written to the top bar and is also set as the activity
 * title in onStart. The back button finishes the screen.
 */
package com.calvatia.main.reg;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;

public class WebViewDetailActivity extends CommonActivity{
	private String title,url;
	private WebView wv1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		
		this.title = getIntent().getStringExtra("title")==null?"":getIntent().getStringExtra("title");
		this.url = getIntent().getStringExtra("url")==null?"":getIntent().getStringExtra("url");
		
		findView();
		fillView();
	}
	private void findView() {
		// This class looks up the inherited top_back and top_text itself before using them.
		top_back = (ImageButton)findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_text = (TextView)findViewById(R.id.top_text);
		wv1 = (WebView)findViewById(R.id.wv1);
	}
	private void fillView(){
		this.top_text.setText(title);
		wv1.loadUrl(url);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so the activity title is set again each time the screen
		// becomes visible.
		WebViewDetailActivity.this.setTitle(this.title);
	}
}

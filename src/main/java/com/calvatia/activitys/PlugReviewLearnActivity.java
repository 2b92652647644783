/*
 * Steps through the multiple-choice questions of one knowledge item, taking the serialized
 * Knowledge and a display name from the intent extras and fetching the item's questions from the
 * server. switchKnowledge(index) renders one question's HTML description and options, resets the
 * answer state and rebinds the next button to index+1. Past the last question it reports the item
 * as known through setKnown. Option taps in MyAdapter add or remove letters in answerStr, which
 * the submit handler compares with realAnswer. isOk, set when the server accepts the known report,
 * decides whether leaving by back or the title bar returns RESULT_OK, and both exits also
 * broadcast "userloginsuccess".
 */
package com.calvatia.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.ChoiceQuestion;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.view.MyCheckButton;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugReviewLearnActivity extends CommonActivity {
	private TextView tvTopText;
	private TextView tvTitle;
	private TextView tvProblemTitle;
	private ListView answerOptions;
	private LinearLayout contentLayout;
	private RelativeLayout answerLayout;
	private Button submit;
	private TextView ivNext;
	private MyAdapter adapter;
	private HashMap<Integer, String> answerMap;
	private ArrayList<ChoiceQuestion> questions;
	private Knowledge knowledge;
	private TextView tvAnswer;
	private ImageView ivLearn;
	private ImageView ivWrong;
	/**
	 * The current question's answer as getAnswer returns it; it is compared only after
	 * upper-casing, so the server may send the letters in either case.
	 */
	private String realAnswer;
	private TextView tvProgress;
	private TextView total;
	private String name;
	/**
	 * Ticked option letters, each followed by a comma in tick order, e.g. "C,A," after ticking C
	 * then A; submit trims the final comma.
	 */
	private String answerStr;
	/**
	 * Sent as the type argument of getPlugKnowledgeContent; nothing here changes it from 1.
	 */
	private int plugType = 1;
	/**
	 * Becomes true only when the setKnown response parses to result 0; read on both exit paths.
	 */
	private boolean isOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_review_learn);
		// Starting from empty strings lets the option and submit handlers call length and
		// replaceAll before any question has loaded.
		realAnswer = "";
		answerStr = "";
		// init must run first, because initData writes into the views it looks up and addListener
		// needs the submit button.
		init();
		initData();
		addListener();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is loaded, knowledge stays null and the screen stays empty.
		if (bundle != null && bundle.size() != 0) {
			knowledge = (Knowledge) bundle.getSerializable("knowledge");
			answerMap = new HashMap<Integer, String>();
			name = bundle.getString("name");
			tvTopText.setText(name);
			tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvTitle.setText(Html.fromHtml(knowledge.getTitle()));
			// Status 0 shows no_learn and 1 shows learn; any other value leaves the image as the
			// layout defines it.
			if(knowledge.getStudystatus() == 0){
				ivLearn.setImageResource(R.drawable.no_learn);
			}else if(knowledge.getStudystatus() == 1){
				ivLearn.setImageResource(R.drawable.learn);
			}
			questions = new ArrayList<ChoiceQuestion>();
			// The stored user id, or an empty string when none is saved, goes with the request.
			String userId = getCoreApplication().getPreferenceConfig().getString("user_id", ""); 
			BaseNetInterface.getPlugKnowledgeContent(this, plugType, knowledge.getId(), userId, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// A missing or null result or content reads as an empty string, so only an
						// explicit "-1" takes the login branch.
						String result = response.isNull("result") ? "" : response.getString("result");
						String content = response.isNull("content") ? "" : response.getString("content");
						if(!result.equals("-1")){
						// getJSONArray throws when body is absent, which lands in the catch below
						// and shows the failure toast.
						JSONArray ja = response.getJSONArray("body");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								ChoiceQuestion question = ChoiceQuestion.getChoiceQuestionFromJSON(jo);
								questions.add(question);
							}
							// The first question is shown only after the whole body has been
							// parsed, so questions.size() is final when the progress total is
							// drawn.
							if (questions.size() > 0) {
								switchKnowledge(0);
							} else {
								CustomToast.showToast(getApplicationContext(), "获取内容为空");
							}
						}else{
							CustomToast.showToast(PlugReviewLearnActivity.this, content);
							startActivity(new Intent(PlugReviewLearnActivity.this, LoginActivity.class));
						}
					} catch (JSONException e) {
						CustomToast.showToast(getApplicationContext(), "获取数据失败");
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
					// A failed request only reaches the superclass, so the user sees no message
					// and the screen stays empty.
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}
	
	private void init() {
		// The title text and back button sit inside the plug_titlebar include, so they are looked
		// up through it.
		tvTopText = (TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text);
		((ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 if(isOk){
				 setResult(RESULT_OK);
			 }
				sendBroadcast(new Intent("userloginsuccess"));
				PlugReviewLearnActivity.this.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);
		tvProblemTitle = (TextView) findViewById(R.id.problem_title);
		tvAnswer=(TextView) findViewById(R.id.answer);
		ivWrong=(ImageView) findViewById(R.id.wrong);
		ivNext = (TextView) findViewById(R.id.next);
		tvProgress=(TextView) findViewById(R.id.progress);
		total=(TextView) findViewById(R.id.total);
		ivLearn = (ImageView) findViewById(R.id.learn);
		answerLayout=(RelativeLayout) findViewById(R.id.answer_layout);
		contentLayout = (LinearLayout) findViewById(R.id.problem_content);
		answerOptions = (ListView) findViewById(R.id.options);
		submit = (Button) findViewById(R.id.submit);
	}
	private void addListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the trailing comma that every tick appends: "A," becomes "A" and "C,A,"
				// becomes "C,A".
				if(answerStr.length()>1){
					answerStr=answerStr.substring(0, answerStr.length()-1);
				}
				//获取结果与正确的答案比较
					if(!("".equals(answerStr)) && answerStr!=null){
						
						// Disabling submit and then showing answerLayout locks the question:
						// option taps are ignored while answerLayout is visible, until
						// switchKnowledge resets both.
						submit.setEnabled(false);
						// A comma means more than one option was ticked. The answer counts as
						// correct when as many letters are ticked as the real answer has and each
						// appears in the upper-cased real answer, in any order: "C,A" against "ac"
						// passes, "A,C" against "ACD" does not.
						if(answerStr.contains(",")){
							String[] answerStrArr=answerStr.split(",");
							// realAnswer.length() counts every character of the stored answer, so
							// the count check holds only when it is made of bare letters.
							boolean correct=answerStrArr.length==realAnswer.length();
							for(int i=0;i<answerStrArr.length;i++){
								String string=answerStrArr[i];
								if(realAnswer.toUpperCase().contains(string)){
									 
								}else{
									correct=false;
									break;
								} 
							}
							if(correct){
								tvAnswer.setText("回答正确！");
								answerLayout.setVisibility(View.VISIBLE);
							}else{
								ivWrong.setBackgroundResource(R.drawable.wrong);
								answerLayout.setVisibility(View.VISIBLE);
							}
						}else{
							// A single tick must equal the whole upper-cased answer: "B" against
							// "b" passes, while "B" against "AB" fails.
							if(answerStr.equals(realAnswer.toUpperCase())){
								tvAnswer.setText("回答正确！");
								answerLayout.setVisibility(View.VISIBLE);
							}else{
								ivWrong.setBackgroundResource(R.drawable.wrong);
								answerLayout.setVisibility(View.VISIBLE);
							}
						}
					}else{
						CustomToast.showToast(getApplicationContext(), "请选择选项后再提交！");
					}
			}
		});
	}

	
	
	@Override
	public void onBackPressed() {
		 if(isOk){
			 setResult(RESULT_OK);
		 }
		sendBroadcast(new Intent("userloginsuccess"));
		super.onBackPressed();
	}

	
	private void switchKnowledge(final int index) {
		// Reached through the next button after the last question; the first call from initData
		// never lands here, because it runs only when questions is non-empty.
		if (index >= questions.size()) {
			CustomToast.showToast(getApplicationContext(), "没有更多的知识点");
			setKnown();
		} else {
			// Removes the previous question's WebView so that only the current description is
			// shown.
			contentLayout.removeAllViews();
			final ChoiceQuestion question = questions.get(index);
			 // Progress is 1-based: index 2 of 5 questions shows "3" beside "/5".
			 tvProgress.setText(String.valueOf(index+1));
			 total.setText("/"+questions.size());
			tvProblemTitle.setVisibility(View.GONE);
			// A new WebView is built for every question and takes the place of the title view
			// hidden above.
			WebView tvProblemContent = new WebView(getApplicationContext());
			tvProblemContent.setBackgroundColor(Color.TRANSPARENT);//去除webview黑色背景
			tvProblemContent.loadDataWithBaseURL(null, question.getDescription(), "text/html", "utf-8", null);
			contentLayout.addView(tvProblemContent);
			 realAnswer=question.getAnswer();
			 answerStr="";
			 // The wrong-answer text is set in advance, and only the correct branch replaces it.
			 // The wrong branch just adds the cross icon, which goes with the question.
			 tvAnswer.setText("回答错误，正确答案:"+question.getAnswer());
			 // Clears the cross icon that a wrong answer to the previous question may have left.
			 ivWrong.setBackgroundResource(0);
			final ArrayList<String> list=question.getOptions();
			
			// A new adapter per question rebuilds the option rows, so ticks from the previous
			// question do not carry over.
			adapter=new MyAdapter(getApplicationContext(), list);
			answerOptions.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Sets the list height to three times the summed height of its rows, and only then
			// shows the list.
			getTotalHeightofListView(answerOptions);
			answerOptions.setVisibility(View.VISIBLE);
			submit.setEnabled(true);
			// INVISIBLE keeps the space reserved; this visibility is also the flag that re-enables
			// option taps.
			answerLayout.setVisibility(View.INVISIBLE);
			
			// Rebound on every switch so that next always advances from this index; pressing it
			// before submitting skips the question.
			ivNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchKnowledge(index+1);
				}
			});
			
		}
	}

	/**
	 * Measures each row with measure(0, 0) and adds half the divider height per row, then adds the
	 * dividers between rows and multiplies by six. With 3 rows of 40 px and a 2 px divider: 3 × 41
	 * = 123, plus 2 × 2 = 127, times 6 = 762.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight()
					+ listView.getDividerHeight() / 2; // getMeasuredHeight()
																// 获取子项View
																// 的高度
		}// 统计所有子项的总高度

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = params.height*6; 
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Measures each row with an UNSPECIFIED spec, adds the dividers between rows and triples the
	 * sum. With 4 rows of 50 px and a 1 px divider: 200 + 3 = 203, and 203 × 3 = 609.
	 */
	public static void getTotalHeightofListView(ListView listView) {   
	    ListAdapter mAdapter = listView.getAdapter();   
	    // Without an adapter there is nothing to measure, so the height is left unchanged.
	    if (mAdapter == null) {   
	    	
	        return;   
	    }   
	    int totalHeight = 0;   
	    for (int i = 0; i < mAdapter.getCount(); i++) {   
	        View mView = mAdapter.getView(i, null, listView);   
	        mView.measure(   
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),    
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));   

	        totalHeight += mView.getMeasuredHeight();    
	    }   
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight+ (listView.getDividerHeight() * (mAdapter.getCount() - 1)); 
	    params.height = params.height*3;
	    listView.setLayoutParams(params);  
	    listView.requestLayout();
	}  
	
	
	/**
	 * Reports the knowledge item as known for the stored user; on success isOk is set and read
	 * later when the screen closes.
	 */
	private void setKnown() {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", ""); 
		BaseNetInterface.setKnown(this, knowledge.getId(), userId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					// "-1" is handled as in initData: show the server's content, then open the
					// login screen.
					if(result.equals("-1")){
						CustomToast.showToast(PlugReviewLearnActivity.this, content);
						startActivity(new Intent(PlugReviewLearnActivity.this, LoginActivity.class));
					}else{
						// result is read again as an int; a non-numeric value throws and lands in
						// the catch, leaving isOk false.
						if(response.getInt("result") == 0){
							isOk = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the response body is only logged, and isOk keeps its value.
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	/**
	 * Builds one row per option string; getItem and getItemId return fixed placeholders, so rows
	 * depend only on position in getView.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context ctx;
		private ArrayList<String> options;
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public MyAdapter(Context ctx, ArrayList<String> options) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Each inflated row keeps its Holder as the tag, so a recycled row skips the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.answer_choice_item, parent, false);
				holder = new Holder();
				holder.radioButton = (MyCheckButton) convertView.findViewById(R.id.radio);
				holder.textView = (WebView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The listener is set again on every bind, and the check state lives on the
			// MyCheckButton itself.
			holder.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored once the result panel is visible, so the answer cannot
					// change after submit.
					if(answerLayout.getVisibility()!= View.VISIBLE){
						MyCheckButton box = (MyCheckButton) v;
						if (box.isCheck()) {
							box.setCheck(false);
							v.setBackgroundResource(R.drawable.unchecked);
							// Removes each "X," for this letter: unticking A in "C,A," leaves
							// "C,".
							answerStr= answerStr.replaceAll(String.valueOf(box.getValue())+",", "");
						} else {
							box.setCheck(true);
							v.setBackgroundResource(R.drawable.checked);
							// Appends in tick order, so "C,A," is possible; the multi-answer check
							// does not depend on order.
							answerStr+=box.getValue()+",";
						}
					}
				}
			});

			// The button's value is the first character of the option string, and that character
			// is what gets compared with the answer.
			holder.radioButton.setValue(options.get(position).charAt(0)+"");
			holder.textView.setBackgroundColor(Color.TRANSPARENT);//去除webview黑色背景
			holder.textView.loadDataWithBaseURL(null, options.get(position), "text/html", "utf-8", null);
			return convertView;
		}
	}
	
	/**
	 * Caches a row's check button and option WebView; getView stores it as the row view's tag.
	 */
	class Holder {
		MyCheckButton radioButton;
		WebView textView;
	}
}

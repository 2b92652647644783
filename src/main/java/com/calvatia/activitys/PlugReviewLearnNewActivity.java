/*
 * An Android screen that loads a knowledge point's multiple-choice questions from the server,
 * shows them one at a time as HTML in WebViews, and grades the picked options on the device.
 * onCreate binds the views in init, then initData reads the "knowledge" and "name" extras and
 * requests the questions; the success callback fills questions and opens the first one through
 * switchKnowledge. Option clicks build answerStr, the submit listener compares it with realAnswer,
 * and the next button moves the index forward. Past the last question setKnown reports the point
 * as learned, and a result of 0 sets isOk so that both back paths return RESULT_OK.
 */
package com.calvatia.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugReviewLearnNewActivity extends CommonActivity {

	/**
	 * Sent as the type argument of the content request; nothing here changes it.
	 */
	private int plugType = 1;
	private Knowledge knowledge;
	private ArrayList<ChoiceQuestion> questions;
	private HashMap<Integer, String> answerMap;

	private TextView tvTitle, tvTopText;
	private TextView tvProblemTitle;
	private LinearLayout contentLayout, answerOptions;
	private ImageView ivWrong;
	private TextView tvProgress, tvAnswer, ivNext, total;
	private RelativeLayout answerLayout;
	private ImageView ivLearn;
	private String name;
	private Button submit;
	private MyAdapter adapter;

	/**
	 * Set only by setKnown when the server returns result 0; read by the title-bar back button and
	 * onBackPressed.
	 */
	private boolean isOk = false;
	/**
	 * Answer letters of the current question; submit compares against its upper-cased form, so the
	 * server may send "ac" or "AC".
	 */
	private String realAnswer = "";
	/**
	 * Each picked option letter followed by a comma, e.g. "A,C," after picking A then C; cleared
	 * for every new question.
	 */
	private String answerStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_review_learnnew);
		// init must run first because initData and addListener write to and attach listeners on
		// the views it looks up.
		init();
		initData();
		addListener();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is sent and the screen keeps its layout defaults.
		if (bundle == null || bundle.size() == 0) {
			return;
		}
		knowledge = (Knowledge) bundle.getSerializable("knowledge");
		answerMap = new HashMap<Integer, String>();
		name = bundle.getString("name");
		tvTopText.setText(name);
		// Lets a long HTML title scroll inside its TextView instead of being cut off.
		tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvTitle.setText(Html.fromHtml(knowledge.getTitle()));
		// Only status 0 and 1 change the icon; any other value keeps the layout's image.
		if (knowledge.getStudystatus() == 0) {
			ivLearn.setImageResource(R.drawable.no_learn);
		} else if (knowledge.getStudystatus() == 1) {
			ivLearn.setImageResource(R.drawable.learn);
		}
		questions = new ArrayList<ChoiceQuestion>();
		// An empty string is sent when no user id has been stored.
		String userId = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getPlugKnowledgeContent(PlugReviewLearnNewActivity.this,
				plugType, knowledge.getId(), userId,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String result = "";
							// Missing or null keys stay as empty strings, so only a missing "body"
							// can throw here.
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							// "-1" means the session is not accepted and the user is sent to log
							// in; a missing "body" throws JSONException, which the toast below
							// reports.
							if (!result.equals("-1")) {
								JSONArray ja = response.getJSONArray("body");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									ChoiceQuestion question = ChoiceQuestion
											.getChoiceQuestionFromJSON(jo);
									questions.add(question);
								}
								// Only the first question is shown now; the rest are reached
								// through the next button.
								if (questions.size() > 0) {
									switchKnowledge(0);
								} else {
									CustomToast.showToast(
											getApplicationContext(), "获取内容为空");
								}
							} else {

								CustomToast.showToast(
										PlugReviewLearnNewActivity.this, content);
								PlugReviewLearnNewActivity.this.startActivity(
										new Intent(
												PlugReviewLearnNewActivity.this,
												LoginActivity.class));
							}

						} catch (JSONException e) {
							CustomToast.showToast(getApplicationContext(), "获取数据失败");
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure shows no message, leaving the question area empty.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});

	}

	private void init() {
		tvTopText = (TextView) findViewById(R.id.plug_titlebar).findViewById(
				R.id.top_text);
		final ImageButton ibTopBack = (ImageButton) findViewById(
				R.id.plug_titlebar).findViewById(R.id.top_back);
		ibTopBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed: RESULT_OK only after setKnown succeeded, and the
				// "userloginsuccess" broadcast is sent either way.
				if (isOk) {
					setResult(RESULT_OK);
				}
				sendBroadcast(new Intent("userloginsuccess"));
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);
		tvProblemTitle = (TextView) findViewById(R.id.problem_title);
		tvAnswer = (TextView) findViewById(R.id.answer);
		ivWrong = (ImageView) findViewById(R.id.wrong);
		ivNext = (TextView) findViewById(R.id.next);
		tvProgress = (TextView) findViewById(R.id.progress);
		total = (TextView) findViewById(R.id.total);
		ivLearn = (ImageView) findViewById(R.id.learn);
		answerLayout = (RelativeLayout) findViewById(R.id.answer_layout);
		contentLayout = (LinearLayout) findViewById(R.id.problem_content);
		answerOptions = (LinearLayout) findViewById(R.id.options);
		submit = (Button) findViewById(R.id.submit);

	}

	private void addListener() {
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the trailing comma, e.g. "A,C," becomes "A,C" and "B," becomes "B".
				if (answerStr.length() > 1) {
					answerStr = answerStr.substring(0, answerStr.length() - 1);
				}
				if ("".equals(answerStr) || answerStr == null) {
					CustomToast
							.showToast(getApplicationContext(), "请选择选项后再提交！");
					return;
				}
				// Blocks a second submit for this question; switchKnowledge enables it again.
				submit.setEnabled(false);
				// A comma left after trimming means several options were picked: as many as the
				// real answer has letters, each of them in the upper-cased real answer, e.g. "A,C"
				// against "ac" counts as correct and "A,C" against "ACD" does not.
				if (answerStr.contains(",")) {
					String[] answerStrArr = answerStr.split(",");
					boolean correct = answerStrArr.length == realAnswer.length();
					for (int i = 0; i < answerStrArr.length; i++) {
						String string = answerStrArr[i];
						// 用户选择的答案不包含真正答案中的其中一个 则用户选择的答案是错误的
						if (!realAnswer.toUpperCase().contains(string)) {
							correct = false;
							break;
						}
					}
					if (correct) {
						// Replaces the wrong-answer text that switchKnowledge preset; ivWrong
						// stays cleared from that call.
						tvAnswer.setText("回答正确！");
						answerLayout.setVisibility(View.VISIBLE);
					} else {
						// Showing answerLayout also locks the options, because their click
						// listeners return while it is visible.
						ivWrong.setBackgroundResource(R.drawable.wrong);
						answerLayout.setVisibility(View.VISIBLE);
						return;
					}
				} else {
					// One picked option must equal the whole answer, e.g. "A" against "a" is
					// correct but "A" against "AC" is wrong.
					if (answerStr.equals(realAnswer.toUpperCase())) {
						tvAnswer.setText("回答正确！");
						answerLayout.setVisibility(View.VISIBLE);
					} else {
						ivWrong.setBackgroundResource(R.drawable.wrong);
						answerLayout.setVisibility(View.VISIBLE);
						return;
					}
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		if (isOk) {
			setResult(RESULT_OK);
		}
		sendBroadcast(new Intent("userloginsuccess"));
		super.onBackPressed();
	}

	private void switchKnowledge(final int index) {
		// An index past the end finishes the round: a toast, then the learned status is sent.
		if (index < questions.size()) {
			// Removes the previous question's content and option rows before building the new
			// ones.
			contentLayout.removeAllViews();
			answerOptions.removeAllViews();
			final ChoiceQuestion question = questions.get(index);
			// For index 0 of five questions this shows "1" and "/5".
			tvProgress.setText(String.valueOf(index + 1));
			total.setText("/" + questions.size());
			tvProblemTitle.setVisibility(View.GONE);

			// A fresh WebView per question renders the HTML description; MyWebClient serves any
			// asset URLs it requests.
			WebView tvProblemContent = new WebView(getApplicationContext());
			tvProblemContent.setBackgroundColor(Color.TRANSPARENT); // 去掉白色背景
			String title = question.getDescription();
			tvProblemContent.setWebViewClient(new MyWebClient());
			tvProblemContent.loadDataWithBaseURL(null, title, "text/html",
					"utf-8", null);// 加载显示
			contentLayout.addView(tvProblemContent);

			realAnswer = question.getAnswer();
			answerStr = "";
			// Preset to the wrong-answer text with the correct answer; a correct submit overwrites
			// it.
			tvAnswer.setText("回答错误，正确答案:" + question.getAnswer());
			// Resource 0 clears the wrong mark left by the previous question.
			ivWrong.setBackgroundResource(0);
			ArrayList<String> list = question.getOptions();
			submit.setEnabled(true);
			for (int i = 0; i < list.size(); i++) {
				View convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.answer_choice_item, null, false);
				MyCheckButton radioButton = (MyCheckButton) convertView
						.findViewById(R.id.radio);
				WebView textView = (WebView) convertView.findViewById(R.id.name);
				// Toggles one option: checking appends its letter and a comma, unchecking removes
				// that pair with replaceAll, whose pattern is the letter followed by a comma.
				radioButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (answerLayout.getVisibility() == View.VISIBLE) {
							return;
						}
						MyCheckButton button = (MyCheckButton) v;
						if (button.isCheck()) {
							button.setCheck(false);
							v.setBackgroundResource(R.drawable.unchecked);
							answerStr = answerStr.replaceAll(button.getValue()
									+ ",", "");
						} else {
							button.setCheck(true);
							v.setBackgroundResource(R.drawable.checked);
							answerStr += button.getValue() + ",";
						}
					}
				});
				// The option's value is the first character of its text, e.g. "B" for an option
				// starting with "B".
				radioButton.setValue(list.get(i).charAt(0) + "");
				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.loadDataWithBaseURL(null, list.get(i), "text/html",
						"utf-8", null);// 加载显示
				answerOptions.addView(convertView);
			}

			// Hiding the answer area re-enables option toggling for the new question.
			answerLayout.setVisibility(View.INVISIBLE);
			// The listener is replaced on each call, so next always goes to the question after the
			// one shown.
			ivNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchKnowledge(index + 1);
				}
			});
		} else {
			CustomToast.showToast(getApplicationContext(), "没有更多的知识点");
			setKnown();
		}

	}

	/**
	 * Sends the knowledge id and stored user id to mark the point as learned; "-1" sends the user
	 * to log in, and result 0 sets isOk.
	 */
	private void setKnown() {
		String userId = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.setKnown(PlugReviewLearnNewActivity.this,
				knowledge.getId(), userId, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");

							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							if (result.equals("-1")) {
								CustomToast.showToast(
										PlugReviewLearnNewActivity.this, content);
								PlugReviewLearnNewActivity.this.startActivity(
										new Intent(
												PlugReviewLearnNewActivity.this,
												LoginActivity.class));
							} else {
								// A non-numeric result throws JSONException here, which is only
								// printed, leaving isOk unchanged.
								if (response.getInt("result") == 0) {
									isOk = true;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.getLogger().d(responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Caches the check button and WebView of one option row so MyAdapter looks them up once per
	 * inflated row.
	 */
	class Holder {
		MyCheckButton radioButton;
		WebView textView;
	}

	/**
	 * Adapter form of the option rows built in switchKnowledge, with the same toggle logic writing
	 * to answerStr.
	 */
	class MyAdapter extends BaseAdapter {

		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private LayoutInflater inflater;
		private Context ctx;
		private ArrayList<String> options;

		public MyAdapter(Context ctx, ArrayList<String> options) {
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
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
			// A row is inflated and given a Holder only when no recycled view is passed; recycled
			// rows reuse the stored Holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.answer_choice_item, parent, false);
				Holder holder = new Holder();
				holder.radioButton = (MyCheckButton) convertView
						.findViewById(R.id.radio);
				holder.textView = (WebView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			// The listener and value are set on every call, so a recycled row acts on its current
			// position's option.
			holder.radioButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (answerLayout.getVisibility() == View.VISIBLE) {
						return;
					}
					MyCheckButton button = (MyCheckButton) v;
					if (button.isCheck()) {
						button.setCheck(false);
						v.setBackgroundResource(R.drawable.unchecked);
						answerStr = answerStr.replaceAll(button.getValue()
								+ ",", "");
					} else {
						button.setCheck(true);
						v.setBackgroundResource(R.drawable.checked);
						answerStr += button.getValue() + ",";
					}
				}
			});
			holder.radioButton.setValue(options.get(position).charAt(0) + "");
			// 加载一些图片的题目
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
			holder.textView.loadDataWithBaseURL(null, options.get(position),
					"text/html", "utf-8", null);// 加载显示
			return convertView;
		}

	}

	@SuppressLint("NewApi")
	class MyWebClient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			WebResourceResponse response = super.shouldInterceptRequest(view,
					url);
			if (url != null && url.contains("android_asset")) {
				String assertPath = url.substring(url.indexOf("id_asset/")
						+ "id_asset/".length(), url.length());
				// If the asset cannot be opened, the default response from the superclass is
				// returned.
				try {
					response = new WebResourceResponse("text/html", "UTF8",
							getAssets().open(assertPath));

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return response;
		}

	}
}

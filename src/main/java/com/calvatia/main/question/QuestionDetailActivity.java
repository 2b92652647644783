/*
 * Shows one question with its answer, ask time, answer time and school. If the intent carries an
 * HPPQuestion under "HHPQuestion" it is shown at once; otherwise getQuestionDetail fetches it by
 * the "questionId" extra, maps the whole JSON response into an HPPQuestion and then calls
 * fillView. findView runs before either path because fillView writes to the found views, and on
 * the network path it runs only after the response arrives.
 */
package com.calvatia.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class QuestionDetailActivity extends CommonActivity {
	//view
	private TextView qa_title; //给标题赋值
	private TextView qa_dis;//给内容赋值
	private TextView qa_answer;//给回答内容赋值
	private TextView qa_date;//给提问时间赋值
	private TextView answer_date;//给回答时间赋值
	private TextView school_name;//给学校名称赋值
	private HPPQuestion questionDetail;
	// 来自另一个关联的页面，会传过来
	private String questionId=""; //问题的ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		findView();
		questionDetail=(HPPQuestion) getIntent().getSerializableExtra("HHPQuestion");
		// A missing id becomes "", which is still sent to the server when no question object was
		// passed.
		questionId=getIntent().getStringExtra("questionId")==null?"":getIntent().getStringExtra("questionId");
		if(questionDetail!=null){
			fillView();
		}else{
			getQuestionDetail(questionId);
		}
		addListener();
	}
	private void findView() {
		findTitle();
		qa_title=(TextView) findViewById(R.id.qa_title);
        qa_dis=(TextView) findViewById(R.id.qa_dis);
        qa_answer=(TextView) findViewById(R.id.qa_answer);
        qa_date=(TextView) findViewById(R.id.qa_date);
        answer_date=(TextView) findViewById(R.id.answer_date);
        school_name=(TextView) findViewById(R.id.school_name);
        top_text.setText("详情");
	}
	private void fillView() {
		qa_title.setText(questionDetail.getTitle());
		qa_dis.setText(questionDetail.getContent());
		String Status=questionDetail.getStatus();
		// The answer is shown only when it exists and the status is "2"; every other case shows a
		// fixed no-reply text.
		if(questionDetail.getAnswer() != null && Status !=null && Status.equals("2")){
			qa_answer.setText(questionDetail.getAnswer());
		}else{
			qa_answer.setText("暂无回复");
		}
		// The answer time row is hidden when the time is null or empty, so unanswered questions
		// show no blank date.
		if(questionDetail.getAnswerTime()!= null && questionDetail.getAnswerTime().length()>0){
			answer_date.setText(questionDetail.getAnswerTime());
			answer_date.setVisibility(View.VISIBLE);
		}else{
			answer_date.setVisibility(View.GONE);
		}
		qa_date.setText(questionDetail.getAddTime());
		school_name.setText(questionDetail.getSchoolName());
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private void getQuestionDetail(String questionId){
		BaseNetInterface.getQuestionDetail(this, questionId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try { 
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					// A "-1" result means the session is not accepted; the server's message is
					// shown and LoginActivity is opened.
					if (result.equals("-1")) {
						CustomToast.showToast(QuestionDetailActivity.this, content);
						Intent intent = new Intent(QuestionDetailActivity.this,LoginActivity.class);
						startActivity(intent);
					} else {
						// The whole response object is mapped, so the question fields are expected
						// at the top level of the JSON, beside "result" and "content".
						questionDetail = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),HPPQuestion.class);
						if(questionDetail!=null){
							fillView();
						}else{
							CustomToast.showToast(QuestionDetailActivity.this.getApplicationContext(), "获取问题详情失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Nothing is shown on failure, so the screen keeps its empty views.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

}

/*
 * Loads and shows one student's detail record under the title "考生位次推送". onCreate reads the student
 * and exam type from the launching intent, binds the views, starts the server request and wires
 * the back button. The success callback either maps the reply into a StudentPrecedence that
 * fillView copies into the text views, or, on a result of "-1", shows the server's message and
 * opens LoginActivity.
 */
package com.calvatia.main.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPScoreBindStudent;
import com.calvatia.activitys.model.StudentPrecedence;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentPrecedenceActivity extends CommonActivity {
    private TextView name;
    private TextView pc;
    private TextView kl;
    private TextView jhxz;
    private TextView yx;
    private TextView zyl;
    private TextView cjpm,xtcjrs,jhzs;
    private HPPScoreBindStudent student;
    private String examType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_precedence);
        // The launching intent must carry a serializable "student" extra. getData reads several of
        // its getters to build the request, so a missing extra stops the screen there.
        student=(HPPScoreBindStudent)getIntent().getSerializableExtra("student");
        // A missing examType extra becomes an empty string, so the request never receives null for
        // it.
        examType=getIntent().getStringExtra("examType")==null?"":getIntent().getStringExtra("examType");
        // Views are bound before the request starts because the success callback writes into them.
        findView();
        getData();
        addListener();
    }
    /*查找布局*/
    private void findView(){
        // findTitle runs before top_text is written here, since top_text and top_back are
        // inherited from CommonActivity rather than bound below.
        findTitle();
        name=(TextView)findViewById(R.id.name);
        pc=(TextView)findViewById(R.id.pc);
        kl=(TextView)findViewById(R.id.kl);
        jhxz=(TextView)findViewById(R.id.jhxz);
        yx=(TextView)findViewById(R.id.yx);
        zyl=(TextView)findViewById(R.id.zyl);
        cjpm=(TextView)findViewById(R.id.cjpm);
        xtcjrs=(TextView)findViewById(R.id.xtcjrs);
        jhzs=(TextView)findViewById(R.id.jhzs);
        top_text.setText("考生位次推送");
    }
    private void fillView(StudentPrecedence student){
        name.setText(student.getXm());
        pc.setText(student.getPc());
        kl.setText(student.getKl());
        jhxz.setText(student.getZsxz());
        yx.setText(student.getYxmc());
        zyl.setText(student.getZy());
        // An empty value leaves the line blank; otherwise the value is wrapped, so "12" shows as
        // "第12名".
        cjpm.setText(StringUtils.isEmpty(student.getMc())?"":("第"+student.getMc()+"名"));
        // The two counts follow the same empty rule; for example "30" shows as "30人(不包含自己)" here
        // and as "30人" in jhzs.
        xtcjrs.setText(StringUtils.isEmpty(student.getXtrs())?"":(student.getXtrs()+"人(不包含自己)"));
        jhzs.setText(StringUtils.isEmpty(student.getJhrs())?"":(student.getJhrs()+"人"));
    }
    /*添加监听器*/
    private void addListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getData() {
        showProgress();
        BaseNetInterface.getStudentPrecedenceDetail(StudentPrecedenceActivity.this, examType, student.getIdcard(), student.getAdmissioncardid(), student.getRegisterno(),student.getName(),new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress indicator is hidden at the start of this handler and again in
                // onFailure.
                hideProgress();
                try {
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    // A result of "-1" shows the server's content text as a toast and opens
                    // LoginActivity. This screen is not finished, so it stays on the stack.
                    if (result.equals("-1")) {
                        CustomToast.showToast(StudentPrecedenceActivity.this, content);
                        startActivity(new Intent(StudentPrecedenceActivity.this, LoginActivity.class));
                    } else {
                        LogUtil.getLogger().d(response.toString());
                        // Any other reply must carry an object under "result", which fastjson maps
                        // onto StudentPrecedence. If it is not an object, getJSONObject throws,
                        // the catch below only prints the trace, and the views stay empty.
                        StudentPrecedence precedence = com.alibaba.fastjson.JSONObject.parseObject(response.getJSONObject("result").toString(), StudentPrecedence.class);
                        fillView(precedence);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }
        });
    }
}

/*
 * Home-page card that shows one plugin's title, fetches a student list for the stored user id, and
 * fills one result line for the first student in that list. The steps run in a fixed order.
 * setValue stores the plugin and starts the list request. The list callback calls initView, which
 * masks and shows the first student's two identifiers. initView then picks one of three lookups by
 * template id. Every lookup writes the server's "result" field into the content view, or, when
 * result is "-1", toasts the "content" message and opens LoginActivity.
 */
package com.calvatia.main.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPScoreBindStudent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.push.PushActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.QEncodeUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页模板4
 */
public class HomePageTempView4 extends LinearLayout {
/**
 * Set only by setValue and read later by initView's template switch and by the title click
 * handler, so setValue must run before either can fire.
 */
private HomePagePlugin homePagePlugin;
private TextView title,content,name,tag2name,ksh;
/**
 * Filled only by the list response; initView reads index 0 alone, so any further entries are
 * ignored.
 */
private List<HPPScoreBindStudent> students;
private LinearLayout itemLayout;
/**
 * The constructor's context is cast to Activity to reach MyApplication in addListener and
 * loadData, so this view must be built with an Activity context or those casts throw
 * ClassCastException.
 */
private Context context;
	public HomePageTempView4(Context context) {
		super(context);
		this.context=context;
		// The view is built in code rather than from XML, so onFinishInflate is called by hand
		// here to inflate the layout and bind the fields before setValue uses them.
		onFinishInflate();
	}
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // so lookups on the returned view search this view's own tree.
        View view=LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_4, this);
        title=(TextView) view.findViewById(R.id.title);
        name=(TextView) view.findViewById(R.id.name);
        tag2name=(TextView) view.findViewById(R.id.tag2name);
        ksh=(TextView) view.findViewById(R.id.ksh);
        content=(TextView) view.findViewById(R.id.content);
        itemLayout=(LinearLayout) view.findViewById(R.id.item);
	}

	public void setValue(HomePagePlugin homePagePlugin) {
		this.homePagePlugin=homePagePlugin;
		title.setText(homePagePlugin.getName());
		 // Only starts the asynchronous request; the identifiers and the result line are filled in
		 // later from the response callback.
		 loadData(homePagePlugin.getExamtype(),homePagePlugin.getTemplateId());
		 addListener();
	}
	private void initView() {
		// Values longer than 18 characters go through QEncodeUtil.decode before display, while
		// values of 18 characters or fewer are shown unchanged.
		String namestr=students.get(0).getAdmissioncardid();
		if(18<namestr.length()){
			namestr=QEncodeUtil.decode(namestr);
		}
		// StringUtil.replaceStr2Star is called with bounds 3 and 6 so that part of the value
		// appears as stars.
		name.setText(StringUtil.replaceStr2Star(namestr,3, 6));
		String kshstr=students.get(0).getIdcard();
		if(18<kshstr.length()){
			kshstr=QEncodeUtil.decode(kshstr);
		}
		ksh.setText(StringUtil.replaceStr2Star(kshstr,10, 14));
		// Any template id other than these five leaves the content view untouched. The lookups
		// receive the raw idcard and admissioncardid from the student object, not the decoded
		// strings shown above.
		if(homePagePlugin.getTemplateId().equals("ScorePush")||homePagePlugin.getTemplateId().equals("ScoreQuery")){//成绩推送
			getScore(homePagePlugin.getExamtype(),students.get(0).getIdcard(),students.get(0).getAdmissioncardid(),students.get(0).getRegisterno(),students.get(0).getName());
		}else if(homePagePlugin.getTemplateId().equals("AdmissionPush")||homePagePlugin.getTemplateId().equals("AdmissionQuery")){//录取查看
			loadEnrollState(homePagePlugin.getExamtype(),students.get(0).getIdcard(),students.get(0).getAdmissioncardid(),students.get(0).getRegisterno(),students.get(0).getName());
		}else if(homePagePlugin.getTemplateId().equals("StudentPrecedence")){//排名查看
			// The fixed "1" is sent as precedencetype.
			getStudentPrecedence(homePagePlugin.getExamtype(),students.get(0).getIdcard(),students.get(0).getAdmissioncardid(),students.get(0).getRegisterno(),students.get(0).getName(),"1");
		}
	}
	public void addListener() {
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication app=(MyApplication)((Activity)context).getApplication();
				// A missing "iflogin" preference counts as false, so the toast is shown instead of
				// opening PushActivity.
				boolean islogin=app.getPreferenceConfig().getBoolean("iflogin",false);
				if(!islogin){
					CustomToast.showToast(getContext(),"开通会员后，可以使用该功能");
				}else{
					Intent intent=new Intent(getContext(), PushActivity.class);
					intent.putExtra("plugin", homePagePlugin);
					getContext().startActivity(intent);
				}
			}
		});
	}
	/**
	 * 获得绑定考生信息
	 */
	private void loadData(String examtype,String templateid){
		MyApplication app=(MyApplication)((Activity)context).getApplication();
		// A missing user_id preference is sent as an empty string.
		final String userid=app.getPreferenceConfig().getString("user_id","");
		BaseNetInterface.getBindingStudent(context,userid,examtype,templateid,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONArray response) {
						LogUtil.getLogger().d(response.toString());
						try {
							// fastjson builds the student objects from the array's text; a parse
							// error is caught below, so students keeps its previous value and
							// initView is not called.
							students=com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPScoreBindStudent.class);
							// Both branches make itemLayout visible, but only a non-empty list
							// calls initView, so an empty list shows the item area without filled
							// identifiers.
							if(students!=null&&students.size()>0){
								//展示绑定的考生
								initView();
								itemLayout.setVisibility(View.VISIBLE);
							}else{
								itemLayout.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	/**
	 * 录取状态查询
	 * */
	private void loadEnrollState(String examType, String sfz, String zkzh,String bmh,String xm){
		BaseNetInterface.getEnrollState(context,examType, sfz, zkzh, bmh, xm,
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  final JSONObject response) {
						try {
							String result,message ;
							// A missing or JSON-null "result" becomes "", so the equals and length
							// checks below cannot meet a null.
							if(response.isNull("result"))
								result="";
							else
								result=response.getString("result");
							if(response.isNull("content"))
								message="";
							else
								message=response.getString("content");
							// There are three outcomes: "-1" shows the message and opens
							// LoginActivity, any other non-empty result is shown as text, and an
							// empty result hides the content view.
							if(result.equals("-1")){//未登录
								CustomToast.showToast(context, message);
								context.startActivity(new Intent(context, LoginActivity.class));
							}else{
								//展示录取状态
								LogUtil.getLogger().d(response.toString());
								if(result.length()>0){
									content.setText(result);
									content.setVisibility(View.VISIBLE);
								}else{
									content.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						// A failed request only defers to the library handler, so the content view
						// keeps whatever state it had.
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}





	private void getScore(String examType,String sfz,String zkzh,String bmh,String xm){

		BaseNetInterface.getScore(getContext(),examType, sfz, zkzh, bmh, xm,
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  final JSONObject response) {
						try {
							String result,message ;
							if(response.isNull("result"))
								result="";
							else
								result=response.getString("result");
							if(response.isNull("content"))
								message="";
							else
								message=response.getString("content");
							// The same three outcomes as in loadEnrollState: "-1" sends the user
							// to login, non-empty text is shown, and empty text hides the view.
							if(result.equals("-1")){//未登录
								CustomToast.showToast(context, message);
								context.startActivity(new Intent(context, LoginActivity.class));
							}else{
								//查询成功
								if(result.length()>0){
									content.setText(result);
									content.setVisibility(View.VISIBLE);
								}else{
									content.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}
	/**
	 * 排名查看
	 */
	private void getStudentPrecedence(final String examType,String sfzh,final String zkzh,String bmh,String xm,String precedencetype){
		BaseNetInterface.getStudentPrecedence(context,examType, sfzh, zkzh, bmh, xm, precedencetype, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Here the base handler runs before the response is read, while the other two
				// handlers call it last; the result handling itself matches loadEnrollState.
				super.onSuccess(statusCode, headers, response);
				try {
					String result,message;
					if(response.isNull("result"))
						result="";
					else
						result=response.getString("result");
					if(response.isNull("content"))
						message="";
					else
						message=response.getString("content");
					if(result.equals("-1")){//未登录
						CustomToast.showToast(context, message);
						context.startActivity(new Intent(context, LoginActivity.class));
					}else{
						//查询成功
						if(result.length()>0){
							content.setText(result);
							content.setVisibility(View.VISIBLE);
						}else{
							content.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// This is the JSON-body failure overload; like the others, it leaves the content
				// view unchanged.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

}

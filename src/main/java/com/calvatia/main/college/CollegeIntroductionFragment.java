/*
 * Shows a college's introduction as HTML in a WebView on the college detail screen. The college id
 * is kept in the fragment arguments and read back in onActivityCreated, which sends one request.
 * On result 0 the hosting CollegeDetailActivity receives the school name and phone number and the
 * HTML in content is rendered. A result of -1 opens the login screen, and any other result shows
 * content as a toast.
 */
package com.calvatia.main.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 院校简介（院校详情的 yxjj 页）：简介正文，并把校名和电话交给详情页的标题栏和拨号按钮
 */
public class CollegeIntroductionFragment extends BaseFragment {

	private WebView webView;
	private String collegeId = "";

	public CollegeIntroductionFragment() {

	}

	public CollegeIntroductionFragment(String collegeId) {
		Bundle args = new Bundle();//放在arguments里，系统重建fragment时也能取回
		args.putString("collegeId", collegeId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_college_introduction, container, false);
		webView = (WebView) view.findViewById(R.id.college_introduction);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			collegeId = getArguments().getString("collegeId");
		}
		// Sent only once the activity exists, because the reply casts getActivity() and needs the
		// WebView to be inflated already.
		getIntroduction(collegeId);
	}

	/**
	 * 获取院校简介
	 */
	private void getIntroduction(String collegeId) {
		BaseNetInterface.getCollegeIntroductionAndContact(getActivity(), collegeId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					// content 是简介的 HTML，失败时是提示文字
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(getActivity(), content);
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else if (result.equals("0")) {
						// The cast requires this fragment to be hosted by CollegeDetailActivity;
						// any other host throws, and the catch below only prints the exception.
						CollegeDetailActivity detail = (CollegeDetailActivity) getActivity();
						detail.setSchoolName(response.optString("schoolname"));
						detail.setTelNumber(response.optString("tel"));
						WebSettings settings = webView.getSettings();
						// 禁掉缓存
						settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
						// content is rendered from the string itself as UTF-8 text/html; no page
						// URL is fetched for it.
						webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
					} else {
						CustomToast.showToast(getActivity(), content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure shows nothing: the WebView stays blank, and setSchoolName and
				// setTelNumber are not called.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}

/*
 * Shows a college's contact details as one page of the college detail screen. The college id is
 * kept in the fragment arguments, read back in onActivityCreated and used for a single request. On
 * result 0 the five fields are filled and the phone number is also passed to the hosting
 * CollegeDetailActivity. A result of -1 opens login, and any other result shows the server's
 * content message.
 */
package com.calvatia.main.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 联系方式（院校详情的 lxfs 页）：地址、邮编、电话、邮箱、网址；电话交给详情页的拨号按钮
 */
public class CollegeContactFragment extends BaseFragment {

	private TextView address;
	private TextView postcode;
	private TextView tel;
	private TextView email;
	private TextView website;
	private String collegeId = "";

	/**
	 * The system recreates fragments through this no-argument constructor, and the college id then
	 * comes only from the saved arguments.
	 */
	public CollegeContactFragment() {

	}

	public CollegeContactFragment(String collegeId) {
		Bundle args = new Bundle();//放在arguments里，系统重建fragment时也能取回
		args.putString("collegeId", collegeId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_college_contact, container, false);
		address = (TextView) view.findViewById(R.id.contact_address);
		postcode = (TextView) view.findViewById(R.id.contact_postcode);
		tel = (TextView) view.findViewById(R.id.contact_tel);
		email = (TextView) view.findViewById(R.id.contact_email);
		website = (TextView) view.findViewById(R.id.contact_website);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			collegeId = getArguments().getString("collegeId");
		}
		// Sent here rather than in onCreateView, so the activity is attached and the views are
		// already bound when the reply arrives.
		getContact(collegeId);
	}

	/**
	 * 获取院校联系方式
	 */
	private void getContact(String collegeId) {
		BaseNetInterface.getCollegeContact(getActivity(), collegeId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// result is compared as a string; getString turns a numeric 0 into "0", so
					// both JSON forms match.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(getActivity(), content);
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else if (result.equals("0")) {
						// optString gives an empty string for a missing key, so a partial record
						// blanks the missing fields instead of failing.
						address.setText(response.optString("address"));
						postcode.setText(response.optString("postcode"));
						tel.setText(response.optString("tel"));
						email.setText(response.optString("email"));
						website.setText(response.optString("website"));
						((CollegeDetailActivity) getActivity()).setTelNumber(response.optString("tel"));
					} else {
						CustomToast.showToast(getActivity(), content);
					}
				} catch (Exception e) {
					// Any JSON error or cast error is only printed, and the fields keep their
					// inflated content.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure shows nothing and leaves the fields as they were inflated.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}

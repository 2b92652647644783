/*
 * Collects a candidate's ID card, admission ticket and registration numbers and binds them to the
 * logged-in user for one home-page plugin, or rebinds an existing binding. onCreate reads the
 * plugin extra, findView locates the fields, getExtra optionally prefills them through setEdt and
 * switches to modify mode, and addListener wires the bind button. On click the three values are
 * checked and encoded into request parameters, then sent to bindUser or rebindUser depending on
 * isModify. A result of 0 clears the form, returns RESULT_OK, broadcasts "userloginsuccess" and
 * finishes.
 */
package com.calvatia.main.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPPluginConfig;
import com.calvatia.activitys.model.HPPScoreBindStudent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.KeyboardUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.QEncodeUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddUserActivity extends CommonActivity {
	private EditText edtName;
	private EditText edtID;
	private EditText edtZKZ;
	private EditText edtBMH;
	private Button bind;
	/**
	 * Id of the student being edited, set by setEdt and passed to rebindUser; it stays null when
	 * adding.
	 */
	private String bindUserID;
	private HPPScoreBindStudent student;
	private List<HPPScoreBindStudent> students;
	private List<HPPPluginConfig> pluginconfigs;
	/**
	 * Chooses between bindUser and rebindUser; only setEdt's caller sets it true, and clearEdt
	 * resets it.
	 */
	private boolean isModify = false;
	private HomePagePlugin plugin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		students = new ArrayList<HPPScoreBindStudent>();
		pluginconfigs = new ArrayList<HPPPluginConfig>();
		setContentView(R.layout.activity_push_adduser);
		// The "plugin" extra is required: it is dereferenced on the next line, so a missing extra
		// throws NullPointerException.
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		LogUtil.getLogger().d(plugin.getExamtype());
		LogUtil.getLogger().d(plugin.getTemplateId());
		// findView must run before getExtra, because setEdt writes into the views it looks up.
		findView();
		getExtra();
		addListener();
	}

	private void getExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			student = (HPPScoreBindStudent) bundle.getSerializable("student");
			if (student != null) {
				setEdt(student);
				isModify = true;
			}
		}
	}

	private void findView() {
		bind = (Button) findViewById(R.id.bind);
		edtName = (EditText) findViewById(R.id.edtName);
		// The name field starts hidden; the request sends a fixed "1" for name instead of its
		// text.
		edtName.setVisibility(View.GONE);
		edtID = (EditText) findViewById(R.id.edtID);
		edtZKZ = (EditText) findViewById(R.id.edtZKS);
		edtBMH = (EditText) findViewById(R.id.edtBMH);
	}

	private void loadData() {
		BaseNetInterface.getPluginConfig(this,plugin.getId(), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					pluginconfigs =com.alibaba.fastjson.JSONArray.parseArray
					(response.toString(),HPPPluginConfig.class);
					if (pluginconfigs != null && pluginconfigs.size() > 0) {
						for(HPPPluginConfig pconfig : pluginconfigs){
							if (pconfig.getDbid().equals("name")) {
								edtName.setVisibility(View.VISIBLE);
							}
							if (pconfig.getDbid().equals("idcard")) {
								edtID.setVisibility(View.VISIBLE);
							}
							if (pconfig.getDbid().equals("admissioncardid")) {
								edtZKZ.setVisibility(View.VISIBLE);
							}
							if (pconfig.getDbid().equals("registerno")) {
								edtBMH.setVisibility(View.VISIBLE);
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
			}

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK, whether or not a binding was made.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	private void addListener() {
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idCard = edtID.getText().toString().trim();
				String ZKZ = edtZKZ.getText().toString().trim();
				String BMH = edtBMH.getText().toString().trim();
				// All three identifiers are required after trimming; if any is blank a toast is
				// shown and no request is sent.
				if (StringUtil.isEmptyString(idCard)
						|| StringUtil.isEmptyString(ZKZ)
						|| StringUtil.isEmptyString(BMH)) {
					CustomToast.showToast(AddUserActivity.this,
							"身份证、准考证、报名号都不能为空!");
					return;
				}
				// Falls back to "" when no user id is stored, and that empty id is still sent.
				String userId = getCoreApplication().getPreferenceConfig()
						.getString("user_id", "");
				RequestParams params = new RequestParams();
				params.put("userId", userId);
				params.put("pluginId", plugin.getId());
				params.put("name", "1");
				// Each identifier goes through QEncodeUtil.encode before sending; setEdt applies
				// decode to stored values longer than 18 characters.
				params.put("idcard", QEncodeUtil.encode(idCard));
				params.put("admissioncardid", QEncodeUtil.encode(ZKZ));
				params.put("registerno", QEncodeUtil.encode(BMH));
				params.put("examtype", plugin.getExamtype());
				params.put("templateid", plugin.getTemplateId());
				if (!isModify) {
					for (HPPScoreBindStudent student : students) {
						if (idCard.equals(student.getIdcard())
								|| ZKZ.equals(student.getAdmissioncardid())) {
							CustomToast.showToast(AddUserActivity.this, "身份证或准考证重复!");
							return;
						}
					}
					BaseNetInterface.bindUser(AddUserActivity.this, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									try {
										LogUtil.getLogger().d(
												response.toString());
										// getInt throws if "result" is missing or not numeric; the
										// catch only logs it, so no toast appears. A null
										// "content" becomes "".
										int result = response.getInt("result");
										String content = response
												.isNull("content") ? "" : response
												.getString("content");
										// Only 0 counts as success; the content toast is shown in
										// both cases, even after finish.
										if (result == 0) {
											clearEdt();
											setResult(RESULT_OK);
											sendBroadcast(new Intent(
													"userloginsuccess"));
											finish();
										}
										CustomToast.showToast(
												AddUserActivity.this, content);
									} catch (Exception e) {
										e.printStackTrace();
									}
									super.onSuccess(statusCode, headers,
											response);
								}
							});
				} else {
					// Rebinding sends the same parameters plus the id of the student being edited.
					BaseNetInterface.rebindUser(AddUserActivity.this, params,
							bindUserID, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									try {
										// result is read as a string first so that "-1" can be
										// recognised; in that case the content is shown and
										// LoginActivity opens on top, while this screen stays
										// open.
										String result = response
												.isNull("result") ? "" : response
												.getString("result");
										String content = response
												.isNull("content") ? "" : response
												.getString("content");
										if (result.equals("-1")) {
											CustomToast.showToast(
													AddUserActivity.this,
													content);
											startActivity(new Intent(
													AddUserActivity.this,
													LoginActivity.class));
										} else {
											// For any other value, result is parsed again as an
											// int, and 0 means the rebind succeeded.
											int result1 = response
													.getInt("result");
											if (result1 == 0) {
												clearEdt();
												setResult(RESULT_OK);
												sendBroadcast(new Intent(
														"userloginsuccess"));
												finish();
											}
											CustomToast.showToast(
													AddUserActivity.this,
													content);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									super.onSuccess(statusCode, headers,
											response);
								}
							});
				}
				// Runs as soon as the request is dispatched, without waiting for the response; the
				// validation returns above skip it.
				closeKeyBoard();
			}
		});
	}

	/**
	 * Each identifier field is shown, empty when no value is stored so that it can be filled in,
	 * since all three are required. For example, an 18-character value is shown as-is, while a
	 * 19-character one is decoded first.
	 */
	private void setEdt(HPPScoreBindStudent student) {
		// Stored so that a later rebind targets this binding.
		bindUserID = student.getId();
		if (StringUtils.isEmpty(student.getName())) {
			edtName.setVisibility(View.GONE);
		} else {
			edtName.setVisibility(View.GONE);
			edtName.setText(student.getName());
		}
		if (StringUtils.isEmpty(student.getIdcard())) {
			edtID.setVisibility(View.VISIBLE);
		} else {
			edtID.setVisibility(View.VISIBLE);
			String str = student.getIdcard();
			if (str.length() > 18) {
				str = QEncodeUtil.decode(str);
			}
			edtID.setText(str);
		}
		if (StringUtils.isEmpty(student.getAdmissioncardid())) {
			edtZKZ.setVisibility(View.VISIBLE);
		} else {
			edtZKZ.setVisibility(View.VISIBLE);
			String str = student.getAdmissioncardid();
			if (str.length() > 18) {
				str = QEncodeUtil.decode(str);
			}
			edtZKZ.setText(str);
		}
		if (StringUtils.isEmpty(student.getRegisterno())) {
			edtBMH.setVisibility(View.VISIBLE);
		} else {
			edtBMH.setVisibility(View.VISIBLE);
			String str = student.getRegisterno();
			if (str.length() > 18) {
				str = QEncodeUtil.decode(str);
			}
			edtBMH.setText(str);
		}
		// Switches the button label to the modify wording; clearEdt restores the add label.
		bind.setText("修改绑定信息");
	}

	/**
	 * Returns the form to add mode after a successful request. bindUserID keeps its value, but it
	 * is read only while isModify is true.
	 */
	private void clearEdt() {
		bind.setText("绑定考生");
		isModify = false;
		edtName.setText("");
		edtID.setText("");
		edtZKZ.setText("");
		edtBMH.setText("");
	}

	/**
	 * 关闭键盘
	 * */
	private void closeKeyBoard() {
		// Closes the keyboard for each field, since any of them may hold focus.
		KeyboardUtil.KeyBoard(edtName, "close");
		KeyboardUtil.KeyBoard(edtID, "close");
		KeyboardUtil.KeyBoard(edtZKZ, "close");
		KeyboardUtil.KeyBoard(edtBMH, "close");
	}
}

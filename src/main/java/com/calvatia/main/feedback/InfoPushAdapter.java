/*
 * Shows push subscription channels as rows with a name and a toggle icon, and sends a subscribe or
 * unsubscribe request when an icon is tapped. The adapter keeps the caller's list itself, not a
 * copy. A tap reads the row's enabled flag and calls disablePush or enablePush with the stored
 * user id and the row's cid. When the reply's result is 0, the handler sets the flag to "1" or "0"
 * and redraws, so the icon and the next tap's direction both follow that flag. The context must be
 * an Activity whose application is a MyApplication, because both requests cast it that way.
 */
package com.calvatia.main.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPPushID;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InfoPushAdapter extends BaseAdapter {
	private List<HPPPushID> pushIDs;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keeps the two views found when a row is first inflated, so recycled rows skip findViewById.
	 */
	class Holder {
		TextView name;
		ImageView img;
	}

	public InfoPushAdapter(Context context, List<HPPPushID> list) {
		this.context = context;
		this.pushIDs = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pushIDs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	//订阅消息
	private void enablePush(final int position) {
		// The user id falls back to "" when no "user_id" preference is stored; it is read again on
		// every tap.
		String userID = ((MyApplication) ((Activity) context)
				.getApplication()).getPreferenceConfig().getString("user_id",
				"");
		BaseNetInterface.enablePush(context, userID, pushIDs.get(position)
				.getCid(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// 判断是否登录超时
					String result = "";
					// A missing or null "result" leaves result as "", so the "-1" check fails and
					// control reaches getInt("result"). That call throws on a missing key, and the
					// catch below only prints the trace.
					if (!response.isNull("result")) {
						result = response.getString("result");
					}
					String content = "";
					if (!response.isNull("content")) {
						content = response.getString("content");
					}
					// The string "-1" marks a timed-out login: the server's content is shown and
					// the login screen is opened, and the flag is left as it was.
					if (result.equals("-1")) {
						CustomToast.showToast(context, content);
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {

						LogUtil.getLogger().d(response.toString());
						//0表示订阅成功,其他表示订阅失败
						if (response.getInt("result") == 0) {
							CustomToast.showToast(context, "订阅成功");
							// Setting "1" before notifyDataSetChanged makes getView pick
							// plug_checked and sends the next tap to disablePush.
							pushIDs.get(position).setEnabled("1");
							notifyDataSetChanged();
							ArrayList<String> listAdd = new ArrayList<String>();
							listAdd.add(pushIDs.get(position).getCid());
						} else {
							CustomToast.showToast(context, "订阅失败");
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
				// A transport-level failure only shows a toast and leaves the flag, and so the
				// icon, unchanged.
				CustomToast.showToast(context, "订阅失败");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	//取消订阅
	private void disablePush(final int position) {
		String userID = ((MyApplication) ((Activity) context)
				.getApplication()).getPreferenceConfig().getString("user_id",
				"");
		BaseNetInterface.disablePush(context, userID, pushIDs.get(position)
				.getCid(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// 判断是否登录超时
					String result = "";
					if (!response.isNull("result")) {
						result = response.getString("result");
					}
					String content = "";
					if (!response.isNull("content")) {
						content = response.getString("content");
					}
					if (result.equals("-1")) {
						CustomToast.showToast(context, content);
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {

						LogUtil.getLogger().d(response.toString());
						if (response.getInt("result") == 0) {
							CustomToast.showToast(context, "取消成功");
							// Mirrors enablePush: "0" makes the icon plug_checked_ and the next
							// tap calls enablePush.
							pushIDs.get(position).setEnabled("0");
							notifyDataSetChanged();
							ArrayList<String> listDel = new ArrayList<String>();
							listDel.add(pushIDs.get(position).getCid());
						} else {
							CustomToast.showToast(context, "取消失败");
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
				CustomToast.showToast(context, "取消失败");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means a fresh row, which is inflated and given a Holder; otherwise
		// the recycled row's Holder comes from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_flow_set_item,
					parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(pushIDs.get(position).getName());
		// Only the exact string "1" shows plug_checked; any other value, "0" included, shows
		// plug_checked_.
		holder.img
				.setImageResource(pushIDs.get(position).getEnabled().equals("1") ? R.drawable.plug_checked
						: R.drawable.plug_checked_);
		
		// The listener is set again on each bind so that a recycled row acts on its current
		// position, and the flag is read when the tap happens, not when the row was bound.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pushIDs.get(position).getEnabled().equals("1")) {
					disablePush(position);
				} else {
					enablePush(position);
				}	
			}
		});

		return convertView;
	}

}

/*
 * Shows the user's plug-in packages in a list and lets each row's state icon switch a package on
 * or off through the server. getView binds a PlugPackage to a recycled row via PlugItemHolder and
 * marks the state icon with a Boolean tag. Tapping the icon reads that tag and calls
 * plugPackageDisable or plugPackageEnable with the user id from preferences. On a result of 0 it
 * broadcasts refreshPlugUserModify, flips the package's used flag and rebinds the visible rows.
 */
package com.calvatia.activitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePlugPackageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Holds the caller's list itself rather than a copy, so toggles mutate the caller's
	 * PlugPackage objects in place.
	 */
	private ArrayList<PlugPackage> plugs;

	public MinePlugPackageAdapter(Context context,
			ArrayList<PlugPackage> plugs) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.plugs = plugs;
		imageLoader = ImageLoader.getInstance();
		// Runs on every adapter construction against the process-wide ImageLoader singleton, using
		// the default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public ArrayList<PlugPackage> getPlugs() {
		return plugs;
	}

	/**
	 * Only swaps the reference, so the list shows the new data only after notifyDataSetChanged is
	 * called.
	 */
	public void setPlugs(ArrayList<PlugPackage> plugs) {
		this.plugs = plugs;
	}

	@Override
	public int getCount() {
		return plugs.size();
	}

	@Override
	public Object getItem(int position) {
		return plugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlugItemHolder mHolder;
		// A fresh row gets its child views looked up once and cached in the tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plug_item_layout, parent,
					false);
			mHolder = new PlugItemHolder();
			mHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.plug_icon);
			mHolder.name = (TextView) convertView.findViewById(R.id.plug_title);
			mHolder.isFree = (ImageView) convertView
					.findViewById(R.id.freeornot);
			mHolder.isVip = (ImageView) convertView.findViewById(R.id.vip);
			mHolder.desc = (TextView) convertView.findViewById(R.id.desc);
			mHolder.state = (ImageView) convertView
					.findViewById(R.id.state_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (PlugItemHolder) convertView.getTag();
		}
		final PlugPackage plug = plugs.get(position);
		mHolder.name.setText(plug.getName());
		mHolder.desc.setText(plug.getDescription());
		// An isfee value other than 0 or 1 leaves the badge as the recycled row last had it.
		if (plug.getIsfee() == 0) {
			mHolder.isFree.setVisibility(View.GONE);
		} else if (plug.getIsfee() == 1) {
			mHolder.isFree.setVisibility(View.VISIBLE);
		}
		// Hidden first so a recycled row shows no stale VIP badge when isVip is neither 0 nor 1.
		mHolder.isVip.setVisibility(View.GONE);
		imageLoader.displayImage(plug.getImg(), mHolder.imgIcon,
				ImageLoaderHelper.circleOptions);
		// The Boolean tag records the bound state for the click handler. A used value other than 0
		// or 1 leaves the icon and tag from the previous binding, and a fresh row then has no tag
		// at all.
		if (plug.getUsed() == 1) {
			mHolder.state.setImageResource(R.drawable.plug_checked);
			mHolder.state.setTag(true);
		} else if (plug.getUsed() == 0) {
			mHolder.state.setImageResource(R.drawable.plug_checked_);
			mHolder.state.setTag(false);
		}

		if (plug.getIsVip() == 0) {
			mHolder.isVip.setVisibility(View.GONE);
		} else if (plug.getIsVip() == 1) {
			mHolder.isVip.setVisibility(View.VISIBLE);
			imageLoader.displayImage(plug.getVipimg(), mHolder.isVip);
		}
		// Re-set on every bind so a recycled row's handler always captures the package now shown
		// in it.
		mHolder.state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true tag means enabled, so the tap disables, and context must be a
				// BaseFragmentActivity or the cast throws. Example: used=1 gives tag true, which
				// calls plugPackageDisable; result 0 sets used to 0 and the rebind shows
				// plug_checked_.
				if ((Boolean) mHolder.state.getTag()) {
					String userId = ((BaseFragmentActivity) context)
							.getCoreApplication().getPreferenceConfig()
							.getString("user_id", "");
					BaseNetInterface
							.plugPackageDisable(
									context,
									userId,
									plug.getId(),
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											try {
												LogUtil.getLogger().d(response);
												LogUtil.getLogger()
														.d(plug.getId());
												int result = response
														.getInt("result");
												// Only result 0 counts as success. Any other value,
												// or a missing result key caught as JSONException,
												// leaves the package and icon unchanged and shows no
												// toast.
												if (result == 0) {
													// Sent before the local flag flips, telling other
													// screens that the user's package set changed.
													sendBroadCast();
													plug.setUsed(0);
													notifyDataSetChanged();
													CustomToast.showToast(
															context, "插件包取消成功");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											super.onSuccess(statusCode,
													headers, response);
										}

										// A network or HTTP failure only reaches the library
										// default, so the local state stays as it was.
										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												String responseString,
												Throwable throwable) {
											super.onFailure(statusCode,
													headers, responseString,
													throwable);
										}

									});
				} else {
					String userId = ((BaseFragmentActivity) context)
							.getCoreApplication().getPreferenceConfig()
							.getString("user_id", "");
					BaseNetInterface
							.plugPackageEnable(context, userId,
									plug.getId(),
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											try {
												LogUtil.getLogger().d(response);
												LogUtil.getLogger()
														.d(plug.getId());
												int result = response
														.getInt("result");
												// Same success rule as the disable path, but sets
												// used to 1, so the next bind shows plug_checked.
												if (result == 0) {
													sendBroadCast();
													plug.setUsed(1);
													notifyDataSetChanged();
													CustomToast.showToast(
															context, "插件包启用成功");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											super.onSuccess(statusCode,
													headers, response);
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												String responseString,
												Throwable throwable) {
											super.onFailure(statusCode,
													headers, responseString,
													throwable);
										}

									});

				}
			}
		});

		return convertView;
	}

	/**
	 * Sends an implicit broadcast with action refreshPlugUserModify and no extras; any registered
	 * receiver reloads on its own.
	 */
	private void sendBroadCast() {
		Intent intent = new Intent("refreshPlugUserModify");
		context.sendBroadcast(intent);

	}

}

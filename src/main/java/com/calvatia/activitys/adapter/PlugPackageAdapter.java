/*
 * Shows plug-in packages as list rows and lets the user switch each package on or off from the
 * row's state image. getView reuses each row's views through a PlugItemHolder kept in the row's
 * tag. It also stores the package's enabled flag as a Boolean tag on the state image. Click
 * handlers read that tag to choose between the plugPackageDisable and plugPackageEnable calls in
 * BaseNetInterface. A success answer updates the image, the tag and the model, then rebinds
 * through notifyDataSetChanged. A paid package the user has not bought sends the user to
 * PlugPackageDetailActivity instead, as does a tap anywhere else on the row.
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
import com.calvatia.activitys.PlugPackageDetailActivity;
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

public class PlugPackageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<PlugPackage> plugs;
	private ImageLoader imageLoader;

	/**
	 * Initialises the shared ImageLoader singleton with a default configuration, because
	 * displayImage in getView depends on it.
	 */
	public PlugPackageAdapter(Context context, ArrayList<PlugPackage> plugs) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.plugs = plugs;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Swaps in a new list and redraws every visible row from it; later getCount, getItem and
	 * getView calls all read this list.
	 */
	public void refreshAdapter(ArrayList<PlugPackage> plugs) {
		this.plugs = plugs;
		notifyDataSetChanged();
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
	public long getItemId(final int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlugItemHolder mHolder;
		// A new view finds its children once and caches them in a holder stored as the view's tag;
		// a recycled view takes the holder back from that tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.plug_item_layout, parent, false);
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
		// The fee badge is only changed for isfee 0 or 1; any other value leaves whatever
		// visibility the recycled view last had.
		if (plug.getIsfee() == 0) { // 免费
			mHolder.isFree.setVisibility(View.GONE);
		} else if (plug.getIsfee() == 1) { // 收费
			mHolder.isFree.setVisibility(View.VISIBLE);
		}
		// Hides the VIP badge first, so it stays hidden when isVip is neither 0 nor 1.
		mHolder.isVip.setVisibility(View.GONE);
		imageLoader.displayImage(plug.getImg(),
				mHolder.imgIcon, ImageLoaderHelper.circleOptions);
		// The tag set here is what the click handlers below read to decide whether a tap disables
		// (true) or enables (false) the package.
		if(plug.getUsed() == 1){ // 已启用
			mHolder.state.setImageResource(R.drawable.plug_checked);
			mHolder.state.setTag(true);
		}else if(plug.getUsed() == 0){
			mHolder.state.setImageResource(R.drawable.plug_checked_);
			mHolder.state.setTag(false);
		}
		if (plug.getIsVip() == 0) {
			mHolder.isVip.setVisibility(View.GONE);
		} else if (plug.getIsVip() == 1) {
			mHolder.isVip.setVisibility(View.VISIBLE);
			imageLoader.displayImage(plug.getVipimg(),
					mHolder.isVip);
		}
		// Fee packages can only be toggled once paid (payed == 1); unpaid ones get a listener that
		// opens the detail page. Free packages fall to the else branch, which toggles exactly like
		// a paid one.
		if (plug.getIsfee() == 1) { // 收费插件
			if (plug.getPayed() == 1) {// 已支付 
				mHolder.state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if((Boolean) mHolder.state.getTag()) { // 已启用 点击将禁用本插件 否则启用本插件
							// 禁用本插件
							String userId = ((BaseFragmentActivity) context).getCoreApplication().getPreferenceConfig().getString("user_id", "");
							BaseNetInterface.plugPackageDisable(context, userId, plugs.get(position).getId(), new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										JSONObject response) {
									try {
										
										LogUtil.getLogger().d(response);
										LogUtil.getLogger().d(plugs.get(position).getId());
										LogUtil.getLogger().d("plugPackageDisable " + mHolder.state.getTag());
										
										// Only result 0 changes anything. Any other result leaves
										// the row as it was. A reply without "result" throws
										// JSONException, which is only printed.
										int result = response.getInt("result");
										if(result == 0){
											mHolder.state.setImageResource(R.drawable.plug_checked_);
											mHolder.state.setTag(false);
											((PlugPackage) getItem(position)).setUsed(0);
											notifyDataSetChanged();
													CustomToast.showToast(context, "插件包取消成功");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(statusCode, headers, response);
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers, responseString, throwable);
								}
							});
						}else {
							// 启用本插件
							String userId = ((BaseFragmentActivity) context).getCoreApplication().getPreferenceConfig().getString("user_id", "");
							BaseNetInterface.plugPackageEnable(context, userId, plugs.get(position).getId(), new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										JSONObject response) {
									try {
										
										LogUtil.getLogger().d(response);
										LogUtil.getLogger().d(plugs.get(position).getId());
										LogUtil.getLogger().d("plugPackageEnable " + mHolder.state.getTag());
										int result = response.getInt("result");
										if(result == 0){
											mHolder.state.setImageResource(R.drawable.plug_checked);
											mHolder.state.setTag(true);
											((PlugPackage) getItem(position)).setUsed(1);
											notifyDataSetChanged();
											CustomToast.showToast(context, "插件包启用成功");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(statusCode, headers, response);
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers, responseString, throwable);
								}
							});
						}
					}
				});
			}else { // 未支付 跳转本插件详情页面
				mHolder.state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 提示 跳转本插件详情页面
						CustomToast.showToast(context, "请先购买本插件");
						// Passes the bound PlugPackage under the "package" key so the detail page
						// can show it for purchase.
						Intent i = new Intent(context, PlugPackageDetailActivity.class);
						i.putExtra("package", plug);
						context.startActivity(i);
				}
				
				});
			}
		}else {
			mHolder.state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same toggle as the paid branch: tag true sends a disable request, false an
					// enable request, and the row changes only on result 0.
					if((Boolean) mHolder.state.getTag()) { // 已启用 点击将禁用本插件 否则启用本插件
						// 禁用本插件
						String userId = ((BaseFragmentActivity) context).getCoreApplication().getPreferenceConfig().getString("user_id", "");
						BaseNetInterface.plugPackageDisable(context, userId, plugs.get(position).getId(), new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject response) {
								try {
									
									LogUtil.getLogger().d(response);
									LogUtil.getLogger().d(plugs.get(position).getId());
									LogUtil.getLogger().d("plugPackageDisable " + mHolder.state.getTag());
									int result = response.getInt("result");
									if(result == 0){
										mHolder.state.setImageResource(R.drawable.plug_checked_);
										mHolder.state.setTag(false);
										((PlugPackage) getItem(position)).setUsed(0);
										notifyDataSetChanged();
										CustomToast.showToast(context, "插件包取消成功");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(statusCode, headers, response);
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
							}
						});
					}else {
						// 启用本插件
						String userId = ((BaseFragmentActivity) context).getCoreApplication().getPreferenceConfig().getString("user_id", "");
						BaseNetInterface.plugPackageEnable(context, userId, plugs.get(position).getId(), new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject response) {
								try {
									
									LogUtil.getLogger().d(response);
									LogUtil.getLogger().d(plugs.get(position).getId());
									LogUtil.getLogger().d("plugPackageEnable " + mHolder.state.getTag());
									int result = response.getInt("result");
									if(result == 0){
										// Enabling on result 0 sets the checked image, sets the
										// tag to true and sets used to 1, the reverse of the
										// disable branch.
										mHolder.state.setImageResource(R.drawable.plug_checked);
										mHolder.state.setTag(true);
										((PlugPackage) getItem(position)).setUsed(1);
										notifyDataSetChanged();
										CustomToast.showToast(context, "插件包启用成功");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(statusCode, headers, response);
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
							}
						});
					}
				}
			});
		}

		convertView.setBackgroundResource(R.drawable.plug_list_item);

		// Tapping the row outside the state image always opens the detail page for the package at
		// this position, whatever its fee or payment state.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PlugPackageDetailActivity.class);
				i.putExtra("package", plugs.get(position));
				context.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on recycled rows.
	 */
	class PlugItemHolder {
		ImageView imgIcon;
		TextView name;
		ImageView isFree;
		ImageView isVip;
		ImageView state;
		TextView desc;
	}

}

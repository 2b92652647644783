/*
 * Lists plug-ins, lets each row's state icon enable or disable a plug-in on the server, and opens
 * PlugDetailActivity when the rest of the row is tapped. getView binds a Plug to a recycled row
 * through PlugItemHolder and chooses the state icon's behavior from the fee and purchase flags. A
 * paid plug that is not bought only sends the user to the detail screen, while free or bought
 * plugs toggle through plugDisable or plugEnable. A server result of 0 flips the plug's used flag
 * and refreshes the list, and no broadcast is sent. refreshAdapter, remove and insert change the
 * list and refresh at once.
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
import com.calvatia.activitys.PlugDetailActivity;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Plug;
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

// Adapter是用于为AdapterView提供需要显示的内容
// 创建ViewHolder是为了提高ListView效率，避免每次刷新都重新加载一次布局
public class PlugAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * The caller's list is kept by reference, so remove and insert edit the caller's list too.
	 */
	private ArrayList<Plug> plugs;

	public PlugAdapter(Context context, ArrayList<Plug> plugs) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.plugs = plugs;
		// Runs on every construction against the shared ImageLoader singleton, with the default
		// configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	public void refreshAdapter(ArrayList<Plug> plugs) {
		this.plugs = plugs;
		notifyDataSetChanged();
	}

	public int getCount() {
		return plugs.size();
	}

	public Object getItem(int position) {
		return plugs.get(position);
	}
	
	/**
	 * Uses the list's equals-based remove: only the first match goes, and an absent plug leaves
	 * the list unchanged, though the view still refreshes.
	 */
	public void remove(Plug object) {
        plugs.remove(object);
        notifyDataSetChanged();
    }

	/**
	 * index must lie from 0 to size inclusive, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void insert(Plug object, int index) {
		plugs.add(index, object);
		notifyDataSetChanged();
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PlugItemHolder mHolder;
		// On a fresh row the child views are found once and cached in the tag; a recycled row
		// reads them back.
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
		final Plug plug = plugs.get(position);
		mHolder.name.setText(plug.getName());
		mHolder.desc.setText(plug.getDescription());
		// An isfee value other than 0 or 1 leaves the free badge as the recycled row had it.
		if (plug.getIsfee() == 0) {
			mHolder.isFree.setVisibility(View.GONE);
		} else if (plug.getIsfee() == 1) {
			mHolder.isFree.setVisibility(View.VISIBLE);
		}
		// Nothing in this adapter shows the VIP badge again, so its rows always hide it.
		mHolder.isVip.setVisibility(View.GONE);
		imageLoader.displayImage(plug.getImg(), mHolder.imgIcon,
				ImageLoaderHelper.circleOptions);
		// The Boolean tag carries the bound state to the click handlers. A used value other than 0
		// or 1 keeps the previous binding's icon and tag, and a fresh row then has no tag.
		if (plug.getUsed() == 1) {
			mHolder.state.setImageResource(R.drawable.plug_checked);
			mHolder.state.setTag(true);
		} else if (plug.getUsed() == 0) {
			mHolder.state.setImageResource(R.drawable.plug_checked_);
			mHolder.state.setTag(false);
		}

		// Any isfee value other than 1, not only 0, takes the free branch below.
		if (plug.getIsfee() == 1) { // 如果收费，根据是否购买处理
			// Only payed equal to 1 counts as bought; any other value takes the detail-screen
			// branch.
			if (plug.getPayed() == 1) { // 如果插件已购买，点击可直接启用/禁用
				// Listeners are re-set on every bind so a recycled row never keeps the previous
				// plug's behavior.
				mHolder.state.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A true tag means enabled, so the tap disables, and context must be a
						// BaseFragmentActivity for the cast. Example: tag true calls plugDisable;
						// result 0 sets used to 0, and the rebind shows plug_checked_ with tag
						// false.
						if ((Boolean) mHolder.state.getTag()) {
							String userId = ((BaseFragmentActivity) context)
									.getCoreApplication()
									.getPreferenceConfig()
									.getString("user_id", "");

							BaseNetInterface
									.plugDisable(
											context,
											userId,
											plug.getId(),
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														JSONObject response) {
													try {
														LogUtil.getLogger().d(
																response);
														LogUtil.getLogger()
																.d(plug.getId());
														int result = response
																.getInt("result");
														// Only result 0 is success; other values, or a
														// missing result key caught as JSONException, change
														// nothing and show no toast.
														if (result == 0) {
															plug.setUsed(0);
															PlugAdapter.this
																	.notifyDataSetChanged();
															CustomToast.showToast(
																	context,
																	"插件取消成功");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
													super.onSuccess(
															statusCode,
															headers, response);
												}

												// A failed request only reaches the library default,
												// leaving the plug and icon as they were.
												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														String responseString,
														Throwable throwable) {
													super.onFailure(
															statusCode,
															headers,
															responseString,
															throwable);
												}
											});

						} else {
							String userId = ((BaseFragmentActivity) context)
									.getCoreApplication()
									.getPreferenceConfig()
									.getString("user_id", "");
							BaseNetInterface
									.plugEnable(
											context,
											userId,
											plug.getId(),
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														JSONObject response) {
													try {
														LogUtil.getLogger().d(
																response);
														LogUtil.getLogger()
																.d(plug.getId());
														int result = response
																.getInt("result");
														// Mirrors the disable path: result 0 sets used to 1,
														// so the rebind shows plug_checked with tag true.
														if (result == 0) {
															plug.setUsed(1);
															PlugAdapter.this
																	.notifyDataSetChanged();
															CustomToast.showToast(
																	context,
																	"插件启用成功");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
													super.onSuccess(
															statusCode,
															headers, response);
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														String responseString,
														Throwable throwable) {
													super.onFailure(
															statusCode,
															headers,
															responseString,
															throwable);
												}
											});
						}

					}
				});
			} else {// 如果插件未购买，点击进入详情
				mHolder.state.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomToast.showToast(context, "请先购买本插件");
						Intent intent = new Intent(context,
								PlugDetailActivity.class);
						// This overload of putExtra needs Plug to be Serializable or Parcelable.
						intent.putExtra("plug", plug);
						context.startActivity(intent);
					}
				});

			}
		} else { // 插件免费
			mHolder.state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The free-plug toggle follows the same tag rule and success check as the
					// bought-plug branch above.
					if ((Boolean) mHolder.state.getTag()) {
						String userId = ((BaseFragmentActivity) context)
								.getCoreApplication()
								.getPreferenceConfig()
								.getString("user_id", "");
						BaseNetInterface
								.plugDisable(
										context,
										userId,
										plug.getId(),
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												try {
													LogUtil.getLogger().d(
															response);
													LogUtil.getLogger().d(
															plug.getId());
													int result = response
															.getInt("result");
													// Success is result 0 only; on any other outcome the
													// row keeps its current state.
													if (result == 0) {
														plug.setUsed(0);
														PlugAdapter.this
																.notifyDataSetChanged();
														CustomToast.showToast(
																context,
																"插件取消成功");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												super.onSuccess(statusCode,
														headers, response);
											}

											@Override
											public void onFailure(
													int statusCode,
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
								.getCoreApplication()
								.getPreferenceConfig()
								.getString("user_id", "");

						BaseNetInterface
								.plugEnable(
										context,
										userId,
										plug.getId(),
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												try {
													LogUtil.getLogger().d(
															response);
													LogUtil.getLogger().d(
															plug.getId());
													int result = response
															.getInt("result");
													// Result 0 marks the plug used, and the refresh
													// redraws the icon as plug_checked.
													if (result == 0) {
														plug.setUsed(1);
														PlugAdapter.this
																.notifyDataSetChanged();
														CustomToast.showToast(
																context,
																"插件启用成功");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												super.onSuccess(statusCode,
														headers, response);
											}

											@Override
											public void onFailure(
													int statusCode,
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
		}
		// The whole row opens the detail screen, while the state icon keeps its own listener, so a
		// tap on the icon does not reach this one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlugDetailActivity.class);
				// Reads the list at tap time by position, unlike the state handlers, which hold
				// the plug captured at bind time.
				intent.putExtra("plug", plugs.get(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}

/*
 * Binds a list of colleges to rows that show a logo, the college name and a favourite toggle, and
 * opens a college detail screen when a row is tapped. Tapping the toggle checks the stored
 * user_id, then sends the add or delete network request. Each response handler edits the shared
 * data list in place and redraws the list. The isFavor field picks the list mode: when true the
 * list holds only favourites, so an unfollow removes the row and every row keeps the middle
 * background. The context must be an Activity whose application is MyApplication, because both
 * casts are made on each click.
 */
package com.calvatia.main.homepage.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.activitys.model.HPPCollegeNew;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.college.CollegeDetailActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewCollageAdapter extends BaseAdapter {
	/**
	 * List mode flag. It is true unless the four-argument constructor passes false. It changes how
	 * a successful unfollow updates the data and how the last row's background is chosen.
	 */
	private boolean isFavor = true;
	private Context context;
	private LayoutInflater inflater;
	private List<HPPCollegeNew> data;

	/**
	 * Passed unchanged to both favourite requests and to the detail screen.
	 */
	private String examType;

	public NewCollageAdapter(Context context, List<HPPCollegeNew> data,
			String examType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.examType = examType;
	}

	public NewCollageAdapter(Context context, List<HPPCollegeNew> data,
			String examType, boolean isFavor) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.examType = examType;
		this.isFavor = isFavor;
	}

	/**
	 * Replaces the backing list and redraws. The delete handler calls it with the same list it has
	 * just edited.
	 */
	public void refreshAdapter(List<HPPCollegeNew> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Reads the row's own favourite flag, not the isFavor field. Only the string "0" counts as not
	 * favoured, and a null flag is read as "1", so null, "1" or "2" all return true.
	 */
	private boolean isFavor(int position) {
		
		String isFavor;
		if (data.get(position).getIsfaver() == null) {
			isFavor = "1";
		} else {
			isFavor = data.get(position).getIsfaver();
		}
		if (isFavor.equals("0")) {
			return false;
		} else {
			return true;
		}
		
	}

	/**
	 * The row must have a non-null college id, since toString is called on it directly.
	 */
	private String getCollageId(int position) {
		return data.get(position).getCollegeId().toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated once and its views are cached in the tag, and recycled rows
		// reuse that cache. All content and listeners below are set again on each bind, because a
		// recycled view still carries the previous row's values.
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_homepage_collage_item, parent,
					false);
			holder = new Holder();
			holder.imgFavor = (ImageView) convertView.findViewById(R.id.favor);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.description);
			holder.dividerLine = (View) convertView
					.findViewById(R.id.border_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The logo URL is built from the college id plus a png suffix and loaded with circular
		// display options.
		String url = "http://www.school-portal.example/images/member/xh/"
				+ data.get(position).getCollegeId() + ".png";
		ImageLoaderHelper.imageLoader.displayImage(url, holder.imgLogo,
				Options.circularOptions);
		holder.tvName.setText(data.get(position).getCollegeName());
		holder.tvDescription.setVisibility(View.GONE);

		if (isFavor(position)) {
			holder.imgFavor.setImageResource(R.drawable.yx_favor);
		} else {
			holder.imgFavor.setImageResource(R.drawable.yx_unfavor);
		}
		// The listener captures this bind's position but reads the favourite flag again at click
		// time, so a tap acts on the state left by any earlier request that has finished.
		holder.imgFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing user_id defaults to "0", which counts as logged out and shows the
				// login prompt instead of sending a request.
				String user_id = ((MyApplication) ((Activity) context)
						.getApplication()).getPreferenceConfig().getString(
						"user_id", "0");
				if (user_id.trim().equals("0")) {
					DialogUtil.showLoginDialog(context, "登录之后才能添加关注，是否前往登录?");
				} else {
					if (isFavor(position)) {
						delFavorCollage(getCollageId(position),
								NewCollageAdapter.this.examType, position);
					} else {
						addFavorCollage(getCollageId(position),
								NewCollageAdapter.this.examType, position);
					}
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen receives the title, id, exam type, the current favourite flag
				// and the row position.
				Intent intent = new Intent(context,
						CollegeDetailActivity.class);
				intent.putExtra("title", data.get(position).getCollegeName());
				intent.putExtra("collegeId", getCollageId(position));
				intent.putExtra("examType", examType);
				intent.putExtra("isFavor", isFavor(position));
				intent.putExtra("point", position);
				context.startActivity(intent);
			}
		});
		

		// In favourites mode every row uses the middle background. Otherwise only the last row,
		// where position + 1 equals the list size, gets the bottom background, for example the
		// third row of three.
		if (isFavor) {
			convertView
					.setBackgroundResource(R.drawable.com_list_item_middle);
		} else {
			if (data.size() == position + 1) {
				convertView
						.setBackgroundResource(R.drawable.com_list_item_down);
			} else {
				convertView
						.setBackgroundResource(R.drawable.com_list_item_middle);
			}
		}
		// The first row hides its divider, so no line is drawn above the list.
		if (position == 0) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Sends the unfollow request for one college. The response is reported by a toast and applied
	 * to the row at the given position.
	 */
	private void delFavorCollage(String collageId, String examType,
			final int position) {
		String userId = ((MyApplication) ((Activity) context).getApplication())
				.getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.delFavorCollage(context, userId, collageId, examType,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String result = "";
							String content = "";
							// Absent or null fields stay empty, so a response without a result
							// falls through to the failure toast.
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							// A result of "-1" shows the server's content text and opens the login
							// screen, leaving the data untouched.
							if (result.equals("-1")) {

								CustomToast.showToast(context, content);
								context.startActivity(new Intent(context,
										LoginActivity.class));
							} else {
								LogUtil.getLogger().d(response.toString());
								// On "0", favourites mode removes the row and shifts later rows
								// up, while the full list only flips the flag to "0". Both cases
								// then redraw, broadcast "userloginsuccess" and set the
								// application's college-favour flag.
								if (result.equals("0")) {
									CustomToast.showToast(context, "取消关注成功");
									if (isFavor) {
										data.remove(position);
									} else {
										data.get(position).setIsfaver("0");
									}
									refreshAdapter(data);
									Intent intent = new Intent(
											"userloginsuccess");
									context.sendBroadcast(intent);
									((MyApplication) context
											.getApplicationContext())
											.setCollageFavor(true);
								} else {
									CustomToast.showToast(context, "取消关注失败");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// A transport or HTTP failure shows the failure toast.
						CustomToast.showToast(context, "取消关注失败");
					}
				});
	}

	/**
	 * Sends the follow request. The response rules for "-1", "0" and other results match
	 * delFavorCollage.
	 */
	private void addFavorCollage(String collageId, String examType,
			final int position) {
		String userId = ((MyApplication) ((Activity) context).getApplication())
				.getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.addFavorCollage(context, userId, collageId, examType,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String result = "";
							String content = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}

							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							if (result.equals("-1")) {
								CustomToast.showToast(context, content);

								context.startActivity(new Intent(context,
										LoginActivity.class));
							} else {
								LogUtil.getLogger().d(response.toString());
								// On "0" the row is marked "1" rather than removed, in either
								// mode, and both the "userloginsuccess" and "homepageredpoint"
								// broadcasts are sent.
								if (result.equals("0")) {
									CustomToast.showToast(context, "添加关注成功");
									data.get(position).setIsfaver("1");
									notifyDataSetChanged();
									context.sendBroadcast(new Intent(
											"userloginsuccess"));
									context.sendBroadcast(new Intent("homepageredpoint"));
									((MyApplication) context
											.getApplicationContext())
											.setCollageFavor(true);
									
								} else {
									CustomToast.showToast(context, "添加关注失败");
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

						super.onFailure(statusCode, headers, responseString,
								throwable);
						CustomToast.showToast(context, "添加关注失败");
					}
				});
	}

	/**
	 * Caches a row's child views so getView can skip repeated lookups on recycled rows.
	 */
	private class Holder {
		ImageView imgFavor; // 添加关注
		ImageView imgLogo;
		TextView tvName;
		TextView tvDescription;
		View dividerLine; // 分割线
	}
}

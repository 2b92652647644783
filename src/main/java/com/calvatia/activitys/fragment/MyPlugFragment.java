/*
 * Lists the user's plug-ins in a drag-sortable list and sends each new order to the server. The
 * list starts empty and is filled only when a "refreshMyPlugin" broadcast reaches the receiver.
 * That receiver is registered in onActivityCreated and unregistered in onDestroy. The refresh
 * fetches the user's items and keeps those with resultType 1. It then shows them through a new
 * MinePlugAdapter. A drop moves the item inside the adapter and posts the ids as a comma-separated
 * string. Any server reply with result "-1" shows its content and opens LoginActivity.
 */
package com.calvatia.activitys.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.PlugDetailActivity;
import com.calvatia.activitys.adapter.MinePlugAdapter;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugFragment extends BaseFragment {
	private DragSortListView lstPlug;
	private String[] plugIds;
	private ArrayList<Plug> plugs;
	private MinePlugAdapter plugAdapter;
	/**
	 * Receiver created with the fragment; onActivityCreated and onDestroy register and unregister
	 * this same instance.
	 */
	private RefreshMyPluginReceive myPluginReceive = new RefreshMyPluginReceive();

	private DragSortController mController;
	private Context context;

	/**
	 * Leaves context null; onActivityCreated sets it to the host activity, so a fragment the system
	 * recreates through this constructor works too.
	 */
	public MyPlugFragment() {
	}

	/**
	 * Keeps the given context until onActivityCreated replaces it with the host activity.
	 */
	public MyPlugFragment(Context context) {
		this.context = context;
	}

	/**
	 * Drags start on a long press of the view with id drog_handler; sorting is on and
	 * swipe-to-remove is off.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drog_handler);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		return controller;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop where from equals to changes nothing and sends nothing.
			if (from != to) {
				Plug item = (Plug) plugAdapter.getItem(from);
				// Removing then inserting at the target index moves the item; for example dragging
				// the item at 0 to 2 in [A, B, C] gives [B, C, A].
				plugAdapter.remove(item);
				plugAdapter.insert(item, to);
				// 把新的顺序以逗号分隔的 id 列表发送到服务器
				ArrayList<Plug> ps = plugAdapter.getPlugs();
				String order = "";
				for (Plug p : ps) {
					// Builds ids joined by commas with a trailing comma, e.g. ids 7, 3, 9 give
					// "7,3,9,"; the substring below trims it to "7,3,9".
					order += p.getId() + ",";
				}
				LogUtil.getLogger().d(order);

				String userId = MyPlugFragment.this.getCoreApplication()
						.getPreferenceConfig().getString("user_id", "");
				BaseNetInterface.setPlugOrder(context, userId,
						order.substring(0, order.length() - 1),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								LogUtil.getLogger().d(response);
								try {
									String result = response.isNull("result") ? ""
											: response.getString("result");

									String content = response.isNull("content") ? ""
											: response.getString("content");

									// "result" is read as a string first so "-1" can be matched;
									// otherwise it is re-read as an int, and 0 means the order was
									// saved.
									if (result.equals("-1")) {
										CustomToast
												.showToast(
														MyPlugFragment.this
																.getActivity(),
														content);
										startActivity(new Intent(
												MyPlugFragment.this
														.getActivity(),
												LoginActivity.class));
									} else if (response.getInt("result") == 0) {
										CustomToast.showToast(
												MyPlugFragment.this
														.getActivity(), "排序完成");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(statusCode, headers, response);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								LogUtil.getLogger().d(responseString);
								super.onFailure(statusCode, headers,
										responseString, throwable);
							}
						});

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_plug_layout, container,
				false);
		LogUtil.getLogger().d("onCreateView");
		// init must run so plugs is an empty list before any broadcast arrives. The controller
		// must act as both float view manager and touch listener for dragging to work.
		initView(view);
		init();
		mController = buildController(this.lstPlug);
		lstPlug.setFloatViewManager(mController);
		lstPlug.setOnTouchListener(mController);
		lstPlug.setDragEnabled(true);
		return view;
	}

	private void initView(View view) {
		lstPlug = (DragSortListView) view.findViewById(R.id.list_plug);
		lstPlug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the context field, which onActivityCreated has set to the host activity,
				// and the adapter's current list, so positions match what is shown.
				Intent intent = new Intent(context, PlugDetailActivity.class);
				intent.putExtra("plug",
						plugAdapter.getPlugs().get(position));
				context.startActivity(intent);
			}
		});
		lstPlug.setDropListener(onDrop);
	}

	private void init() {
		plugs = new ArrayList<Plug>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered on the context field, now the host activity, and paired with the unregister
		// in onDestroy.
		LogUtil.getLogger().d("onActivityCreated");
		context = getActivity();
		
		// 广播通知
		context.registerReceiver(this.myPluginReceive, new IntentFilter("refreshMyPlugin"));
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		LogUtil.getLogger().d("onDestroy");
		context.unregisterReceiver(this.myPluginReceive);
		super.onDestroy();
	}

	private void refresh() {
		// Clears the rows before the request. The progress indicator is hidden again on both
		// success and failure.
		showProgress();
		plugs.clear();
		String userId = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getMyPlug(getActivity(), userId,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LogUtil.getLogger().d(response.toString());
						hideProgress();
						try {
							String result = response.isNull("result") ? ""
									: response.getString("result");

							String content = response.isNull("content") ? ""
									: response.getString("content");

							if (result.equals("-1")) {
								CustomToast.showToast(MyPlugFragment.this
										.getActivity(), content);
								startActivity(new Intent(MyPlugFragment.this
										.getActivity(), LoginActivity.class));
							} else {
								int r = response.getInt("result");
								if (r == 0) {
									JSONArray body = response.getJSONArray("body");
									// Each answer replaces the rows, as refreshes may overlap.
									plugs.clear();
									int length = body.length();
									for (int i = 0; i < length; i++) {
										JSONObject jo = body.getJSONObject(i);
										if (jo.getInt("resultType") == 1) { // 1 插件
											plugs.add(Plug.getPlugFromJSON(jo));
										}
									}
									// A successful load always installs a fresh adapter over the
									// filtered list, replacing any earlier one.
									plugAdapter = new MinePlugAdapter(context,
											plugs);
									lstPlug.setAdapter(plugAdapter);

								} else {
									CustomToast.showToast(MyPlugFragment.this
											.getActivity(), "当前没有插件");
									if (plugAdapter == null) {
										plugAdapter = new MinePlugAdapter(
												context, plugs);
										lstPlug.setAdapter(plugAdapter);
									} else {
										plugAdapter.setPlugs(plugs);
										plugAdapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideProgress();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
	
	class RefreshMyPluginReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the old rows and calls refresh, which is the only place the list is loaded.
			if (plugs != null) {
				plugs.clear();
			}
			plugIds = null;
			refresh();
		}

	}

}

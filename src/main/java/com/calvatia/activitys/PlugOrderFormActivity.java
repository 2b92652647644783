/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user search them and
 * pay for unpaid ones. Pages from getMyOrder fill orders, which MyAdapter shows. Search results
 * from orderSearch fill newOrders, shown through newAdapter, and each row nests an MPlugAdapter
 * for its plugins. Tapping an unpaid status stores the backing list in payOrders and starts
 * payment with the row position and mHandler; on success the handler reports to the server and
 * opens PayOkActivity. In every server reply, result "-1" sends the user to LoginActivity, 0 means
 * body holds data, and any other value counts as no data.
 */
package com.calvatia.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Order;
import com.calvatia.activitys.model.OrderPlug;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.alipay.AliPayInterfacce;
import com.calvatia.alipay.Result;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.part1.view.CustomListView;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the refresh listener, a pull down reloads page 0 into orders and a pull up appends the next
 * page.
 */
public class PlugOrderFormActivity extends CommonActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * adapter wraps orders and newAdapter wraps newOrders, and the list shows one of them at a
	 * time; adapter stays null until some response holds at least one order.
	 */
	private BaseAdapter adapter, newAdapter;
	private PullToRefreshListView listView;
	/**
	 * Zero-based page index for getMyOrder. A pull down resets it to 0, and a pull up raises it
	 * before the request and lowers it again on failure. For example, at page 2 a failing pull up
	 * goes to 3 and back to 2, so the next pull up asks for page 3 again.
	 */
	private int currentPage = 0;
	private ArrayList<Order> orders = new ArrayList<Order>();
	private ArrayList<Order> newOrders = new ArrayList<Order>();
	// 正在支付的订单所在的列表（全部订单或搜索结果），pos 是它的下标
	private ArrayList<Order> payOrders;
	private EditText edtSearch;
	private ImageLoader imageLoader; 
	
	/**
	 * Parsed from the body of a successful postPlugPay reply and passed to PayOkActivity as the
	 * "payResult" extra.
	 */
	private PayResult payResult;
	
	/**
	 * Values of msg.what that mHandler handles; SDK_CHECK_FLAG only toasts msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private AliPayInterfacce aliPayInterfacce ;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the raw result string, which Result parses into resultStatus.
				Result result = new Result((String) msg.obj);
				String resultStatus = result.resultStatus;
				// The handler reads the row index from arg1; it must match the position given to
				// pay, because it indexes payOrders.
				int pos = msg.arg1;
				LogUtil.getLogger().d(pos);
				// Only "9000" is handled as success, and only that case tells the server; the
				// payment way is sent as the literal "支付宝" with flag 1.
				if (TextUtils.equals(resultStatus, "9000")) {
					CustomToast.showToast(getApplicationContext(), "支付成功");
					try {
						String user_id = getCoreApplication().getPreferenceConfig().getString("user_id", "");
						// All order fields come from payOrders.get(pos). This works only while
						// payOrders is the list the tapped row came from, which the row click sets
						// just before paying.
						BaseNetInterface.postPlugPay(PlugOrderFormActivity.this, user_id,payOrders.get(pos).getOrderType(), payOrders.get(pos).getProductId(), payOrders.get(pos).getOrdercode(), payOrders.get(pos).getMoney(), payOrders.get(pos).getBuyWayID(), "支付宝", 1, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
							{
								try {
									// isNull turns a missing result into "" so the login branch is
									// skipped; getInt below then throws for a missing result, and
									// the catch shows the error toast.
									String err = response.isNull("result")?"":response.getString("result");
									String content = response.isNull("content")?"":response.getString("content");
								if (err.equals("-1")) {
									CustomToast.showToast(PlugOrderFormActivity.this, content);
									startActivity(new Intent(PlugOrderFormActivity.this, LoginActivity.class));
								} else 
								{
									int ret  = response.getInt("result");
									if(0 == ret){
										JSONObject jo = response.getJSONObject("body");
										// On result 0 the body becomes payResult and PayOkActivity
										// opens. The "userloginsuccess" broadcast goes out, and
										// finish removes this list from the back stack.
										payResult = PayResult.getPayResultFromJSON(jo);
										Intent it = new Intent(PlugOrderFormActivity.this,PayOkActivity.class);
										it.putExtra("payResult", payResult);
										startActivity(it);
										LogUtil.getLogger().d(payResult);
										sendBroadcast(new Intent("userloginsuccess"));
										finish();
									}else
									{
										CustomToast.showToast(getApplicationContext(), "支付出错");
									}
								}
								} catch (JSONException e) {
									CustomToast.showToast(getApplicationContext(), "支付出错");
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								CustomToast.showToast(getApplicationContext(), "支付出错");
								System.out.println(responseString);
								throwable.printStackTrace();
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// "8000" shows a pending-confirmation toast and every other status shows a
					// failure toast; neither contacts the server.
					if (TextUtils.equals(resultStatus, "8000")) {
						CustomToast.showToast(getApplicationContext(), "支付结果确认中");
					} else {
						CustomToast.showToast(getApplicationContext(), "支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				CustomToast.showToast(getApplicationContext(), "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_order_form);
		// init must run first because the response callback in initData uses listView.
		init();
		initData();
	}

	private void initData() {
		aliPayInterfacce = new AliPayInterfacce();
		// The loader is set up before the first request. Rows, which call displayImage, are only
		// built after a callback sets an adapter, so this runs before any row is built.
		imageLoader = ImageLoader.getInstance(); 
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
		
		String user_id = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		// Loads page currentPage, which is 0 here, to fill the initial list.
		BaseNetInterface.getMyOrder(this, user_id, currentPage,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String err = response.isNull("result")?"":response.getString("result");
							String content = response.isNull("content")?"":response.getString("content");
						if (err.equals("-1")) {
							CustomToast.showToast(PlugOrderFormActivity.this, content);
							startActivity(new Intent(
									PlugOrderFormActivity.this,
									LoginActivity.class));
						} else 
						{
							int error  = response.getInt("result");
							if(0 == error){
								JSONArray jo = response.getJSONArray("body");
								int length = jo.length();
								for (int i = 0; i < length; i++) {
									Order order = Order.getOrderFromJSON(jo.getJSONObject(i));
									// orders is empty at this point, so inserting at i appends the
									// items in response order.
									orders.add(i, order);
								}
							}else
							{
								CustomToast.showToast(getApplicationContext(),
										"没有订单");
							}
						}
					} catch (JSONException e) {
						CustomToast.showToast(getApplicationContext(), "没有订单");
						e.printStackTrace();
					}
					// The adapter is created only for a non-empty result. Otherwise it stays null,
					// and pull-down refresh checks for that.
					if (orders != null && orders.size() > 0) {
						adapter = new MyAdapter(PlugOrderFormActivity.this,
								orders);
						listView.setAdapter(adapter);
					}
					super.onSuccess(statusCode, headers, response);
				}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						CustomToast.showToast(getApplicationContext(), "没有订单");
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	private void init() {
		((TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text)).setText("我的订单");  
		((ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		edtSearch = (EditText) findViewById(R.id.search_order);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL covers the enter key when no IME action arrives. Returning true
				// consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					String condition = edtSearch.getText().toString().trim();
					// Whitespace-only input is trimmed to empty, so it shows a prompt and sends no
					// request.
					if (StringUtil.isEmptyString(condition)) {
						CustomToast.showToast(getApplicationContext(), "请输入搜索条件");
						return true;
					}
					
					String user_id = getCoreApplication().getPreferenceConfig().getString("user_id", "");
					BaseNetInterface.orderSearch(PlugOrderFormActivity.this, user_id, condition,	new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							LogUtil.getLogger().d(response);
							try {
								String err = response.isNull("result")?"":response.getString("result");
								String content = response.isNull("content")?"":response.getString("content");
								if (err.equals("-1")) {
									CustomToast.showToast(PlugOrderFormActivity.this, content);
									startActivity(new Intent(PlugOrderFormActivity.this,LoginActivity.class));
								} else 
								{
									int ret  = response.getInt("result");
									// Cleared before parsing so results never pile up across
									// searches; a nonzero result leaves it empty, and the list is
									// emptied below.
									newOrders.clear();
									if(0 == ret){
										JSONArray jo = response.getJSONArray("body");
										int length = jo.length();
										for (int i = 0; i < length; i++) {
											Order order = Order.getOrderFromJSON(jo.getJSONObject(i));
											newOrders.add(order);
										}
									}else
									{
										CustomToast.showToast(getApplicationContext(),"没有相关订单");
									}
								}
							} catch (JSONException e) {
								CustomToast.showToast(getApplicationContext(),"没有相关订单");
								e.printStackTrace();
							}
							if (newOrders != null && newOrders.size() > 0) {
								// Each search builds a new adapter over newOrders, so the list
								// stops showing orders until the search text is cleared.
								newAdapter = new MyAdapter(PlugOrderFormActivity.this,newOrders);
								listView.setAdapter(newAdapter);
							}else
							{
								// A null adapter empties the visible list when nothing matched.
								listView.setAdapter(null);
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							CustomToast.showToast(getApplicationContext(),"没有相关订单");
							listView.setAdapter(null);
							super.onFailure(statusCode, headers, responseString,throwable);
						}

					});
					return true;
				}
				return false;
			}
		});
		
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the box switches back to the full-order adapter; if adapter is still
				// null, the list goes blank.
				if(s.length() == 0){
					listView.setAdapter(adapter);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		String user_id = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getMyOrder(this, user_id, currentPage, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String err = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					
				if (err.equals("-1")) {
					CustomToast.showToast(PlugOrderFormActivity.this, content);
					startActivity(new Intent(PlugOrderFormActivity.this,LoginActivity.class));
				} else
				{
					int ret  = response.getInt("result");
					if(0 == ret){
						// orders is cleared only when result is 0, so an error reply keeps the
						// current rows shown.
						orders.clear();
						JSONArray jo = response.getJSONArray("body");
						int length = jo.length();
						for (int i = 0; i < length; i++) {
							Order order = Order.getOrderFromJSON(jo.getJSONObject(i));
							orders.add(order);
						}
					}else
					{
						CustomToast.showToast(getApplicationContext(),"没有订单");
					}
				}
			} catch (JSONException e) {
				CustomToast.showToast(getApplicationContext(),"没有订单");
				e.printStackTrace();
			}
			// If the first load found no orders, the adapter is created here. Otherwise the same
			// list object was changed in place, and notifyDataSetChanged is enough.
			if (adapter == null) {
				adapter = new MyAdapter(PlugOrderFormActivity.this, orders);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			// Ends the refresh spinner; both the success and failure paths must call it.
			listView.onRefreshComplete();
			super.onSuccess(statusCode, headers, response);
		}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				CustomToast.showToast(getApplicationContext(), "获取订单失败");
				listView.onRefreshComplete();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so it names the page being fetched; onFailure undoes this.
		currentPage++;
		String user_id = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getMyOrder(this, user_id, currentPage, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String err = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
				if (err.equals("-1")) {
					CustomToast.showToast(PlugOrderFormActivity.this, content);
					startActivity(new Intent(PlugOrderFormActivity.this,LoginActivity.class));
				} else
				{
					int ret  = response.getInt("result");
					if(0 == ret){
						JSONArray jo = response.getJSONArray("body");
						int length = jo.length();
						for (int i = 0; i < length; i++) {
							Order order = Order.getOrderFromJSON(jo.getJSONObject(i));
							// New rows go after the existing ones in the same orders list the
							// adapter holds.
							orders.add(order);
						}
					}else
					{
						CustomToast.showToast(getApplicationContext(),"没有订单");
					}
				}
			} catch (JSONException e) {
				CustomToast.showToast(getApplicationContext(),"没有订单");
				e.printStackTrace();
			}
			// With no adapter yet, appended orders are kept but not shown until a pull down
			// creates one.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
			super.onSuccess(statusCode, headers, response);
		}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				CustomToast.showToast(getApplicationContext(), "获取订单失败");
				// 这一页没有取到，下次上拉再取同一页
				currentPage--;
				listView.onRefreshComplete();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * One row per order. It holds the given list by reference, so changes to that list appear
	 * after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<Order> ords;
		private LayoutInflater inflater;
		private Context ctx;

		public MyAdapter(Context context, ArrayList<Order> orders) {
			ctx = context;
			inflater = LayoutInflater.from(context);
			ords = orders;
		}

		@Override
		public int getCount() {
			return ords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so no nested
			// adapter or click listener carries over from another row.
			final View view = inflater.inflate(R.layout.order_form_item, parent, false);
			CustomListView plugList = (CustomListView) view.findViewById(R.id.list);
			final Order order = ords.get(position);

			TextView tvMoney = (TextView) view.findViewById(R.id.money);
			TextView tvCode = (TextView) view.findViewById(R.id.code);
			TextView tvTime = (TextView) view.findViewById(R.id.time);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
			TextView tvName = (TextView) view.findViewById(R.id.package_name);
			TextView tvStatus = (TextView) view.findViewById(R.id.pay_status);
			TextView tvCount = (TextView) view.findViewById(R.id.plug_count);

			tvMoney.setText(Html.fromHtml("<font color=#FF5708>"+ order.getMoney() + "</font>" + "<font color=#808080>" + "元" + "</font>"));

			tvCode.setText(Html.fromHtml("<font color=#808080>"+ "订单编码:" + "</font>" + "<font color=#496ede>"+ order.getOrdercode() + "</font>"));
			// Only the part before the first space is shown; a deal time "A B" displays as A.
			tvTime.setText("成交时间:"+ order.getDealtime().split(" ")[0]);
			
			imageLoader.displayImage(order.getImg(), ivIcon, ImageLoaderHelper.circleOptions);
			tvName.setText(order.getName());
			// 0 is shown as unpaid and any other value as paid.
			tvStatus.setText(order.getOrderStatus() == 0 ? "未支付" : "已支付");

			// With no plugins, type-0 orders still show a count of 0, other types hide the count,
			// and the nested list is always hidden.
			if (order.getPluginlist() == null || order.getPluginlist().size() == 0) {
				if(order.getOrderType() == 0){
					tvCount.setText("插件数量:0");
					tvCount.setVisibility(View.VISIBLE);
				}else{
					tvCount.setVisibility(View.GONE);
				}
				plugList.setVisibility(View.GONE);

			} else {
				ArrayList<OrderPlug> plugs = order.getPluginlist();
				tvCount.setText("插件数量:" + plugs.size());
				tvCount.setVisibility(View.VISIBLE);
				MPlugAdapter mAdapter = new MPlugAdapter(ctx, plugs);
				plugList.setAdapter(mAdapter);
				plugList.setVisibility(View.VISIBLE);
			}

			// 按钮监听
			if (order.getOrderStatus() == 0) {// 0：代表未支付
				// Only unpaid rows get the listener; since views are never reused, paid rows never
				// keep a listener from an earlier order.
				tvStatus.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
					LogUtil.getLogger().d(position);
					// Stores which list, orders or newOrders, this position indexes, so mHandler
					// picks the same order later.
					payOrders = ords;
					// The amount is passed as a string made from getMoney. The row position
					// travels with mHandler so the result can be matched to the order.
					aliPayInterfacce.pay(PlugOrderFormActivity.this,"购买"+order.getName(),order.getName()+"\n价格:￥"+order.getMoney(),order.getMoney()+"",position, mHandler);
				}
				});
			}
			return view;
		}

	}

	/**
	 * Nested list inside an order row that shows each plugin's name and provider.
	 */
	class MPlugAdapter extends BaseAdapter {
		private ArrayList<OrderPlug> orderPlugs;
		private LayoutInflater inflater;
		private Context ctx;

		public MPlugAdapter(Context context,
				ArrayList<OrderPlug> plugs) {
			ctx = context;
			inflater = LayoutInflater.from(ctx);
			this.orderPlugs = plugs;
		}

		@Override
		public int getCount() {
			return orderPlugs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated fresh for every position, as in MyAdapter.
			View view = inflater.inflate(R.layout.plug_list_item, parent,
					false);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView provider = (TextView) view.findViewById(R.id.provider);
			name.setText(orderPlugs.get(position).getName());
			provider.setText(orderPlugs.get(position).getProvider());
			return view;
		}

	}
	
	
}

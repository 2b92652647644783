/*
 * Shows a purchase screen for either a plugin package or a single plugin, lets the user pick a buy
 * way and starts an AliPayInterfacce payment. onCreate runs init to bind views, then initData to
 * read the intent extras and request the purchase details, whose callback fills the header views
 * and the three lists. The chosen buy way lives in buyWayIndex, which PlugBuyTypeAdapter writes
 * and both the pay button and mHandler read. mHandler receives the payment outcome, reports the
 * order to the server through BaseNetInterface.postPlugPay, and on success opens PayOkActivity and
 * closes this screen.
 */
package com.calvatia.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.BuyWay;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.activitys.model.PlugBuy;
import com.calvatia.activitys.model.PlugDetail;
import com.calvatia.activitys.model.PlugPackageDetail;
import com.calvatia.activitys.model.Plugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.alipay.AliPayInterfacce;
import com.calvatia.alipay.Result;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.part1.view.CustomListView;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugPayActivity extends CommonActivity {

	private TextView tvMoney;
	private TextView tvPay;
	private ListView plug_list;
	private BaseAdapter plugListAdapter;
	private BaseAdapter payWayAdapter;
	private CustomListView buyTypeList;
	private PlugBuyTypeAdapter buyTypeAdapter;
	private ListView payWayList;
	private TextView plugName;
	private ImageView plugIcon;
	private ImageView ivIsFree;
	private ImageView ivVip;

	private PlugDetail plugDetail;
	/**
	 * Starts as an empty object and is replaced from the "package" extra when productType is 0.
	 */
	private PlugPackageDetail detail = new PlugPackageDetail();
	private ArrayList<Plugin> plugins;
	/**
	 * Names listed by PlugListAdapter, taken from the loaded PlugBuy; that adapter reads this
	 * field directly.
	 */
	private ArrayList<String> plugNameList;
	private PlugBuy plugBuy;
	/**
	 * Id of the package or plugin, sent both when loading the purchase details and when reporting
	 * the payment.
	 */
	private int id;
	private ArrayList<BuyWay> buyWay;
	/**
	 * -1 means no buy way is chosen yet; only PlugBuyTypeAdapter.setChecked changes it, and the
	 * pay click and mHandler index buyWay with it.
	 */
	private int buyWayIndex = -1;
	/**
	 * 0 selects the package path and any other value the single-plugin path, both here and in the
	 * success broadcast.
	 */
	private int productType;
	private AliPayInterfacce aliPayInterfacce;
	private PayResult payResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_buy_layout);
		init();
		initData();
	}

	/**
	 * Must run after init, because the network callback writes into views that init looks up.
	 */
	private void initData() {
		aliPayInterfacce = new AliPayInterfacce();
		// The intent must carry extras, since getExtras() is dereferenced at once; a missing
		// "type" reads as 0 and takes the package path.
		productType = getIntent().getExtras().getInt("type");
		if (productType == 0) {
			detail = (PlugPackageDetail) getIntent().getExtras().getSerializable(
					"package");
			plugins = detail.getPlugins();
			id = detail.getId();
		} else {
			plugDetail = (PlugDetail) getIntent().getExtras().getSerializable(
					"plug");
			id = plugDetail.getId();
		}

		BaseNetInterface.getPlugBuy(this, productType, id,new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// A missing or null "result" or "content" becomes an empty string, so the
					// equals check below cannot meet a null.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					
					// A result of "-1" shows the server's content text and opens LoginActivity;
					// this screen stays open underneath.
					if (result.equals("-1")) {
						CustomToast.showToast(PlugPayActivity.this, content);
						PlugPayActivity.this.startActivity(new Intent(PlugPayActivity.this,
								LoginActivity.class));
					}else {
						// A missing "body" throws JSONException, which is only printed; plugBuy
						// then stays null and buyWayIndex stays -1, so the pay button keeps asking
						// for a buy type.
						JSONObject jo = response.getJSONObject("body");
						plugBuy = PlugBuy.getPlugBuyFromJSON(jo);
						plugName.setText(plugBuy.getName());
						ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration
								.createDefault(PlugPayActivity.this));
						ImageLoaderHelper.imageLoader.displayImage(plugBuy.getImg(),
								plugIcon, ImageLoaderHelper.circleOptions);
						// A fee of 0 hides the freeornot image; any other fee shows it.
						if (plugBuy.getFee() == 0) {
							ivIsFree.setVisibility(View.GONE);
						} else {
							ivIsFree.setVisibility(View.VISIBLE);
						}
						if (plugBuy.getIsVIP() == 0) {
							ivVip.setVisibility(View.GONE);
						} else {
							ivVip.setVisibility(View.VISIBLE);
							ImageLoaderHelper.imageLoader.displayImage(
									plugBuy.getVipimg(), ivVip);
						}

						// With no name list no adapter is set, so plug_list stays empty.
						plugNameList = plugBuy.getList();
						if (plugNameList != null) {
							plugListAdapter = new PlugListAdapter(PlugPayActivity.this);
							plug_list.setAdapter(plugListAdapter);
							ListViewTools.setListViewHeightBasedOnChildren(plug_list);
						}

						buyWay = plugBuy.getBuyWays();
						if (buyWay != null) {
							buyTypeAdapter = new PlugBuyTypeAdapter(PlugPayActivity.this,
									buyWay);
							// Preselecting position 0 before attaching the adapter sets
							// buyWayIndex to 0 and fills tvMoney at once; it expects at least one
							// buy way, as buyWay.get(0) is read and only JSONException is caught
							// here.
							buyTypeAdapter.setChecked(0, true);
							buyTypeList.setAdapter(buyTypeAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Binds the title bar, pay button and views, and fills the pay-way list, which needs no server
	 * data.
	 */
	private void init() {
		((TextView) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_text)).setText("插件购买");
		((ImageButton) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
		tvPay = (TextView) findViewById(R.id.pay);
		tvPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is checked first, so tapping pay before the details have loaded shows
				// the choose-a-type toast.
				if (buyWayIndex == -1) {
					CustomToast.showToast(getApplicationContext(), "请选择购买类型");
				} else {
					if (plugBuy != null) {
						if (buyWay != null && buyWay.size()>0) {
							// The subject is "购买" plus the name, the body adds the price, and the
							// amount is the selected price as a string; mHandler is handed over so
							// the outcome can come back to this activity.
							aliPayInterfacce.pay(PlugPayActivity.this, "购买"+plugBuy.getName(), plugBuy.getName() + "\n价格:￥" + 
									buyWay.get(buyWayIndex).getPrice(), buyWay.get(buyWayIndex).getPrice() + "", 1, mHandler);
						}
					}else {
						CustomToast.showToast(getApplicationContext(), "请等待页面加载完成");
					}
				}
			}
		});
		tvMoney = (TextView) findViewById(R.id.money);
		plugName = (TextView) findViewById(R.id.plug_name);
		plugIcon = (ImageView) findViewById(R.id.icon);
		ivIsFree = (ImageView) findViewById(R.id.freeornot);
		ivVip = (ImageView) findViewById(R.id.vip);
		plug_list = (ListView) findViewById(R.id.plug_detail);
		buyTypeList = (CustomListView) findViewById(R.id.buy_type);
		payWayList = (ListView) findViewById(R.id.pay_way);
		payWayAdapter = new PlugPayWayAdapter(this);
		payWayList.setAdapter(payWayAdapter);
		ListViewTools.setListViewHeightBasedOnChildren(payWayList);
		
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created in a field initializer while the activity is built, so it handles messages on the
	 * thread that constructed the activity.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is expected to be the raw result string, which Result parses to get
				// resultStatus.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					CustomToast.showToast(getApplicationContext(), "支付成功");
					try {
						// The user id comes from preferences and is an empty string when none is
						// saved.
						String userId = getCoreApplication().getPreferenceConfig().getString("user_id","");
						// Reports the paid order with a final argument of 1, using the static
						// AliPayInterfacce.OutTradeNo and the price and id of the selected buy
						// way.
						BaseNetInterface.postPlugPay(PlugPayActivity.this,userId,productType,id,AliPayInterfacce.OutTradeNo,
								buyWay.get(buyWayIndex).getPrice(),buyWay.get(buyWayIndex).getBuyWayId(),"支付宝",1, new JsonHttpResponseHandler() {
							public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
								System.out.println(response);
								try {
									String result = response.isNull("result") ? "" : response.getString("result");
									String content = response.isNull("content") ? "" : response.getString("content");
									
									if (result.equals("-1")) {//失败
										CustomToast.showToast(PlugPayActivity.this, content);
										PlugPayActivity.this.startActivity(new Intent(PlugPayActivity.this,
												LoginActivity.class));
										} else {
											// "result" is read again as an int; a value that is
											// neither "-1" nor numeric throws JSONException, which
											// is only printed.
											int result3 = response.getInt("result");
											if (result3 == 0) {
												// A refresh_plug_detail broadcast carrying plugId
												// goes out only for a single plugin, never for a
												// package.
												if (productType != 0) {// 插件详情只为插件刷新
													Intent intent = new Intent("refresh_plug_detail");
													intent.putExtra("plugId", id);
													sendBroadcast(intent);
												}
												JSONObject jo = response.getJSONObject("body");
												// The parsed PayResult is passed to PayOkActivity,
												// and finish then removes this purchase screen from
												// the back stack.
												payResult = PayResult.getPayResultFromJSON(jo);
												
												Intent intentPayOk = new Intent(PlugPayActivity.this,
														PayOkActivity.class);
												intentPayOk.putExtra("payResult", payResult);
												PlugPayActivity.this.startActivity(intentPayOk);
												LogUtil.getLogger().d(payResult);
												finish();
											} else {
												CustomToast.showToast(getApplicationContext(),"支付出错");
											}
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};
							
							@Override
							public void onFailure(int statusCode,
									org.apache.http.Header[] headers,
									String responseString, Throwable throwable) {
								throwable.printStackTrace();
							};
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This break skips the report below, so a "9000" status is reported once with
					// flag 1, while every other status falls through to the flag 0 report.
					break;
					
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CustomToast.showToast(getApplicationContext(), "支付结果确认中");

				} else {
					CustomToast.showToast(getApplicationContext(), "支付失败");
				}
				
				// Runs for "8000" and for every failure status, sending the same order data with a
				// final argument of 0; a server result of 0 only shows the order-created toast.
				try {
					String userId = getCoreApplication().getPreferenceConfig().getString("user_id","");
					BaseNetInterface.postPlugPay(PlugPayActivity.this,userId,productType,id,AliPayInterfacce.OutTradeNo,
							buyWay.get(buyWayIndex).getPrice(),buyWay.get(buyWayIndex).getBuyWayId(),"支付宝",0, new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
							try {
								String result = response.isNull("result") ? "" : response.getString("result");
								String content = response.isNull("content") ? "" : response.getString("content");
								
								if (result.equals("-1")) {//失败
									CustomToast.showToast(PlugPayActivity.this, content);
									PlugPayActivity.this.startActivity(new Intent(PlugPayActivity.this,
											LoginActivity.class));
									} else {
										int result3 = response.getInt("result");
										if (result3 == 0) {
											CustomToast.showToast(getApplicationContext(), "已生成订单");
										}
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
						
						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								String responseString, Throwable throwable) {
							System.out.println(responseString);
							throwable.printStackTrace();
						};
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
			// Shows whatever msg.obj holds, joined to the check-result text.
			case SDK_CHECK_FLAG: {
				CustomToast.showToast(getApplicationContext(), "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Pay-way list with a single row; states maps a position string to its checked flag.
	 */
	class PlugPayWayAdapter extends BaseAdapter {
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		private LayoutInflater inflater;

		public PlugPayWayAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PlugPayWayAdapterHolder clickHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plug_pay_way_item,
						parent, false);
				clickHolder = new PlugPayWayAdapterHolder();
				clickHolder.button = (RadioButton) convertView
						.findViewById(R.id.radio);
				clickHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(clickHolder);
			} else {
				clickHolder = (PlugPayWayAdapterHolder) convertView.getTag();
			}

			// The listener is set again on every getView, so a recycled row always acts for its
			// current position and holder.
			clickHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every entry before storing the clicked one keeps at most one row
					// checked.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position),
							clickHolder.button.isChecked());
					notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A missing or false entry is stored as false, so a later click's clearing loop also
			// covers this row.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;
			clickHolder.button.setChecked(res);
			// Row 0 is forced checked whatever states holds, so the only pay way always shows as
			// selected.
			if (position ==0) {
				clickHolder.button.setChecked(true);
			}
			return convertView;
		}

		class PlugPayWayAdapterHolder {
			RadioButton button;
			TextView name;
		}
	}

	/**
	 * Buy-way list that also drives the outer activity: selecting a row updates buyWayIndex and
	 * the total shown in tvMoney.
	 */
	public class PlugBuyTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<BuyWay> buyWay;

		public PlugBuyTypeAdapter(Context ctx, List<BuyWay> buyWay) {
			inflater = LayoutInflater.from(ctx);
			this.buyWay = buyWay;
		}

		/**
		 * Example: choosing position 2 whose price is 30 clears every entry, stores "2" as
		 * checked, sets buyWayIndex to 2 and shows "￥30"; buyWayIndex is set even when isChecked
		 * is false.
		 */
		public void setChecked(int position, boolean isChecked) {
			for (String key : states.keySet()) {
				states.put(key, false);
			}
			states.put(String.valueOf(position), isChecked);
			buyWayIndex = position;
			tvMoney.setText("￥" + buyWay.get(position).getPrice());
			notifyDataSetChanged();
		}

		public int getCount() {
			return buyWay.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PlugBuyTypeAdapterHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plug_buy_type_item,
						parent, false);
				holder = new PlugBuyTypeAdapterHolder();
				holder.button = (RadioButton) convertView
						.findViewById(R.id.radio);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (PlugBuyTypeAdapterHolder) convertView.getTag();
			}

			final PlugBuyTypeAdapterHolder clickHolder = holder;
			// Passes the radio's state after the click, so the row just tapped becomes the
			// selection.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setChecked(position, clickHolder.button.isChecked());
				}
			});
			boolean res = false;
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;

			holder.button.setChecked(res);
			holder.name.setText(buyWay.get(position).getName() + "");
			// Row prices put the currency sign after the number, while tvMoney puts it before.
			holder.price.setText(buyWay.get(position).getPrice() + "￥");
			return convertView;
		}

		class PlugBuyTypeAdapterHolder {
			RadioButton button;
			TextView name;
			TextView price;
		}
	}

	/**
	 * Lists the names in the outer plugNameList; it is only created after that list is known to be
	 * non-null.
	 */
	class PlugListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PlugListAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return plugNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the item's own layout parameters are not applied.
				convertView = inflater.inflate(R.layout.plug_item_list, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.plug_name);
			textView.setText(plugNameList.get(position));
			return convertView;
		}
	}
}

/*
 * Shows the result of a finished payment. onCreate first runs init, which finds the views and
 * attaches the click listeners. It then runs initData, which reads a serialized PayResult from the
 * launching intent's "payResult" extra, writes its name, amounts, purchase method and payment
 * method into text views, and passes its list of related plugs to a horizontal list through the
 * inner adapter. The adapter reads the activity's needPlugs field directly, so that field is set
 * just before the adapter is attached. Tapping a related plug opens PlugDetailActivity, and the
 * back-to-market link opens PlugMarketActivity and closes this screen.
 */
package com.calvatia.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.NeedPlug;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.activitys.model.Plug;
import com.calvatia.main.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付成功界面
 *
 *
 */
public class PayOkActivity extends Activity{

	/**
	 * These views are found in init and filled in initData, so init has to run first or the
	 * setText calls would hit null fields.
	 */
	private TextView tvShoudPay,tvRealPay,tvBuyWay,tvPayWay;//应付，实付，
	private TextView tvGoodsName;//商品名称
	private TextView tvPlugPayStatus;//购买状态
	/**
	 * Related plugs from the payment result; both the adapter and the item click listener index
	 * into this list by list position.
	 */
	private ArrayList<NeedPlug> needPlugs;//插件列表
	private HorizontalListView packageListview;
	private TextView plugRelevantTip;
	private BaseAdapter mAdapter;
	private ArrayList<String> keys;
	private ArrayList<Bitmap> bmps;
	private ArrayList<HashMap<String, Object>> contents;
	//支付结果实体类
	private PayResult payResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init, because every findViewById call there looks in
		// this layout.
		setContentView(R.layout.plug_pay_ok);
		init();
		initData();
	}
	private void initData() {
		// The image loader gets a default configuration before the adapter is attached, because
		// getView displays each plug image through this shared loader.
		ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration
				.createDefault(this));
		Bundle bData = getIntent().getExtras();
		// A missing or empty extras bundle leaves payResult unset, and the setText calls below
		// read it directly.
		if (bData != null && bData.size() > 0) {
			payResult = (PayResult) bData.getSerializable("payResult");
		}
		tvGoodsName.setText("商品："+payResult.getName());//商品名称
		tvShoudPay.setText("应付："+payResult.getNeedPay());//应付
		tvRealPay.setText("实付："+payResult.getRealPay());//实付
		tvBuyWay.setText("购买方式："+payResult.getBuyWay());//购买方式
		tvPayWay.setText("付款方式："+payResult.getPayWay());//付款方式
		
		// needPlugs is assigned before the adapter is created and attached, because getCount reads
		// it as soon as the list asks for its size.
		needPlugs = payResult.getMayNeed();
		mAdapter = new MyAdapter(this);
		packageListview.setAdapter(mAdapter);
	}
	private void init() {
		// 为页面的标题部分设置数据
		final TextView titleText = (TextView) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_text);
		titleText.setText("付款提示");
		// The title text and the back button both come from inside the included title bar view,
		// not from the activity root.
		ImageButton backImg = (ImageButton) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvBackToMarket = (TextView) findViewById(R.id.backToMarket);
		tvBackToMarket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayOkActivity.this, PlugMarketActivity.class);
				startActivity(intent);
				// Finishing after starting the market screen keeps this confirmation screen off
				// the back stack.
				finish();
			}
		});
		
		// The list and its tip come from the included plug_relevant block; the tip is hidden and
		// the block gets a white background.
		packageListview = (HorizontalListView)findViewById(R.id.plug_relevant).findViewById(R.id.plug_listview);
		plugRelevantTip = (TextView) findViewById(R.id.plug_relevant).findViewById(R.id.plug_content_tip);
		plugRelevantTip.setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.plug_relevant)).setBackgroundColor(Color.WHITE);
		tvPlugPayStatus = (TextView) findViewById(R.id.pay_status);
		tvGoodsName = (TextView) findViewById(R.id.goods_name);
		tvShoudPay = (TextView) findViewById(R.id.shoud_pay);
		tvRealPay = (TextView) findViewById(R.id.real_pay);
		tvBuyWay = (TextView) findViewById(R.id.buy_way);
		tvPayWay = (TextView) findViewById(R.id.pay_way);
		
		packageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a fresh Plug from the NeedPlug at the tapped position, copying its id,
				// image and name, and passes it in the "plug" extra.
				Plug plug = new Plug();
				plug.setId(needPlugs
						.get(position).getId());
				plug.setImg(needPlugs
						.get(position).getImg());
				plug.setName(needPlugs
						.get(position).getName());
				Intent intent = new Intent(PayOkActivity.this,
						PlugDetailActivity.class);
				intent.putExtra("plug", plug);
				startActivity(intent);
			}
		});
		
		
	}
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// The row count follows needPlugs directly, so an empty related list shows no rows.
			return needPlugs.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when there is no recycled view; a recycled row reuses the
			// Holder stored in its tag, which saves the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.include_plug_item,
						parent, false);
				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.textView = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final NeedPlug plug = needPlugs.get(position);
			holder.textView.setText(plug.getName());
			// The image is loaded by URL from the plug with the helper's circular display options.
			ImageLoaderHelper.imageLoader.displayImage(plug
					.getImg(), holder.imageView,
					ImageLoaderHelper.circleOptions);
			// This row listener sends a Plug that carries only the id, while the list item
			// listener in init also copies the image and name.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayOkActivity.this,
							PlugDetailActivity.class);
					Plug p = new Plug();
					p.setId(plug
							.getId());
					intent.putExtra("plug", p);
					startActivity(intent);
					
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's image and title views in the row's tag.
		 */
		class Holder {
			ImageView imageView;
			TextView textView;
		}
	}

}

/*
 * Shows a college's admission cutoff lines. It reads the college id and exam type from the
 * arguments, asks the server for the college's batches, and builds one radio button per batch.
 * Checking a button sends that batch's name to a second request, whose rows replace the list's
 * adapter. The first button is checked in code once the batches arrive, so the first batch's lines
 * load without a tap. The two requests share only collegeId, and the batch name passes between
 * them as the button's tag.
 */
package com.calvatia.main.college;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.telrolin.activity.BaseFragment;
import com.calvatia.activitys.model.CollegeToudangXian;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

/**
 * 投档线（院校详情的 tdx 页）：院校的录取批次，选一个批次列出各年的批次线和投档线
 */
public class CollegeToudangFragment extends BaseFragment {

	private RadioGroup batchGroup;
	private ListView listView;
	/**
	 * Both start as empty strings and stay that way when the fragment has no arguments, in which
	 * case both requests go out with empty values.
	 */
	private String collegeId = "", examType = "";

	public CollegeToudangFragment() {

	}

	/**
	 * Stores the values only in the arguments bundle; the fields are filled from it later, in
	 * onActivityCreated, so nothing reads them before then.
	 */
	public CollegeToudangFragment(String collegeId, String examType) {
		Bundle args = new Bundle();//放在arguments里，系统重建fragment时也能取回
		args.putString("collegeId", collegeId);
		args.putString("examType", examType);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_college_toudang, container, false);
		batchGroup = (RadioGroup) view.findViewById(R.id.toudang_batch);
		listView = (ListView) view.findViewById(R.id.toudang_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			collegeId = getArguments().getString("collegeId");
			examType = getArguments().getString("examType");
		}
		// The listener must be in place before getToudangPici runs, because the first batch is
		// selected by setChecked in that request's callback and only this listener turns a
		// selection into a cutoff-line request.
		batchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag holds the plain batch name set when the button was built; URL encoding
				// happens later, in getToudangXian.
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				getToudangXian((String) rb.getTag());
			}
		});
		getToudangPici();
	}

	/**
	 * 获取院校的录取批次，每个批次一个按钮，选中第一个
	 */
	private void getToudangPici() {
		BaseNetInterface.getCollegeToudangPici(getActivity(), collegeId, examType, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Expects a JSON array of batch names; a parse error is printed and ignored.
					List<String> batches = JSONArray.parseArray(responseString, String.class);
					// A null or empty result adds no buttons and leaves the list blank. The size
					// check also guards checking child 0, which fires the listener above and loads
					// that batch's lines.
					if (batches != null && batches.size() > 0) {
						for (String batch : batches) {
							RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_flow_radiobutton, null);
							radioButton.setText(batch);
							radioButton.setTag(batch);
							batchGroup.addView(radioButton);
						}
						((RadioButton) batchGroup.getChildAt(0)).setChecked(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * 获取一个批次各年的批次线和投档线
	 */
	private void getToudangXian(String batch) {
		// 批次名放在路径里，而请求不做 URL 编码，所以这里先编码
		BaseNetInterface.getCollegeToudangXian(getActivity(), collegeId, URLEncoder.encode(batch), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Each success builds a new adapter, so switching batches replaces the
					// previous batch's rows instead of appending; a null parse result keeps the
					// old rows.
					List<CollegeToudangXian> lines = JSONArray.parseArray(responseString, CollegeToudangXian.class);
					if (lines != null) {
						listView.setAdapter(new MyAdapter(getActivity(), lines));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * Row adapter over one batch's lines, holding the given list itself; each row shows years,
	 * batch line, cutoff line and the batch-line remark.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inf;
		private List<CollegeToudangXian> data;

		public MyAdapter(Context ctx, List<CollegeToudangXian> lines) {
			inf = LayoutInflater.from(ctx);
			data = lines;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: the four text views are looked up and cached in a Holder tag only
			// when a row is first inflated, and later binds reuse that tag.
			if (convertView == null) {
				convertView = inf.inflate(R.layout.activity_college_toudang_item, parent, false);
				holder = new Holder();
				holder.years = (TextView) convertView.findViewById(R.id.toudang_years);
				holder.pcx = (TextView) convertView.findViewById(R.id.toudang_pcx);
				holder.tdx = (TextView) convertView.findViewById(R.id.toudang_tdx);
				holder.remark = (TextView) convertView.findViewById(R.id.toudang_remark);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.years.setText(data.get(position).getYears());
			holder.pcx.setText(data.get(position).getPcx());
			holder.tdx.setText(data.get(position).getTdx());
			holder.remark.setText(data.get(position).getPcxRemark());
			return convertView;
		}

		class Holder {
			TextView years;
			TextView pcx;
			TextView tdx;
			TextView remark;
		}
	}
}

/*
 * Shows each question's title and answer text in a list row, and opens a question detail screen
 * with the whole question object when a row is tapped. Rows take a bottom or middle background by
 * their place in the list, and the first row hides its divider.
 */
package com.calvatia.main.homepage.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.main.R;
import com.calvatia.main.question.QuestionDetailActivity;

import java.io.Serializable;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private List<HPPQuestion> data;
	private Context context;

	public QuestionAdapter(Context ctx, List<HPPQuestion> question) {
		inf = LayoutInflater.from(ctx);
		data = question;
		context = ctx;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Status "2" maps to the replied label and any other value to the not-replied label. The
	 * status must be non-null.
	 */
	public String getStatus(int position) {
		if (data.get(position).getStatus().equals("2")) {
			return "已回复";
		} else {
			return "未回复";
		}

	}
	
	/**
	 * Shows the answer in the darker text colour only when it is non-empty and the status is "2".
	 * A null or empty answer, or any other status, shows the no-reply placeholder in the lighter
	 * colour, so an answer with status "1" stays hidden.
	 */
	public void setAnswer(int position,TextView textView){
		String answer = data.get(position).getAnswer();
		String status = data.get(position).getStatus();
		if (answer!=null&&answer.length()>0&&status!=null&&status.equals("2")) {
			textView.setText(data.get(position).getAnswer());
			textView.setTextColor(Color.parseColor("#4b4b4b"));
		}else{
			textView.setText("暂无回复");
			textView.setTextColor(Color.parseColor("#aaaaaa"));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are cached in the row tag when the row is first inflated. Text, colour and the
		// click listener are set on every bind, because recycled rows keep their old values.
		Holder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.activity_homepage_question_item,
					parent, false);
			holder = new Holder();
			holder.tvText = (TextView) convertView.findViewById(R.id.qa_name);
			holder.content = (TextView) convertView.findViewById(R.id.qa_dis);
			holder.dividerLine = (View) convertView
					.findViewById(R.id.border_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvText.setText(data.get(position).getTitle());
		setAnswer(position,holder.content);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						QuestionDetailActivity.class);
				// The question is passed as an extra under the key "HHPQuestion". The model must
				// implement Serializable for this cast to succeed.
				intent.putExtra("HHPQuestion",
						(Serializable) data.get(position));
				context.startActivity(intent);

			}
		});
		// Only the last row gets the bottom background.
		if (data.size() == position + 1) {
			convertView.setBackgroundResource(R.drawable.com_list_item_down);
		} else {
			convertView.setBackgroundResource(R.drawable.com_list_item_middle);
		}
		if (position == 0) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		TextView tvText;
		TextView content;
		View dividerLine;
	}
}

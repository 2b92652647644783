/*
 * Lists up to three knowledge items of one IndexPlug, each with its title and a study-status icon,
 * and opens a review screen when a row is tapped. The isMission flag picks the target screen. In
 * mission mode a learn screen gets a single knowledge item; otherwise a read screen gets the whole
 * list and the tapped position. Both screens are started for a result with request code 11, so the
 * context must be an Activity.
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

import com.calvatia.activitys.PlugReviewLearnNewActivity;
import com.calvatia.activitys.PlugReviewReadActivity;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.main.R;

import java.io.Serializable;

public class PlugAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private boolean isMission;
	private IndexPlug indexPlug;
	private Context context;
	

	public PlugAdapter(Context ctx,boolean isMission,IndexPlug indexPlug) {
		inf = LayoutInflater.from(ctx);
		this.isMission=isMission;
		this.indexPlug=indexPlug;
		this.context=ctx;
		
	}

	@Override
	public int getCount() {
		// Caps the row count at three: five knowledges give 3, two give 2 and none gives 0.
		if(indexPlug.getKnowledges().size()<=3){
			
			return indexPlug.getKnowledges().size();
		}else{
			
			
			return 3;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.mission_read_item, parent, false);
			holder = new Holder();
			holder.tvText = (TextView) convertView.findViewById(R.id.text);
			holder.imgState = (ImageView) convertView.findViewById(R.id.state);
			holder.dividerLine = (View) convertView
					.findViewById(R.id.border_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		

		holder.tvText.setText(indexPlug.getKnowledges().get(position).getTitle());
		// A study status of 0 shows one check icon, and any other value shows the other.
		if (indexPlug.getKnowledges().get(position).getStudystatus() == 0) {
			holder.imgState.setImageResource(R.drawable.plug_checked_);

		} else {
			holder.imgState.setImageResource(R.drawable.plug_checked);

		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMission) {
					Intent intent =new Intent(context, PlugReviewLearnNewActivity.class);
					// Sends the first item, from the top down to the tapped row, whose status is
					// 0. For statuses [1, 0, 1], a tap on row 2 sends item 1. When no item up to
					// the tap has status 0, the tapped item itself is sent.
					boolean loopOk=false;
					for (int i = 0; i <= position; i++) {
						if (indexPlug.getKnowledges().get(i).getStudystatus() == 0) {
							intent.putExtra("knowledge", (Serializable)indexPlug.getKnowledges().get(i));
							intent.putExtra("name", indexPlug.getName());
							loopOk=true;
							break;
						}
					}
					if (!loopOk) {
						intent.putExtra("knowledge", (Serializable)indexPlug.getKnowledges().get(position));
						intent.putExtra("name", indexPlug.getName());
					}
					
					((Activity)context).startActivityForResult(intent, 11);
					
				} else {
					Intent intent =new Intent(context, PlugReviewReadActivity.class);
					intent.putExtra("knowledges", (Serializable)indexPlug.getKnowledges());
					intent.putExtra("name", indexPlug.getName());
					intent.putExtra("position", position);
					((Activity)context).startActivityForResult(intent, 11);
				}

			}
		});
		
		// Compares against the full knowledge list, not the capped count. With five knowledges,
		// none of the three shown rows takes the bottom background; with three, row 2 does.
		if (indexPlug.getKnowledges().size() == position + 1) {
			convertView
					.setBackgroundResource(R.drawable.com_list_item_down);
		} else {
			convertView
					.setBackgroundResource(R.drawable.com_list_item_middle);
		}
		// The first row hides its divider.
		if (position == 0) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		TextView tvText;
		ImageView imgState;
		View dividerLine;
	}
}

/*
 * Shows one calendar event passed in the intent, plus a paged list of its resources fetched from
 * the server. onCreate reads the plugin and event extras, binds the views and requests page 0.
 * Each pull on the list requests curPage again, and only a non-empty response appends rows and
 * advances curPage. Rows with a non-empty url show a link marker and open WebViewDetailActivity
 * when tapped; other rows do nothing on tap.
 */
package com.calvatia.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HPPCalendarEventResource;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.WebViewDetailActivity;
import com.calvatia.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 考试事件详情：事件的标题、时间、说明，以及它的提醒和链接（上拉加载下一页）
 */
public class CalendarEventDetailActivity extends CommonActivity {
	private TextView title;
	private TextView timing;
	private TextView description;
	private PullToRefreshListView listView;
	/**
	 * plugin and event come from intent extras and are used without null checks, so callers must
	 * always pass both.
	 */
	private HomePagePlugin plugin;
	private HPPCalendarEvent event;
	private List<HPPCalendarEventResource> resources = new ArrayList<HPPCalendarEventResource>();
	/**
	 * The adapter reads resources directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private ResourceAdapter adapter = new ResourceAdapter();
	// 下一次请求的页码，从0开始
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_event_detail);
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		event = (HPPCalendarEvent) getIntent().getSerializableExtra("event");
		// Order matters: fillView and addListener use the fields that findView assigns, so
		// findView runs first.
		findView();
		fillView();
		addListener();
		// The first load uses the same curPage counter as the pull listener, so later pulls
		// continue from wherever this load leaves off.
		loadResources(curPage);
	}

	private void findView() {
		findTitle();
		title = (TextView) findViewById(R.id.title);
		timing = (TextView) findViewById(R.id.timing);
		description = (TextView) findViewById(R.id.description);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}

	private void fillView() {
		top_text.setText(plugin.getName());
		title.setText(event.getTitle());
		timing.setText(event.getTiming());
		description.setText(event.getDescription());
		listView.setAdapter(adapter);
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Every pull loads the next unseen page. An empty page leaves curPage unchanged,
				// so the same page is requested again on the next pull.
				loadResources(curPage);
			}
		});

		// 链接打开网页，提醒只显示
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses parent.getItemAtPosition instead of indexing resources, so the list view
				// accounts for any header rows it places before the adapter's items.
				HPPCalendarEventResource resource = (HPPCalendarEventResource) parent.getItemAtPosition(position);
				// Uses the same non-empty url test as the link marker in getView, so only rows
				// that show the marker navigate.
				if (resource != null && resource.getUrl() != null && resource.getUrl().length() > 0) {
					Intent intent = new Intent(CalendarEventDetailActivity.this, WebViewDetailActivity.class);
					intent.putExtra("title", resource.getTitle());
					intent.putExtra("url", resource.getUrl());
					startActivity(intent);
				}
			}
		});
	}

	private void loadResources(int page) {
		BaseNetInterface.getExamEventResources(this, event.getId(), page, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				// Stops the refresh indicator first, so it ends even if parsing fails below.
				listView.onRefreshComplete();
				try {
					LogUtil.getLogger().d(response.toString());
					// fastjson maps each array element onto HPPCalendarEventResource by property
					// name. A parse error is caught and leaves the list unchanged.
					List<HPPCalendarEventResource> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarEventResource.class);
					if (list != null && list.size() > 0) {
						resources.addAll(list);
						// Example: after pages 0 and 1 have returned rows, curPage is 2 and the
						// next pull requests page 2.
						curPage++;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure leaves curPage as it is, so the next pull retries the same page.
				listView.onRefreshComplete();
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	class ResourceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resources.size();
		}

		@Override
		public HPPCalendarEventResource getItem(int position) {
			return resources.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CalendarEventDetailActivity.this).inflate(R.layout.activity_calendar_event_resource_item, parent, false);
			}
			// Rows are recycled, so every field, including the link visibility, is set again on
			// each call.
			HPPCalendarEventResource resource = resources.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(resource.getTitle());
			((TextView) convertView.findViewById(R.id.content)).setText(resource.getContent());
			boolean isLink = resource.getUrl() != null && resource.getUrl().length() > 0;
			// GONE rather than INVISIBLE, so rows without a url leave no space for the marker; the
			// explicit VISIBLE branch restores the marker on a recycled row.
			convertView.findViewById(R.id.link).setVisibility(isLink ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

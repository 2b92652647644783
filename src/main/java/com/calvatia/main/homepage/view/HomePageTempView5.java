/*
 * Home-page calendar card for one plugin: it shows the plugin name and the current year and month,
 * then sends four independent asynchronous requests keyed by user id and the plugin's exam type.
 * Countdown timers go into list2. Exam events and user-defined events are each cut down to the
 * current month and go into list and list3. A schedule response fills a one-row summary from its
 * first entry. Each callback writes only its own list or views, so the responses may arrive in any
 * order. Tapping the title bar opens CalendarActivity, and tapping a row opens a detail screen
 * with that row's object.
 */
package com.calvatia.main.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HPPCalendarSchedule;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.activitys.model.HPPCalendarTimer;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.R;
import com.calvatia.main.calendar.CalendarActivity;
import com.calvatia.main.calendar.CalendarDetailActivity;
import com.calvatia.main.calendar.CalendarEventDetailActivity;
import com.calvatia.main.homepage.view.adapter.CalendarAdapter;
import com.calvatia.main.homepage.view.adapter.CountDownAdapter;
import com.calvatia.main.homepage.view.adapter.SelfEventCalendarAdapter;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 主页模板5
 */
public class HomePageTempView5 extends LinearLayout {
	/**
	 * Set by setValue before getData and addListener run; the request arguments and every click
	 * handler read it.
	 */
	private HomePagePlugin homePagePlugin;
	private TextView title;
	private ListView list;
	private ListView list2;
	private ListView list3;
	private List<HPPCalendarTimer> timers;
	/**
	 * Replaced whole by each events response after filtering; the row click handler indexes this
	 * same list that the adapter was given, so positions line up.
	 */
	private List<HPPCalendarEvent> events;
	private List<HPPCalendarSelfEvent> selfEvents;
	private TextView month;
	private Context context;
	private TextView name,item_birth;
	private LinearLayout titleLayout,ksap_view;
	public HomePageTempView5(Context context) {
		super(context);
		this.context=context;
		// Built in code, so the inflate-and-bind step is triggered here by hand before setValue
		// can use the fields.
		onFinishInflate();
	}
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view=LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_5, this);
        title=(TextView) view.findViewById(R.id.title);
		list=(ListView) view.findViewById(R.id.list);
		list2=(ListView) view.findViewById(R.id.list2);
		list3=(ListView) view.findViewById(R.id.list3);
		// These lookups use this view's own findViewById rather than the inflated view's; because
		// inflate attached the layout into this, both search the same tree.
		titleLayout=(LinearLayout) findViewById(R.id.title_layout);

		ksap_view=(LinearLayout) findViewById(R.id.ksap_view);
		name=(TextView) findViewById(R.id.name);
		item_birth=(TextView) findViewById(R.id.item_birth);

		month=(TextView) view.findViewById(R.id.month);

	}

	public void setValue(HomePagePlugin homePagePlugin) {
		this.homePagePlugin=homePagePlugin;
		getData();
		addListener();
	}
	public void addListener() {
		String titleStr=homePagePlugin.getName();
		// Calendar.MONTH is zero-based, hence the +1; for example, March returns 2 and is shown as
		// "3月".
		String monthStr=Calendar.getInstance().get(Calendar.YEAR)+"年"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"月";
		title.setText(titleStr);
		month.setText(monthStr);
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CalendarActivity.class);
				intent.putExtra("plugin", homePagePlugin);
				getContext().startActivity(intent);
			}

		});
	}
	private void getData() {
		MyApplication app=(MyApplication)((Activity)context).getApplication();
		// A missing preference and an empty stored value both become "0", so every request below
		// sends a non-empty user id.
		String userid=app.getPreferenceConfig().getString("user_id","0");
		if("".equals(userid))
			userid="0";
	    BaseNetInterface.getExamTimes(getContext(), userid,homePagePlugin.getExamtype(),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try{
					LogUtil.getLogger().d(response);
					// A parse or adapter error is caught, leaving list2 with whatever adapter it
					// had before.
					timers=com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPCalendarTimer.class);
					CountDownAdapter adapter=new CountDownAdapter(getContext(), timers);
					list2.setAdapter(adapter);
					ListViewTools.setListViewHeightBasedOnChildren(list2);
				}catch(Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	    Date date=new Date();
		Calendar cl=Calendar.getInstance();
		cl.setTime(date);
		// The "yyyyMM" pattern yields a six-character string, a four-digit year followed by a
		// two-digit month. Inside getData, this local month shadows the month TextView field and
		// is what the events and schedule requests receive.
		SimpleDateFormat format=new SimpleDateFormat("yyyyMM");
		String month=format.format(date);


		BaseNetInterface.getExamEvents(getContext(), userid,homePagePlugin.getExamtype(),month,new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				LogUtil.getLogger().d(response);
				events=com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPCalendarEvent.class);

				// 只保留当月的事件
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date nowdate=new Date();
				Iterator<HPPCalendarEvent> iterator = events.iterator();
				while(iterator.hasNext()){
					HPPCalendarEvent event =iterator.next();
					try {
						Date sdDate = format.parse(event.getTiming());
						if(!(sdDate.getMonth()==nowdate.getMonth() && sdDate.getYear()==nowdate.getYear())){
							// Removing through the iterator avoids the
							// ConcurrentModificationException that removing from the list during
							// iteration would raise.
							iterator.remove();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
				CalendarAdapter adapter=new CalendarAdapter(getContext(), events);
				list.setAdapter(adapter);
				ListViewTools.setListViewHeightBasedOnChildren(list);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent intent=new Intent(getContext(), CalendarEventDetailActivity.class);
						intent.putExtra("plugin", homePagePlugin);
						// position indexes the filtered list, which is the same list the adapter
						// displays.
						intent.putExtra("event", (Serializable) events.get(position));
						getContext().startActivity(intent);
					}
				});
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		BaseNetInterface.getSelfDefineEvents(getContext(), userid,homePagePlugin.getExamtype(),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				LogUtil.getLogger().d(response);
				selfEvents=com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPCalendarSelfEvent.class);

				// 只保留当月的自定义事件
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date nowdate=new Date();
				Iterator<HPPCalendarSelfEvent> iterator = selfEvents.iterator();
				while(iterator.hasNext()){
					HPPCalendarSelfEvent event =iterator.next();
					try {
						Date sdDate = format.parse(event.getTiming());
						if(!(sdDate.getMonth()==nowdate.getMonth() && sdDate.getYear()==nowdate.getYear())){
							iterator.remove();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				SelfEventCalendarAdapter adapter=new SelfEventCalendarAdapter(getContext(), selfEvents);
				list3.setAdapter(adapter);
				ListViewTools.setListViewHeightBasedOnChildren(list3);
				list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						try {
							Intent intent=new Intent(getContext(), CalendarDetailActivity.class);
							intent.putExtra("examtype", homePagePlugin.getExamtype());
							// The timing is passed as a Date extra; if it fails to parse, the
							// catch skips opening the detail screen.
							intent.putExtra("date", format.parse(selfEvents.get(position).getTiming()));
							intent.putExtra("ismodify", true);
							intent.putExtra("event", (Serializable) selfEvents.get(position));
							getContext().startActivity(intent);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});


		// Reuses the "yyyyMM" month string from above; the 0 is passed as given.
		BaseNetInterface.getExamSchedules(context,homePagePlugin.getExamtype(),month,0,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					List<HPPCalendarSchedule> ksaps=com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPCalendarSchedule.class);
					if(ksaps!=null&&ksaps.size()>0){
						ksap_view.setVisibility(View.VISIBLE);
						// Names of 12 or more characters are cut to their first 12 and get ".."
						// appended; for example, a 15-character name shows 12 characters plus
						// "..", and an 11-character name shows whole.
						name.setText(ksaps.get(0).getName().length()>=12?ksaps.get(0).getName().substring(0,12)+"..":ksaps.get(0).getName());
						// Content uses a limit of 14 in the same way: 14 or more characters show
						// the first 14 plus "..".
						item_birth.setText(ksaps.get(0).getContent().length()>=14?ksaps.get(0).getContent().substring(0,14)+"..":ksaps.get(0).getContent());
					}else{
						// An empty or null list hides the summary row; a thrown error or a failed
						// request leaves its visibility as it was.
						ksap_view.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

}

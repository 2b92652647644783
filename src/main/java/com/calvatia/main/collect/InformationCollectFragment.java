/*
 * Shows the signed-in user's collected information items in a pull-to-refresh list, loads them
 * page by page from the server, and lets each row switch its favourite state. onActivityCreated
 * starts the first load when a user name is stored, sets up the pull handlers and registers a
 * receiver for "refresh_information_collect". Pulling down resets curPage to 0 and replaces the
 * list, and pulling up asks for the next page and appends it. getCollectInfo owns informations and
 * curPage; MyAdapter and RefreshReceiver edit that same list object when a row is unfavoured. The
 * receiver registered in onActivityCreated is unregistered in onDestroy.
 */
package com.calvatia.main.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.HPPCollectInformation;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.information.InformationDetailActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯收藏
 */
public class InformationCollectFragment extends BaseFragment {
    private List<HPPCollectInformation> informations;
    private PullToRefreshListView listView;
    private MyAdapter myAdapter;
    /**
     * Index of the next page to request. It starts at 0, goes up by one after each response that
     * leaves a non-empty list, and only a pull-down resets it. For example, two successful loads
     * leave it at 2, so the next pull-up asks for page 2.
     */
    private int curPage = 0;
    /**
     * Set only by the one-argument constructor, so it is null in a fragment the system recreates:
     * registering the receiver and the list requests go through getActivity() instead.
     */
    private Context context;
    /**
     * Created along with the fragment, so the same instance is registered in onActivityCreated and
     * unregistered in onDestroy.
     */
    private RefreshReceiver refreshReceiver = new RefreshReceiver();

    /**
     * Leaves context null; the list requests and receiver registration use getActivity() instead.
     */
    public InformationCollectFragment(){}

    public InformationCollectFragment(Context context){
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_question_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        // BOTH enables pull-down and pull-up, which addListener maps to HeaderRefreshTask and
        // FooterRefreshTask.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // An empty stored user name means no one is signed in, so no request is sent and the list
        // has no adapter until a pull refresh.
        String username = getCoreApplication().getPreferenceConfig().getString("user_name", "");
        if (username.length() > 0) {
            getCollectInfo(false);
        }
        addListener();
        // Registered on the hosting activity; onDestroy unregisters it on that same activity, so
        // it relies on this line having run.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("refresh_information_collect"));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * The first non-empty load creates the adapter and attaches it. Later loads hand the
     * informations field to that adapter, so the list view keeps the same adapter instance until
     * an empty load drops it.
     */
    private void fillAdapter(List<HPPCollectInformation> list) {
        if (myAdapter != null) {
            myAdapter.refreshAdapter(informations);
        } else {
            myAdapter = new MyAdapter(getActivity(), informations);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener(){
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                    }
                });

        // OnRefreshListener2 reports the pull direction separately, which is what tells a reload
        // from an append.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Waits two seconds off the UI thread, then reloads from page 0.
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });
    }

    /**
     * isMore true appends the returned page to informations; false, or no list loaded yet,
     * replaces the list. Either way, the request sends the current curPage.
     */
    private void getCollectInfo(final boolean isMore){
        // An absent user_id is sent as an empty string; nothing here blocks the request.
        String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.getCollectInfo(getActivity(), uid, curPage, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Stops the refresh indicator before parsing, so it still stops if parsing throws.
                listView.onRefreshComplete();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Appends only when more rows were asked for and a list already exists;
                    // otherwise the parsed page replaces the list. Example: 10 rows are loaded and
                    // a pull-up returns 10 more, giving 20 rows and moving curPage from 1 to 2.
                    if (isMore && informations != null) {
                        List<HPPCollectInformation> temp = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCollectInformation.class);
                        informations.addAll(temp);
                    } else {
                        informations = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCollectInformation.class);
                    }
                    // Checks the whole list, not just the new page, so after an append the rows
                    // already held keep this branch taken.
                    if (informations != null && informations.size() > 0) {
                        curPage++;
                        fillAdapter(informations);
                    } else {
                        // Detaches and drops the adapter so an empty result shows no rows and the
                        // next rows attach a new one.
                        listView.setAdapter(null);
                        myAdapter = null;
                    }
                } catch (Exception e) {
                    // A parse error is only printed; the previous list, curPage and adapter stay
                    // as they were.
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only stops the indicator; rows and curPage stay unchanged.
                listView.onRefreshComplete();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Sleeps two seconds in the background, then on the UI thread loads the page at curPage and
     * appends it.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interruption is ignored and the load still runs in onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            getCollectInfo(true);
        }
    }

    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Reset before the request so that the first page is fetched and replaces the list.
            curPage = 0;
            getCollectInfo(false);
        }
    }

    /**
     * Kept in each row view's tag so a recycled row reuses its child views without looking them up
     * again.
     */
    class Holder {
        TextView content;
        TextView tvText;
        ImageView follow;
        ImageView imgIcon;
        ImageView recommend;
    }

    /**
     * Holds the list it is given by reference, not a copy, so its removals change the fragment's
     * informations directly.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inf;
        private List<HPPCollectInformation> data;
        private Context context;

        public MyAdapter(Context ctx, List<HPPCollectInformation> infor) {
            inf = LayoutInflater.from(ctx);
            this.data = infor;
            this.context = ctx;
        }

        public void refreshAdapter(List<HPPCollectInformation> infor) {
            this.data = infor;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Safe to call only while data is non-null; the fragment creates or refreshes the
            // adapter only with a non-empty list.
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
         * Sends a favour request. A result of "-1" shows the server's content text and opens
         * LoginActivity. A result of 0 marks the row as favoured, sets the app's info-favour flag
         * and redraws. Any other result shows a failure toast.
         */
        private void addFavor(String infoId, final int position){
            String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
            BaseNetInterface.addFavorInformation(context, uid, infoId,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Missing fields become empty strings, so the equals check below cannot
                        // hit a null.
                        String result = response.isNull("result") ? "" : response.getString("result");
                        String content = response.isNull("content") ? "" : response.getString("content");
                        if (result.equals("-1")) {
                            CustomToast.showToast(context.getApplicationContext(), content);
                            startActivity(new Intent(context.getApplicationContext(), LoginActivity.class));
                        } else {
                            // If result is missing or not a number, getInt throws and the catch
                            // below absorbs it, so no toast is shown.
                            if (response.getInt("result") == 0) {
                                MyApplication mapp = (MyApplication)context.getApplicationContext();
                                mapp.setInfoFavor(true);
                                LogUtil.getLogger().d(mapp.isInfoFavor());
                                CustomToast.showToast(context, "关注成功");
                                // position is the index captured when the row was bound, so it
                                // must still match the list.
                                data.get(position).setFavor(true);
                                notifyDataSetChanged();
                            } else {
                                CustomToast.showToast(context,"关注失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    CustomToast.showToast(context,"关注失败");
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

        /**
         * Mirrors addFavor, but on success it removes the row instead of flagging it, and it
         * broadcasts "homepageredpoint".
         */
        private void delFavor(String infoId, final int position){
            String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
            BaseNetInterface.delFavorInformation(context, uid, infoId,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        String result = response.isNull("result") ? "" : response.getString("result");
                        String content = response.isNull("content") ? "" : response.getString("content");
                        if (result.equals("-1")) {
                            CustomToast.showToast(context.getApplicationContext(), content);
                            startActivity(new Intent(context.getApplicationContext(), LoginActivity.class));
                        } else {
                            if (response.getInt("result") == 0) {
                                MyApplication mapp = (MyApplication)context.getApplicationContext();
                                mapp.setInfoFavor(true);
                                LogUtil.getLogger().d(mapp.isInfoFavor());
                                CustomToast.showToast(context, "取消关注成功");
                                // Removes from the list shared with the fragment, so the receiver
                                // and later appends see one fewer row. For example, removing index
                                // 3 of 5 leaves 4 rows.
                                data.remove(position);
                                notifyDataSetChanged();
                                Intent intent = new Intent("homepageredpoint");
                                context.sendBroadcast(intent);
                            } else {
                                CustomToast.showToast(context,"取消关注失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    CustomToast.showToast(context,"取消关注失败");
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder;
            // Inflates and builds a holder only for a new row; a recycled view brings its holder
            // back through the tag.
            if (convertView == null) {
                convertView = inf.inflate(
                        R.layout.activity_homepage_information_item, parent, false);
                holder = new Holder();
                holder.follow = (ImageView) convertView
                        .findViewById(R.id.college_favor);
                holder.tvText = (TextView) convertView.findViewById(R.id.college_name);
                holder.content = (TextView) convertView.findViewById(R.id.college_dis);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvText.setText(data.get(position).getTitle());
            holder.content.setText(data.get(position).getAddtime());

            // The icon follows the row's favour flag, which addFavor sets to true.
            if (!data.get(position).isFavor()) {
                holder.follow.setImageResource(R.drawable.yx_unfavor);
            }else{
                holder.follow.setImageResource(R.drawable.yx_favor);
            }

            // A new listener is attached on every bind, so it always captures the row's current
            // position.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here a missing user_id defaults to "0", which is treated as not signed in,
                    // unlike the empty default used for requests.
                    String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
                    if (uid.trim().equals("0")) {
                        DialogUtil.showLoginDialog(context, "登录之后才能添加关注，是否前往登录");
                    }else {
                        if (!data.get(position).isFavor()) {
                            addFavor(data.get(position).getIid(), position);
                        }else{
                            delFavor(data.get(position).getIid(),position);
                        }
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Copies the row into a HomePagePluginInformation with type "1" and sends the
                    // position as "point", the same extra name RefreshReceiver reads.
                    Intent intent = new Intent(context,InformationDetailActivity.class);
                    HomePagePluginInformation info = new HomePagePluginInformation();
                    info.setAddtime(data.get(position).getAddtime());
                    info.setIid(data.get(position).getIid());
                    info.setIsfaver(data.get(position).getFlag());
                    info.setTitle(data.get(position).getTitle());
                    info.setType("1");
                    intent.putExtra("info",info);
                    intent.putExtra("point",position);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Removes a row when a broadcast says it is no longer favoured, then forwards
     * "homepageredpoint".
     */
    class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int point = intent.getIntExtra("point",-1);
            // isFavor defaults to true, so a broadcast without that extra removes nothing.
            boolean isFavor = intent.getBooleanExtra("isFavor",true);
            // Ignores stale or missing indexes. For example, point 5 with 5 rows is dropped, and
            // so is anything arriving before the first non-empty load.
            if(point>-1 && informations != null && point < informations.size() && myAdapter != null) {
                if(!isFavor) {
                    // informations is the adapter's own data list, so refreshAdapter passes back
                    // the same object and only forces a redraw.
                    informations.remove(point);
                    myAdapter.refreshAdapter(informations);
                    Intent broadcast = new Intent("homepageredpoint");
                    context.sendBroadcast(broadcast);
                }
            }
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of the subjects a college offers for one exam type. The
 * college id and exam type travel in the fragment arguments and are read back in
 * onActivityCreated. Every load goes through getCollegeSubject, which sends the shared curPage
 * counter. A pull-down first resets curPage to 0, so the reply replaces the rows; a pull-up keeps
 * curPage, so the reply is appended. The rows live in collegeSubject and are shown by a single
 * MyAdapter, which turns each row's sort code into a label.
 */
package com.calvatia.main.college;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.CollegeSubject;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 学校开设的专业list
 */

public class CollegeSubjectFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private MyAdapter myAdapter;

    private List<CollegeSubject> collegeSubject;
    /**
     * Empty defaults let a fragment made with the no-argument constructor still send a request,
     * with both ids empty.
     */
    private String collegeId = "", examType = "";

    /**
     * Index of the next page to request. It only advances after a non-empty page arrives, so after
     * a failed or empty fetch the next pull-up asks for the same page again.
     */
    private int curPage = 0;

    /**
     * The system uses this constructor when it re-creates the fragment; the ids then come back
     * from the arguments saved by the other constructor.
     */
    public CollegeSubjectFragment() {

    }

    /**
     * 实例化fragment时数据传递进来
     *
     * @param collegeId
     * @param examType
     */
    public CollegeSubjectFragment(String collegeId, String examType) {
        Bundle args = new Bundle();//放在arguments里，系统重建fragment时也能取回
        args.putString("collegeId", collegeId);
        args.putString("examType", examType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_college_subject_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);//view里find，不用再设置contentview

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are missing only when setArguments was never called; the fields then keep
        // their empty defaults.
        if (getArguments() != null) {
            collegeId = getArguments().getString("collegeId");
            examType = getArguments().getString("examType");
        }
        // The first load runs before the refresh listener is attached, and it requests page 0.
        getCollegeSubject(collegeId, examType);
        addListener();
    }

    /**
     * 绑定数据
     *
     * @param collegeSubject
     */
    private void fillAdapter(List<CollegeSubject> collegeSubject) {
        // The adapter is created once. Later loads hand it the whole list: the first page alone,
        // or the earlier pages with the one just fetched appended.
        if (myAdapter != null) {
            myAdapter.refreshAdapter(collegeSubject);
        } else {
            myAdapter = new MyAdapter(getActivity(), collegeSubject);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener() {
        // OnRefreshListener2 handles the two gestures separately: pull-down reloads from page 0,
        // and pull-up fetches the page at curPage.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });
    }

    /**
     * Sleeps two seconds off the UI thread, then on the UI thread starts the fetch. The request
     * itself is asynchronous, so the refresh indicator stays until its callback calls
     * onRefreshComplete.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {//模拟延迟
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Resetting before the fetch makes the success handler take the replace branch instead
            // of appending.
            curPage = 0;
            getCollegeSubject(collegeId, examType);
        }
    }

    /**
     * Same delay as the header task, but curPage is kept, so the fetch asks for the next page.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {//模拟延迟
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            getCollegeSubject(collegeId, examType);
        }
    }

    /**
     * 获取学校开设的专业list
     *
     * @param collegeId
     * @param examType
     */
    private void getCollegeSubject(String collegeId, String examType) {
        RequestParams params = new RequestParams();
        // Only the page index goes in the params; the two ids are passed to BaseNetInterface as
        // separate arguments.
        params.put("curPage", curPage);
        BaseNetInterface.getCollegeSubject(getActivity(), collegeId, examType, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                // This runs first, so the pull indicator stops whatever the reply holds, including
                // the login case and a parse exception.
                listView.onRefreshComplete();
                try {
                    // A missing or JSON-null field becomes an empty string, so the equals checks
                    // below cannot throw.
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    // A result of "-1" shows the server's content text and opens LoginActivity.
                    // The list and curPage are left untouched.
                    if (result.equals("-1")) {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // fastjson parses the "list" field's string into CollegeSubject objects.
                        // If the field is missing, getString throws, the catch below logs it, and
                        // the rows already shown stay.
                        List<CollegeSubject> list = JSONArray.parseArray(response.getString("list"), CollegeSubject.class);
                        // An empty or null list neither advances curPage nor refreshes the
                        // adapter, so the rows already shown stay. For example, after pages 0 and
                        // 1 load, curPage is 2, and an empty page 2 keeps pages 0 and 1 on screen.
                        if (list != null && list.size() > 0) {
                            // Page 0 replaces the rows; a later page is appended to them.
                            if (curPage == 0) {
                                collegeSubject = list;
                            } else {
                                // addAll changes the same list object the adapter already holds,
                                // and fillAdapter then passes that same reference back to it.
                                collegeSubject.addAll(list);
                            }
                            curPage++;
                            fillAdapter(collegeSubject);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure only the indicator stops. curPage is unchanged, so the next
                // pull retries the same page.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 学校开设的专业list adapter
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater inf;
        private Context context;
        /**
         * Holds the fragment's list by reference. refreshAdapter swaps in a new one, and getCount
         * reads its size directly, so it must not be null.
         */
        private List<CollegeSubject> data;

        public MyAdapter(Context ctx, List<CollegeSubject> collegeSubject) {

            inf = LayoutInflater.from(ctx);
            context = ctx;
            data = collegeSubject;
        }

        public void refreshAdapter(List<CollegeSubject> collegeSubject) {
            data = collegeSubject;
            notifyDataSetChanged();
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
         * Turns a row's sort code "1" to "6" into a fixed label, and gives an empty string for any
         * other value; for example, sort "4" yields "系统委托开考专科".
         */
        public String getType(int position) {
            // A null sort is treated as empty, which matches no code and so gives an empty label.
            String sort = data.get(position).getSort() == null ? "" : data.get(position).getSort();
            String type = "";
            if (sort.equals("1")) {
                type = "面向社会开考本科";
            } else if (sort.equals("2")) {
                type = "面向社会开考专科";
            } else if (sort.equals("3")) {
                type = "系统委托开考本科";
            } else if (sort.equals("4")) {
                type = "系统委托开考专科";
            } else if (sort.equals("5")) {
                type = "自考助学班专科";
            } else if (sort.equals("6")) {
                type = "自考助学班本科";
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled. A new row is inflated once and its three TextViews are cached in
            // a Holder tag; a reused row takes the Holder back from the tag.
            if (convertView == null) {
                convertView = inf.inflate(R.layout.activity_college_subject_top, parent, false);
                holder = new Holder();
                holder.type1 = (TextView) convertView.findViewById(R.id.type1);
                holder.type2 = (TextView) convertView.findViewById(R.id.type2);
                holder.type3 = (TextView) convertView.findViewById(R.id.type3);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.type1.setText(data.get(position).getDictName());
            holder.type2.setText(getType(position));
            holder.type3.setText(data.get(position).getRemark());

            return convertView;
        }

        class Holder {
            TextView type1;
            TextView type2;
            TextView type3;
        }
    }
}

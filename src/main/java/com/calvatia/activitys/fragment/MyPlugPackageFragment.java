/*
 * Lists the signed-in user's own plugin packages and opens a package's detail screen when its row
 * is tapped. onCreateView inflates the layout, attaches the click listener and creates an empty
 * backing list. onActivityCreated then points the stored context at the host activity and
 * registers a receiver for the "refreshMyPluginPackage" broadcast. Data is fetched only when that
 * broadcast arrives: the receiver empties the list and calls refresh, whose handler refills it
 * with rows whose resultType is 0 and shows them through an adapter. onDestroy unregisters the
 * receiver from the same context.
 */
package com.calvatia.activitys.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.PlugPackageDetailActivity;
import com.calvatia.activitys.adapter.MinePlugPackageAdapter;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugPackageFragment extends BaseFragment {

    private ListView                     lstPackage;
    private MinePlugPackageAdapter       plugPackageAdapter;
    private ArrayList<PlugPackage>       plugPackages;
    /**
     * Created with the fragment so that the instance registered in onActivityCreated is the one
     * onDestroy unregisters.
     */
    private RefreshMyPluginPackageReceive receive = new RefreshMyPluginPackageReceive();

    /**
     * Set by the one-argument constructor and replaced by the host activity in onActivityCreated.
     */
    private Context                      context;

    /**
     * Android needs a public no-argument constructor to recreate a fragment, and it leaves context
     * null until onActivityCreated.
     */
    public MyPlugPackageFragment() {
    }

    /**
     * The click handler, the receiver registration and both adapters use the stored context, which
     * onActivityCreated sets to the host activity (a recreated fragment has no other).
     */
    public MyPlugPackageFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plug_my_layout, container, false);

        initView(view);
        // Runs on every view creation, so each new view starts from a fresh empty list, and the
        // receiver's null check covers the time before this.
        init();
        return view;
    }

    private void initView(View view) {
        lstPackage = (ListView) view.findViewById(R.id.list_package);
        lstPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, PlugPackageDetailActivity.class);
                // The position indexes plugPackages directly, which matches the rows because the
                // adapter is built over this same list.
                intent.putExtra("package", plugPackages.get(position));
                context.startActivity(intent);
            }
        });
    }

    private void init() {
        plugPackages = new ArrayList<PlugPackage>();
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receive);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        context = getActivity();
        // The action string must match the one the broadcast sender uses, or the list is never
        // loaded.
        context.registerReceiver(receive, new IntentFilter("refreshMyPluginPackage"));
        super.onActivityCreated(savedInstanceState);
    }

    private void refresh() {
        showProgress();
        // An empty string is sent when no user id is stored.
        String userId = getCoreApplication().getPreferenceConfig()
                .getString("user_id", "");
        BaseNetInterface.getMyPlug(getActivity(), userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgress();
                try {
                    // The result is read as a string first, so a null value becomes "" rather than
                    // failing the "-1" test. With "-1" the server's content is shown and the login
                    // screen is opened.
                    String resultStr = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    if (resultStr.equals("-1")) {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // The second read is numeric, and a value that is not a number throws.
                        // That is caught below, so the list view is left unchanged.
                        int result = response.getInt("result");
                        if (result == 0) {
                            JSONArray body = response.getJSONArray("body");
                            // Each answer replaces the rows, so refreshes that overlap (a
                            // recreated market on this tab asks twice) show no row twice.
                            plugPackages.clear();
                            PlugPackage plugPackage;
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jo = body.getJSONObject(i);
                                // Only resultType 0 rows (packages) are kept. A row without
                                // resultType throws, which ends the loop before the adapter is
                                // set.
                                if (jo.getInt("resultType") == 0) {
                                    plugPackage = PlugPackage.getPlugPackageFromJSON(jo);
                                    plugPackages.add(plugPackage);
                                }
                            }
                            // A new adapter is built on every successful answer rather than
                            // updating the old one.
                            plugPackageAdapter = new MinePlugPackageAdapter(context, plugPackages);
                            lstPackage.setAdapter(plugPackageAdapter);
                        } else {
                            // The receiver has already cleared the list, so either branch here
                            // leaves an empty list on screen.
                            CustomToast.showToast(getActivity(), "当前没有插件包");
                            if (plugPackageAdapter == null) {
                                plugPackageAdapter = new MinePlugPackageAdapter(context, plugPackages);
                                lstPackage.setAdapter(plugPackageAdapter);
                            } else {
                                plugPackageAdapter.setPlugs(plugPackages);
                                plugPackageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure also hides the progress that refresh showed, so the indicator never
                // stays up.
                hideProgress();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    class RefreshMyPluginPackageReceive extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (plugPackages != null) {
                plugPackages.clear();
            }
            refresh();
        }
    }
}

/*
 * Shows recommended plugins and plugin packages in two list views, each row opening its own detail
 * screen. onCreateView inflates the layout, attaches both click listeners and creates the two
 * backing lists. onActivityCreated registers a receiver for "refreshRecommendPlugin" and asks for
 * the first load. getRecommendPlug's handler sorts each body row by resultType, 0 into packages
 * and 1 into plugs, then sets adapters and resizes each list view to its rows. The receiver
 * empties both lists and loads again, and onDestroy unregisters it.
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

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.PlugDetailActivity;
import com.calvatia.activitys.PlugPackageDetailActivity;
import com.calvatia.activitys.adapter.PlugAdapter;
import com.calvatia.activitys.adapter.PlugPackageAdapter;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.view.ScrollDisabledListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：推荐插件、插件包页面
 *
 */
public class RecommendPlugFragment extends BaseFragment {
    /**
     * Package rows, backed by plugPackages; after each load its height is set from its rows by
     * ListViewTools.
     */
    private ScrollDisabledListView lstPackage;
    /**
     * Plug rows, backed by plugs and sized the same way.
     */
    private ScrollDisabledListView lstPlug;
    private PlugPackageAdapter plugPackageAdapter;
    private PlugAdapter plugAdapter;

    private ArrayList<Plug> plugs;
    private ArrayList<PlugPackage> plugPackages;
    /**
     * A single instance, so that registration and unregistration refer to the same receiver.
     */
    private RefreshReceiver receiver = new RefreshReceiver();

    private Context context;
    /**
     * The no-argument form Android uses when recreating the fragment; context stays null until
     * onActivityCreated.
     */
    public RecommendPlugFragment() {
    }

    public RecommendPlugFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plug_recommend_layout, container, false);
        initView(view);
        init();
        return view;
    }

    private void initView(View view) {
        lstPackage = (ScrollDisabledListView) view.findViewById(R.id.list_package);
        lstPlug = (ScrollDisabledListView) view.findViewById(R.id.list_plug);
        lstPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent = new Intent(context, PlugPackageDetailActivity.class);
                // The position indexes the same list the package adapter was built over, so the
                // row and the extra match.
                intent.putExtra("package", plugPackages.get(position));
                context.startActivity(intent);
            }
        });

        lstPlug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PlugDetailActivity.class);
                // Same rule for plugs: the click position indexes the list behind the plug
                // adapter.
                intent.putExtra("plug", plugs.get(position));
                context.startActivity(intent);
            }
        });
    }

    private void init() {
        // Both lists are recreated with each view, so a recreated view starts with no rows even if
        // the old lists held some.
        plugs = new ArrayList<Plug>();
        plugPackages = new ArrayList<PlugPackage>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered with the activity, and the first load is requested at once.
        // That first load does not call showProgress, but the callbacks still call hideProgress.
        // context becomes the activity too, so onDestroy unregisters where this registers.
        context = getActivity();
        getActivity().registerReceiver(receiver, new IntentFilter("refreshRecommendPlugin"));
        getRecommendPlug();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters through the activity set in onActivityCreated, the one that registered the
        // receiver.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getRecommendPlug() {
        // An empty string is sent when no user id is stored.
        String userId = getCoreApplication().getPreferenceConfig()
                .getString("user_id", "");
        BaseNetInterface.getRecommendPlug(getActivity(), userId,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgress();
                try {
                    // Only "-1" is treated specially: the server's content is shown and the login
                    // screen opens. Any other result goes on to read the body.
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    if (result.equals("-1")) {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // A missing or non-array body throws JSONException, which is caught below
                        // and leaves both lists as they were.
                        JSONArray body = response.getJSONArray("body");
                        if (body != null) {
                            Plug plug;
                            PlugPackage plugPackage;
                            // Rows are appended to the existing lists, which is why the receiver
                            // clears them before each reload.
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jo = body.getJSONObject(i);
                                // For example, a body of one package row and two plug rows adds
                                // one entry to plugPackages and two to plugs. Rows with any other
                                // resultType are skipped.
                                if (jo.getInt("resultType") == 0) {// 插件包
                                    plugPackage = PlugPackage.getPlugPackageFromJSON(jo);
                                    plugPackages.add(plugPackage);
                                } else if (jo.getInt("resultType") == 1) {// 插件
                                    plug = Plug.getPlugFromJSON(jo);
                                    plugs.add(plug);
                                }
                            }
                            // An adapter is only created when its list has entries. An empty reply
                            // leaves the list view with whatever adapter it already had, over the
                            // list the receiver emptied.
                            if (plugs != null && plugs.size() > 0) {
                                // A new adapter over the same list is set each time, replacing the
                                // one the receiver notified.
                                plugAdapter = new PlugAdapter(context, plugs);
                                lstPlug.setAdapter(plugAdapter);
                                // Resizing follows setAdapter because the height is taken from the
                                // rows the new adapter supplies.
                                ListViewTools.setListViewHeightBasedOnChildren(lstPlug);
                            }
                            if (plugPackages != null && plugPackages.size() > 0) {
                                plugPackageAdapter = new PlugPackageAdapter(context, plugPackages);
                                lstPackage.setAdapter(plugPackageAdapter);
                                ListViewTools.setListViewHeightBasedOnChildren(lstPackage);
                            }
                        } else {
                            // Shows a fixed message instead of touching either list.
                            CustomToast.showToast(getActivity(), "当前没有插件包");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base handler runs after the lists are updated, whichever branch was taken.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                // Hides the progress on failure as well, so a broadcast refresh never leaves the
                // indicator showing.
                hideProgress();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists are null until onCreateView has run. They are cleared here because
            // onSuccess appends to them, and skipping the clear would duplicate rows on every
            // refresh. The adapters shown over them are told at once, as a reply without plugs
            // or packages builds no new one.
            if (plugs != null) {
                plugs.clear();
            }

            if (plugPackages != null) {
                plugPackages.clear();
            }
            if (plugAdapter != null) {
                plugAdapter.notifyDataSetChanged();
            }
            if (plugPackageAdapter != null) {
                plugPackageAdapter.notifyDataSetChanged();
            }
            // Progress is shown only for broadcast refreshes. onSuccess or onFailure hides it
            // again.
            showProgress();
            getRecommendPlug();
        }
    }
}

/*
 * Shows a screen of plug packages and plugs, with category buttons and a search box.
 * onActivityCreated registers a refresh receiver, shows progress and starts three requests:
 * unfiltered packages, unfiltered plugs and categories. The category response builds buttons two
 * per row. Each button posts a message to the Handler, which stores the category ID and reloads
 * both lists filtered by it. A search swaps in result adapters without touching adapterPackage and
 * adapterPlug, so clearing the box can restore them. The shared taskCount pairs the two list
 * responses before it hides the progress indicator.
 */
package com.calvatia.activitys.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.PlugAllActivity;
import com.calvatia.activitys.PlugAllPackageActivity;
import com.calvatia.activitys.adapter.PlugAdapter;
import com.calvatia.activitys.adapter.PlugPackageAdapter;
import com.calvatia.activitys.model.Category;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.view.ScrollDisabledListView;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPlugFragment extends BaseFragment {
    private LinearLayout categoryLayout;
    /**
     * Restore targets for the search box: set by the unfiltered and category loads, never by a
     * search.
     */
    private PlugPackageAdapter adapterPackage;
    /**
     * Hold the search result adapters only; onTextChanged never reads them, so result lists are
     * dropped when the box is cleared.
     */
    private PlugPackageAdapter newAdapterPackage;
    private PlugAdapter adapterPlug;
    private PlugAdapter newAdapterPlug;
    /**
     * Shared by both the unfiltered and the category loaders; each success clears and refills the
     * same instance.
     */
    private ArrayList<PlugPackage> plugPackages;
    private ArrayList<Plug> plugs;
    /**
     * Filled only by search responses and cleared at the start of each one, so results never mix
     * with the browse lists.
     */
    private ArrayList<PlugPackage> searchPlugPackages;
    private ArrayList<Plug> searchPlugs;
    private ScrollDisabledListView lstPackage;
    private ScrollDisabledListView lstPlug;
    private TextView showAllPackage;
    private TextView showAllPlug;
    private EditText edtSearch;
    private Context context;
    private ArrayList<Category> categories;
    /**
     * Category button backgrounds, picked by index modulo the 6 entries; the seventh category
     * (index 6) reuses the first drawable.
     */
    private int[] colors = {R.drawable.btn_gk_bg, R.drawable.btn_zk_bg, R.drawable.btn_ck_bg, R.drawable.btn_zok_bg, R.drawable.btn_fxbk_bg, R.drawable.btn_ky_bg};
    /**
     * Sent as the "category" extra by both "show all" buttons; set by a category click and reset
     * to 0 by each handled search success.
     */
    private int categoryID = 0;
    /**
     * Counts finished list requests, success or failure, so progress hides only after both
     * requests of a pair answer.
     */
    private int taskCount = 0;
    /**
     * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
     */
    private RefreshReceiver receiver = new RefreshReceiver();
    private boolean isFirst = true;
    public AllPlugFragment() {
    }

    public AllPlugFragment(Context context) {
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plug_all_layout, container, false);
        initListView(view);
        initTextview(view);
        // Runs before onActivityCreated starts any request, so the lists exist before a callback
        // clears or fills them.
        init();
        return view;
    }

    private void init() {
        plugs = new ArrayList<>();
        plugPackages = new ArrayList<>();
        searchPlugs = new ArrayList<>();
        searchPlugPackages = new ArrayList<>();
        categories = new ArrayList<>();

    }

    private void initTextview(View view) {
        categoryLayout = (LinearLayout) view.findViewById(R.id.category_layout);
        showAllPackage = (TextView) view.findViewById(R.id.show_all_package);
        showAllPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current categoryID goes with the intent; it is 0 if no category was picked
                // or a search came after.
                Intent intent = new Intent(getActivity(), PlugAllPackageActivity.class);
                intent.putExtra("category", categoryID);
                getActivity().startActivity(intent);
            }
        });
        showAllPlug = (TextView) view.findViewById(R.id.show_all_plug);
        showAllPlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlugAllActivity.class);
                intent.putExtra("category", categoryID);
                getActivity().startActivity(intent);
            }
        });

        edtSearch = (EditText) view.findViewById(R.id.search);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // IME_NULL covers the hardware Enter key as well as the keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    String condition = edtSearch.getText().toString();
                    // An empty condition sends no request but still returns true, so the editor
                    // action counts as handled.
                    if (StringUtil.isEmptyString(condition)) {
                        CustomToast.showToast(getActivity(), "请输入搜索条件");
                        isSearch = true;
                    } else {
                        // The user ID comes from preferences, with "" when none is stored.
                        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
                        BaseNetInterface.plugSearch(getActivity(), condition, userId, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    // Both lists are cleared on every successful reply, even one
                                    // that ends in the "no results" toast.
                                    searchPlugPackages.clear();
                                    searchPlugs.clear();
                                    final String result = response.isNull("result") ? "" : response.getString("result");
                                    final String content = response.isNull("content") ? "" : response.getString("content");
                                    // Only a result of "0" fills the lists. "-1" opens the login
                                    // screen below; any other value shows a toast and detaches
                                    // both lists.
                                    if (!result.equals("0") && !result.equals("-1")) {
                                        CustomToast.showToast(getActivity(), "没有符合条件的插件包");
                                        lstPackage.setAdapter(null);
                                        lstPlug.setAdapter(null);
                                    } else {
                                        if (!result.equals("-1")) {
                                            JSONArray body = response.getJSONArray("body");
                                            // After a search the "show all" screens get category 0
                                            // rather than the last clicked category.
                                            categoryID=0;
                                            // resultType 0 is a plug package, 1 is a plug
                                            for (int i = 0; i < body.length(); i++) {
                                                JSONObject jo = body.getJSONObject(i);
                                                int resultType = jo.getInt("resultType");
                                                if (resultType == 0) {
                                                    searchPlugPackages.add(PlugPackage.getPlugPackageFromJSON(jo));
                                                } else if (resultType == 1) {
                                                    searchPlugs.add(Plug.getPlugFromJSON(jo));
                                                }
                                            }
                                            // A section with no hits gets a null adapter, so rows
                                            // from an earlier search or browse vanish. The new
                                            // adapters live only in newAdapter* fields.
                                            if (searchPlugPackages != null && searchPlugPackages.size() > 0) {
                                                newAdapterPackage = new PlugPackageAdapter(getActivity(), searchPlugPackages);
                                                lstPackage.setAdapter(newAdapterPackage);
                                                ListViewTools.setListViewHeightBasedOnChildren(lstPackage);
                                            } else {
                                                lstPackage.setAdapter(null);
                                            }
                                            if (searchPlugs != null && searchPlugs.size() > 0) {
                                                newAdapterPlug = new PlugAdapter(getActivity(), searchPlugs);
                                                lstPlug.setAdapter(newAdapterPlug);
                                                ListViewTools.setListViewHeightBasedOnChildren(lstPlug);
                                            } else {
                                                lstPlug.setAdapter(null);
                                            }
                                        } else {
                                            CustomToast.showToast(getActivity(), content);
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The superclass handler runs after all result handling, even
                                // after a caught JSONException.
                                super.onSuccess(statusCode, headers, response);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }
                        });
                        // A search that was sent also returns true, which consumes the action.
                        isSearch = true;
                    }
                }
                // Any other action returns false and keeps its default handling.
                return isSearch;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A box that is empty or whitespace-only restores the stored list adapters. If a
                // list never loaded (as when a recreated fragment restores the empty box), its
                // stored adapter is null and the list shows no rows.
                if(s.toString().trim().length()==0) {
                    lstPackage.setAdapter(adapterPackage);
                    // Every adapter change is followed by a height recalculation from the children
                    // so the list shows all its rows; a list without adapter has none to count.
                    if (adapterPackage != null) {
                        ListViewTools.setListViewHeightBasedOnChildren(lstPackage);
                    }
                    lstPlug.setAdapter(adapterPlug);
                    if (adapterPlug != null) {
                        ListViewTools.setListViewHeightBasedOnChildren(lstPlug);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListView(View view) {
        lstPackage = (ScrollDisabledListView) view.findViewById(R.id.list_package);
        lstPlug = (ScrollDisabledListView) view.findViewById(R.id.list_plug);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registered with the Activity; only broadcasts with action "refreshAllPlugin" reach
        // RefreshReceiver.
        getActivity().registerReceiver(receiver, new IntentFilter("refreshAllPlugin"));
        // Two list requests follow, and each calls cancelDialog, so progress hides after the
        // second of them. The category response below also hides it directly, so the indicator can
        // go away before the lists arrive.
        showProgress();
        getPlugPackage(0, 0);
        getPlugList(0, 0);
        BaseNetInterface.getPlugCategory(getActivity(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Progress is hidden at once, before parsing, whatever the result.
                hideProgress();
                try {
                    final String result = response.isNull("result") ? "" : response.getString("result");
                    final String content = response.isNull("content") ? "" : response.getString("content");
                    // Any result other than "-1" is parsed as a category list. A reply without a
                    // "body" array throws JSONException, which is caught, and no buttons are
                    // built.
                    if (!result.equals("-1")) {
                        JSONArray ja = response.getJSONArray("body");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            Category category = Category.getCategoryFromJSON(jo);
                            categories.add(category);
                        }
                        // two category buttons per row
                        LinearLayout tableRow = null;
                        for (int i = 0; i < categories.size(); i++) {
                            // Copied to a final local so each click listener reads its own
                            // category.
                            final int index = i;
                            // An even index starts a row with a left button and a 3dp right
                            // margin. Both buttons use weight 1 with MATCH_PARENT, so a full row
                            // splits the width equally. A lone last button fills the row. For
                            // example, with 3 categories, index 0 creates row A, index 1 completes
                            // it, and index 2 creates row B alone.
                            if (i % 2 == 0) {
                                tableRow = new LinearLayout(getActivity());
                                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                                // Each row gets 5dp of padding above and below through dip2px.
                                tableRow.setPadding(0, dip2px(5), 0, dip2px(5));
                                TextView textView = new TextView(getActivity());
                                textView.setText(categories.get(i).getName());
                                textView.setTextSize(18);
                                textView.setTextColor(Color.WHITE);
                                // Fixed 35dp height; width comes from the weight.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(35));
                                params.weight = 1;
                                params.setMargins(0, 0, dip2px(3), 0);
                                textView.setPadding(dip2px(15), 0, 0, 0);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setLayoutParams(params);
                                textView.setSingleLine(true);
                                // A name longer than half the row is cut to one line with a
                                // trailing ellipsis.
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setBackgroundDrawable(getActivity().getResources().getDrawable(colors[i % colors.length]));
                                tableRow.addView(textView);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click only posts a message with what 0 and the
                                        // category's ID in arg1. The handler below does the
                                        // loading.
                                        Message message = new Message();
                                        message.arg1 = categories.get(index).getId();
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    }
                                });
                                categoryLayout.addView(tableRow);
                            }
                            if (i % 2 != 0) {
                                // The row was already added at the even index. Removing it and
                                // adding it again at the end keeps its place, because it is the
                                // last child at this point.
                                categoryLayout.removeView(tableRow);
                                TextView textView = new TextView(getActivity());
                                textView.setText(categories.get(i).getName());
                                textView.setTextSize(18);
                                textView.setTextColor(Color.WHITE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(35));
                                params.weight = 1;
                                // Mirrors the left button's margin, giving a 6dp gap between the
                                // two buttons.
                                params.setMargins(dip2px(3), 0, 0, 0);
                                textView.setPadding(dip2px(15), 0, 0, 0);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setLayoutParams(params);
                                textView.setSingleLine(true);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setBackgroundDrawable(getActivity().getResources().getDrawable(colors[i % colors.length]));
                                tableRow.addView(textView);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Message message = new Message();
                                        message.arg1 = categories.get(index).getId();
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    }
                                });
                                categoryLayout.addView(tableRow);
                                // Cleared so the next even index creates a fresh row.
                                tableRow = null;
                            }
                        }
                    } else {
                        // Result "-1" shows the server's content text and opens the login screen.
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed category request also hides progress.
                hideProgress();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, using the same Activity.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Called once by every list response, success or failure. For example, on the initial load the
     * package success makes it 1 and the plug reply makes it 2, which hides progress and resets
     * the counter to 0. Category clicks reach 2 the same way, although they never call
     * showProgress.
     */
    private void cancelDialog() {
        taskCount++;
        if (taskCount == 2) {
            hideProgress();
            taskCount = 0;
        }
    }

    /**
     * Every call in this fragment passes (0, 0). getPlugPackageWithCategory puts its category in
     * the same position with page 0, so this matches a category 0 request. The two differ in how
     * they update the adapter.
     */
    private void getPlugPackage(int type, int page) {
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.getPackagePlugList(getActivity(), userId, type, page, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Counted before parsing, so a reply that throws JSONException still counts toward
                // hiding progress.
                cancelDialog();
                try {
                    final String result = response.isNull("result") ? "" : response.getString("result");
                    final String content = response.isNull("content") ? "" : response.getString("content");
                    // Any result but "-1" is parsed. An empty body leaves the list cleared and
                    // shows a toast.
                    if (!result.equals("-1")) {
                        plugPackages.clear();
                        JSONArray body = response.getJSONArray("body");
                        if (body != null && body.length() >= 1) {
                            plugPackages.clear();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jo = body.getJSONObject(i);
                                plugPackages.add(PlugPackage.getPlugPackageFromJSON(jo));
                            }
                        } else {
                            CustomToast.showToast(getActivity(), "当前没有插件包");
                        }
                    } else {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing adapter is only refreshed with the list, not reattached. If search
                // results are showing, they stay visible until the box is cleared. With an empty
                // list, neither the adapter nor the view changes.
                if (plugPackages != null && plugPackages.size() > 0) {
                    if (adapterPackage != null) {
                        adapterPackage.refreshAdapter(plugPackages);
                    } else {
                        adapterPackage = new PlugPackageAdapter(getActivity(), plugPackages);
                        lstPackage.setAdapter(adapterPackage);
                        ListViewTools.setListViewHeightBasedOnChildren(lstPackage);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancelDialog();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Same flow as getPlugPackage, but for single plugs. It keeps adapterPlug and updates lstPlug.
     */
    private void getPlugList(int type, int page) {
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.getPlugList(getActivity(), userId, type, page, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                cancelDialog();
                try {
                    final String result = response.isNull("result") ? "" : response.getString("result");
                    final String content = response.isNull("content") ? "" : response.getString("content");
                    // Any result but "-1" is parsed; an empty body leaves plugs cleared and shows
                    // a toast.
                    if (!result.equals("-1")) {
                        plugs.clear();
                        JSONArray body = response.getJSONArray("body");
                        if (body != null && body.length() >= 1) {
                            plugs.clear();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jo = body.getJSONObject(i);
                                plugs.add(Plug.getPlugFromJSON(jo));
                            }
                        } else {
                            CustomToast.showToast(getActivity(), "当前没有插件包");
                        }
                    } else {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing adapterPlug is refreshed without being reattached. With no plugs,
                // the view keeps its current adapter.
                if (plugs != null && plugs.size() > 0) {
                    if (adapterPlug != null) {
                        adapterPlug.refreshAdapter(plugs);
                    } else {
                        adapterPlug = new PlugAdapter(getActivity(), plugs);
                        lstPlug.setAdapter(adapterPlug);
                        ListViewTools.setListViewHeightBasedOnChildren(lstPlug);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancelDialog();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Always builds a new adapter and stores it in adapterPackage, so clearing the search box
     * later restores this category's list. An empty result detaches the list view. The stored
     * adapter keeps its previous value.
     */
    private void getPlugPackageWithCategory(int category) {
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.getPackagePlugList(getActivity(), userId, category, 0, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.getLogger().d(response);
                cancelDialog();
                try {
                    plugPackages.clear();
                    final String result = response.isNull("result") ? "" : response.getString("result");
                    final String content = response.isNull("content") ? "" : response.getString("content");
                    // Results other than "-1" and 0 show the "no packages" toast without parsing.
                    // A non-numeric result makes getInt throw, which ends in the catch toast.
                    if (!result.equals("-1")) {
                        int resultCode = response.getInt("result");
                        if (resultCode == 0) {
                            JSONArray body = response.getJSONArray("body");
                            if (body != null && body.length() >= 1) {
                                plugPackages.clear();
                                for (int i = 0; i < body.length(); i++) {
                                    JSONObject jo = body.getJSONObject(i);
                                    plugPackages.add(PlugPackage.getPlugPackageFromJSON(jo));
                                }
                            } else {
                                CustomToast.showToast(getActivity(), "当前没有插件包");
                            }
                        } else {
                            CustomToast.showToast(getActivity(), "当前没有插件包");
                        }
                    } else {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    // Entries parsed before the exception stay in plugPackages and are still shown
                    // below.
                    CustomToast.showToast(getActivity(), "当前没有插件包");
                    e.printStackTrace();
                }
                // The list view is refreshed here on every path except an exception thrown from
                // the toast or login calls.
                if (plugPackages != null && plugPackages.size() > 0) {
                    adapterPackage = new PlugPackageAdapter(getActivity(), plugPackages);
                    lstPackage.setAdapter(adapterPackage);
                    ListViewTools.setListViewHeightBasedOnChildren(lstPackage);
                } else {
                    lstPackage.setAdapter(null);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.getLogger().d(responseString);
                cancelDialog();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Mirror of getPlugPackageWithCategory for single plugs. Unlike that method, it parses the
     * body for any result except "-1", without checking for 0.
     */
    private void getPlugWithCategory(int category) {
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.getPlugList(getActivity(), userId, category, 0, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.getLogger().d(response);
                cancelDialog();
                try {
                    // Cleared before the result check, so even a "-1" reply empties the plug list
                    // before the login screen opens.
                    plugs.clear();
                    final String result = response.isNull("result") ? "" : response.getString("result");
                    final String content = response.isNull("content") ? "" : response.getString("content");
                    if (!result.equals("-1")) {
                        JSONArray body = response.getJSONArray("body");
                        if (body != null && body.length() >= 1) {
                            plugs.clear();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject jo = body.getJSONObject(i);
                                plugs.add(Plug.getPlugFromJSON(jo));
                            }
                        } else {
                            CustomToast.showToast(getActivity(), "当前没有插件");
                        }
                    } else {
                        CustomToast.showToast(getActivity(), content);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter replaces adapterPlug, so clearing the search restores the category
                // list. No plugs means the view is detached and the old adapterPlug remains
                // stored.
                if (plugs != null && plugs.size() > 0) {
                    adapterPlug = new PlugAdapter(getActivity(), plugs);
                    lstPlug.setAdapter(adapterPlug);
                    ListViewTools.setListViewHeightBasedOnChildren(lstPlug);
                } else {
                    lstPlug.setAdapter(null);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.getLogger().d(responseString);
                cancelDialog();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Handles only what 0 from the category buttons. arg1 is the category ID, which is saved for
     * the "show all" buttons and then used for both filtered requests. No progress is shown for
     * this pair; their two cancelDialog calls still complete a pair and reset the counter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int type = msg.arg1;
                categoryID = type;
                getPlugPackageWithCategory(type);
                getPlugWithCategory(type);
            }
        }
    };

    /**
     * Reloads the unfiltered lists with progress shown. It leaves categoryID unchanged, so the
     * "show all" buttons keep the last category.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showProgress();
            getPlugPackage(0, 0);
            getPlugList(0, 0);
        }
    }

    /**
     * Converts dp to pixels by multiplying by screen density and rounding half up through
     * truncation. For example, at density 1.5, 35dp gives 52.5 + 0.5 = 53, and 5dp gives 7.5 + 0.5
     * = 8.
     */
    private int dip2px(float dpValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

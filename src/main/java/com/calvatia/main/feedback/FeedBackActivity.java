/*
 * Shows the settings of one home-page plugin and lets the user send feedback about it. The plugin
 * comes in as a Serializable extra, and initView, loadData and every network call read it
 * afterwards. The plugin's template id decides what the shared list shows. "Flow" shows flows for
 * the plugin's exam type, and the user can pick one, which is saved in preferences. "Information"
 * shows push entries for the plugin and user, and any other template hides the list section.
 * Server replies whose result is "-1" show the message and open the login screen.
 */
package com.calvatia.main.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPPushID;
import com.calvatia.activitys.model.HomePageFlow;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.view.ScrollDisabledListView;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.SharedPreferencesutil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件设置以及提交新的反馈
 */

public class FeedBackActivity extends CommonActivity {

    private Button submit;//提交反馈
    private TextView plugDis;//描述
    private EditText content;//反馈意见内容

    private ScrollDisabledListView listView;
    private FlowSetAdapter flowSetAdapter;
    /**
     * Set only by the "Flow" load; FlowSetAdapter reads it directly for its count and rows.
     */
    private List<HomePageFlow> flows;

    private TextView labName;
    private LinearLayout listLayout;//是否显示流程内容
    private InfoPushAdapter infoPushAdapter;//推送信息ListView适配器
    /**
     * Set only by the "Information" load and passed to InfoPushAdapter.
     */
    private List<HPPPushID> pushIDs;

    private HomePagePlugin plugin;//插件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_set);
        // Order matters. getExtra must set plugin before initView and loadData read it. findView,
        // which also binds the title views through findTitle, must run before listeners and texts
        // are set.
        getExtra();
        findView();
        addListener();
        initView();
        loadData();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            plugin = (HomePagePlugin) bundle.getSerializable("plugin");
        }
    }

    private void findView() {
        findTitle();
        submit = (Button) findViewById(R.id.submit_but);
        plugDis = (TextView) findViewById(R.id.plug_dis);
        content = (EditText) findViewById(R.id.lab_name1);
        listView = (ScrollDisabledListView) findViewById(R.id.list);
        labName = (TextView) findViewById(R.id.lab_name);
        listLayout = (LinearLayout) findViewById(R.id.push_item);
    }

    private void initView() {
        // A description carried in the extra is shown as is. Only when it is null is it fetched,
        // using the plugin's string id parsed as a long.
        String description = plugin.getDescription();
        if (description != null) {
            plugDis.setText(description);
        } else {
            getPlugDescription(Long.parseLong(plugin.getId()));
        }

        // A null template id is treated as empty, so neither template-specific branch is taken.
        String template = plugin.getTemplateId() == null ? "" : plugin.getTemplateId();
        if (template.equals("Flow")) {
            labName.setText("选择首页展示流程");
        }

        top_text.setText(plugin.getName() + "设置");
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void addListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackString = content.getText().toString();
                LogUtil.getLogger().d(feedbackString);
                // An empty entry only shows a prompt, and no request is sent.
                if (StringUtil.isEmptyString(feedbackString)) {
                    CustomToast.showToast(FeedBackActivity.this, "请输入反馈内容");
                } else {
                    // The user id comes from the stored preferences and is an empty string when
                    // none is saved.
                    String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
                    BaseNetInterface.plugFeedback(FeedBackActivity.this, userId, Long.parseLong(plugin.getId()), feedbackString, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try{
                                String result = response.isNull("result") ? "" : response.getString("result");
                                String message = response.isNull("content") ? "" : response.getString("content");
                                // "-1" means login is needed. Otherwise the result is read again
                                // as an int: 0 thanks the user and clears the input, and any other
                                // number shows a failure toast. A result that is not a number
                                // throws, and the catch only logs it.
                                if(result.equals(("-1"))) {
                                    CustomToast.showToast(FeedBackActivity.this,message);
                                    startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
                                } else {
                                    int state = response.getInt("result");
                                    if(state == 0){
                                        CustomToast.showToast(FeedBackActivity.this,"感谢您的反馈，我们会努力改进。");
                                        content.setText("");
                                    } else {
                                        CustomToast.showToast(FeedBackActivity.this,"提交失败");
                                    }
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }
                    });
                }
            }
        });
    }

    private void loadData() {
        // "Flow" requests the flow list for the plugin's exam type, "Information" requests push
        // ids for the plugin and the stored user, and any other template hides the list layout.
        final String template = plugin.getTemplateId() == null ? "" : plugin.getTemplateId();
        if (template.equals("Flow")) {
            BaseNetInterface.getFlowList(this, plugin.getExamtype(), 1000, new JsonHttpResponseHandler(){
                // This overrides the JSONArray form of onSuccess, so it runs only when the reply
                // body parses as a JSON array.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try{
                        LogUtil.getLogger().d(response.toString());
                        // The org.json array is turned back into text and parsed by fastjson into
                        // model objects. A parse error is only logged, and then no adapter is set.
                        flows = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePageFlow.class);
                        fillFlowListView();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, headers, response);
                }
            });
        } else if (template.equals("Information")) {
            String userId = getCoreApplication().getPreferenceConfig().getString("user_id","");
            BaseNetInterface.getPushID(this, plugin.getId(), userId, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try{
                        LogUtil.getLogger().d(response.toString());
                        pushIDs = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPPushID.class);
                        fillInfoListView();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    super.onSuccess(statusCode, headers, response);
                }
            });
        } else {
            listLayout.setVisibility(View.GONE);
        }
    }

    private void fillFlowListView() {
        // A new adapter is made on every load. The height helper is called only after setAdapter,
        // once the new rows are in place.
        flowSetAdapter = new FlowSetAdapter();
        listView.setAdapter(flowSetAdapter);
        ListViewTools.setListViewHeightBasedOnChildren(listView);
    }

    private void fillInfoListView() {
        infoPushAdapter = new InfoPushAdapter(this,pushIDs);
        listView.setAdapter(infoPushAdapter);
        ListViewTools.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * 获取描述
     * @param pluginId
     */
    private void getPlugDescription(Long pluginId) {
        // Fetches the description by plugin id. Result 0 shows body.description, "-1" sends the
        // user to login, and any other result leaves the text unchanged. A JSON error and an HTTP
        // failure both show the same "获取插件信息失败" toast.
        BaseNetInterface.getPlugDescription(this, pluginId, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String message = response.isNull("content") ? "" : response.getString("content");
                    if (result.equals(("-1"))) {
                        CustomToast.showToast(FeedBackActivity.this,message);
                        startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
                    } else {
                        int state = response.getInt("result");
                        if(state == 0){
                            JSONObject body = response.getJSONObject("body");
                            String description = body.getString("description");
                            plugDis.setText(description);
                        }
                    }

                } catch (JSONException e) {
                    CustomToast.showToast(getApplicationContext(), "获取插件信息失败");
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.showToast(getApplicationContext(), "获取插件信息失败");
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Lists the flows and marks the row whose id matches the flow id saved for the plugin's exam
     * type. Tapping a row saves its id, redraws the list and sends a broadcast.
     */
    class FlowSetAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(FeedBackActivity.this);

        public FlowSetAdapter() {
        }

        @Override
        public int getCount() {
            return flows.size();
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
            Holder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_flow_set_item, parent, false);
                holder = new Holder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(flows.get(position).getName());
            // The saved id is read from preferences on every bind. An empty value means no flow
            // was chosen, so every image is hidden; otherwise only the row whose id equals it
            // shows its image.
            String flowid = SharedPreferencesutil.getLC(FeedBackActivity.this, plugin.getExamtype());
            if (flowid.equals("")) {
                holder.img.setVisibility(View.GONE);
            } else if (flowid.equals(flows.get(position).getId())) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled row always acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferencesutil.saveLC(FeedBackActivity.this, plugin.getExamtype(), flows.get(position).getId());
                    // Redrawing every row moves the visible image from the old choice to the new
                    // one.
                    notifyDataSetChanged();
                    // After the choice is saved, the "userloginsuccess" action is sent as a plain
                    // broadcast.
                    Intent intent = new Intent("userloginsuccess");
                    sendBroadcast(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a flow row's image and name views. It is declared on the activity and used only by
     * FlowSetAdapter.
     */
    class Holder {
        ImageView img;
        TextView name;
    }

}

/*
 * Lists a plug's knowledge points under a header showing its name, provider, icon and a two-colour
 * count, loaded from the server as soon as the activity is created. Unlike PlugReadActivity,
 * tapping a row opens PlugReviewLearnActivity on the first not-yet-studied point at or before that
 * row, so earlier unstudied points come first. A RESULT_OK from that child (request code 11) sets
 * isOk, and the back button and system back key then both return RESULT_OK and send the
 * "userloginsuccess" broadcast. init must run before initData because the response callback fills
 * the views that init finds.
 */
package com.calvatia.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugReviewActivity extends CommonActivity {

    /**
     * Appended in response order by the callback; MyAdapter reads it directly, including rows
     * before the tapped one.
     */
    private ArrayList<Knowledge> knowledges;
    
    private IndexPlug plug;
    
    private ListView listView;
    
    private BaseAdapter adapter;
    
    private TextView tvTitle;
    
    private TextView tvProvider;
    
    private ImageView ivIcon;
    
    private TextView tvCount;
    
    private ImageView setBtn;
    
    /**
     * Becomes true after any child started with request code 11 returns RESULT_OK and stays true
     * for the life of the activity.
     */
    private boolean isOk = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_mission_layout);
        init();
        initData();
    }
    
    private void initData() {
        knowledges = new ArrayList<Knowledge>();
        ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        plug = (IndexPlug) getIntent().getExtras().getSerializable("plug");
        LogUtil.getLogger().d(plug);
        // A missing user id is sent as an empty string.
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        // The request starts straight from initData; the handler below parses the same response
        // fields as PlugReadActivity.
        BaseNetInterface.getPlugKnowledgeList(PlugReviewActivity.this, plug.getPluginid(), userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String result;
                    // A null or missing result becomes "", which counts as success.
                    if (response.isNull("result")) {
                        result = "";
                    } else {
                        result = response.getString("result");
                    }
                    String content;
                    if (response.isNull("content")) {
                        content = "";
                    } else {
                        content = response.getString("content");
                    }
                    // "-1" shows the server's content text and opens LoginActivity; any other
                    // value parses the body.
                    if (!result.equals("-1")) {
                        JSONObject jo = response.getJSONObject("body");
                        String name = jo.getString("name");
                        tvTitle.setText(name);
                        String provider = jo.getString("provider");
                        tvProvider.setText(provider);
                        // For "2/8" the count shows "2" in the first colour and "/8" in the
                        // second.
                        String[] strs = jo.getString("progress").split("/");
                        tvCount.setText(Html.fromHtml("<font color=#5783d3>" + strs[0] + "</font><font color=#464646>/" + strs[1] + "</font>"));
                        String img = jo.getString("img");
                        ImageLoaderHelper.imageLoader.displayImage(img, ivIcon, ImageLoaderHelper.circleOptions);
                        JSONArray ja = jo.getJSONArray("knowledgelist");
                        for (int i = 0; i < ja.length(); i++) {
                            Knowledge knowledge = Knowledge.getKnowledgeFromJSON(ja.getJSONObject(i));
                            knowledges.add(knowledge);
                        }
                        // The adapter is attached even when no rows were parsed, leaving an empty
                        // list.
                        adapter = new MyAdapter(PlugReviewActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        CustomToast.showToast(PlugReviewActivity.this, content);
                        startActivity(new Intent (PlugReviewActivity.this, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    // A JSONException is only printed: views already set keep their values, the
                    // adapter may stay unattached and no message is shown.
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures go only to the superclass handler; nothing is shown to the user.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    
    private void init() {
        TextView tv = (TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text);
        tv.setText("复习备考");
        ImageButton btn = (ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOk) {
                    setResult(RESULT_OK);
                }
                PlugReviewActivity.this.sendBroadcast(new Intent("userloginsuccess"));
                finish();
            }
        });
        // Here the count view has id count and the title id name, where PlugReadActivity uses
        // progress and title.
        tvCount = (TextView) findViewById(R.id.count);
        setBtn = (ImageView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_set_btn);
        setBtn.setVisibility(View.VISIBLE);
        // Opens PlugFeadBackActivity with a plain start, so it never changes isOk.
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (PlugReviewActivity.this, PlugFeadBackActivity.class);
                intent.putExtra("plug", plug);
                startActivity(intent);
            }
        });
        tvTitle = (TextView) findViewById(R.id.name);
        tvProvider = (TextView) findViewById(R.id.provider);
        ivIcon = (ImageView) findViewById(R.id.icon);
        listView = (ListView) findViewById(R.id.list);
    }
    
    @Override
    public void onBackPressed() {
        // Gives the same result and broadcast as the title-bar back button.
        if (isOk) {
            setResult(RESULT_OK);
        }
        sendBroadcast(new Intent("userloginsuccess"));
        super.onBackPressed();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 11, the learn screen started from a row, sets the flag.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            isOk = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Adapter over the outer knowledges list; each position indexes it directly.
     */
    class MyAdapter extends BaseAdapter {

        private Context ctx;
        
        private LayoutInflater inflater;
        
        public MyAdapter(Context ctx) {
            this.ctx = ctx;
            inflater = LayoutInflater.from(ctx);
        }
        
        @Override
        public int getCount() {
            return knowledges.size();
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
                // Rows use the plug_content_item layout; a Holder in the tag spares lookups on
                // recycled rows.
                convertView = inflater.inflate(R.layout.plug_content_item, parent, false);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.state_img);
                holder.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Status 0 selects plug_checked_; any other value selects plug_checked.
            if (knowledges.get(position).getStudystatus() == 0) {
                holder.imageView.setImageResource(R.drawable.plug_checked_);
            } else {
                holder.imageView.setImageResource(R.drawable.plug_checked);
            }
            holder.textView.setText(knowledges.get(position).getTitle());
            // Set on every bind so a recycled row acts on the position it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (PlugReviewActivity.this, PlugReviewLearnActivity.class);
                    boolean loopOk = false;//是否找到未学习的知识点
                    // Scans rows 0 through the tapped position and sends the first with status 0.
                    // With statuses [1, 0, 0], tapping row 2 opens row 1; tapping row 0 finds no 0
                    // and falls through below.
                    for (int i = 0; i <= position; i++) {
                        if (knowledges.get(i).getStudystatus() == 0) {
                            intent.putExtra("knowledge", knowledges.get(i));
                            intent.putExtra("name", plug.getName());
                            loopOk = true;
                            break;
                        }
                    }
                    // No unstudied row at or before the tap, so the tapped row itself is sent.
                    if (!loopOk) {
                        intent.putExtra("knowledge", knowledges.get(position));
                        intent.putExtra("name", plug.getName());
                    }
                    // Request code 11 routes the learn screen's result to onActivityResult.
                    startActivityForResult(intent, 11);
                }
            });
            return convertView;
        }
        
        /**
         * Holds the status image and title views of one inflated row.
         */
        class Holder {
            
            private ImageView imageView;
            
            private TextView textView;
            
        }

    }

}

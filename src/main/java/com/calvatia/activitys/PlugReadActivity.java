/*
 * Shows the knowledge points of one plug passed in the launching intent, fetched from the server
 * for the stored user id, with a header holding the plug's name, provider, round icon and a
 * two-colour progress figure. onCreate calls init to look up and wire the views before initData
 * sends the request, because the response callback writes straight into those views. Tapping a row
 * opens PlugReviewReadActivity with request code 11. When such a child returns RESULT_OK the isOK
 * flag is set, and both the title-bar back button and the system back key then report RESULT_OK to
 * the caller. Both exits also send the "userloginsuccess" broadcast.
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 复习备考  **/
public class PlugReadActivity extends CommonActivity {

    /**
     * Rows of the list, appended in response order by the request callback and read directly by
     * MyAdapter, so every row is in place before the adapter is attached.
     */
    private ArrayList<Knowledge> knowledges;
    
    /**
     * Plug from the "plug" intent extra; its id drives the request, its name goes to each opened
     * row screen, and the whole object goes to the feedback screen.
     */
    private IndexPlug plug;
    
    private ListView listView;
    
    private BaseAdapter adapter;
    
    private TextView tvTitle;
    
    private TextView tvProvider;
    
    private ImageView ivIcon;
    
    private TextView tvProgress;
    
    private ImageView setBtn;
    
    /**
     * Set once a row screen started with request code 11 returns RESULT_OK and never reset, so one
     * completed child makes both exit paths report RESULT_OK.
     */
    private boolean isOK = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_read_layout);
        // init must run first: the response callback started here sets text on views that init
        // looks up.
        init();
        initData();
    }
    
    private void initData() {
        knowledges = new ArrayList<Knowledge>();
        // The shared image loader gets a default configuration here, before the response callback
        // loads the header icon through it.
        ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        plug = (IndexPlug) getIntent().getExtras().getSerializable("plug");
        knowledges = new ArrayList<Knowledge>();
        // A missing user id is sent as an empty string rather than stopping the request.
        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
        // Without a plug no request is made, so the header and list stay empty.
        if (plug != null) {
            int pluginId = plug.getPluginid();
            getPlugKnowledgeList(pluginId, userId);
        }
    }

    private void init() {
        TextView tv = (TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text);
        tv.setText("复习备考");
        ImageButton btn = (ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOK) {
                    setResult(RESULT_OK);
                }
                // The broadcast is sent on every exit, whether or not any row was completed.
                PlugReadActivity.this.sendBroadcast(new Intent("userloginsuccess"));
                finish();
            }
        });
        tvProgress = (TextView) findViewById(R.id.progress);
        setBtn = (ImageView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_set_btn);
        setBtn.setVisibility(View.VISIBLE);
        // Opens PlugFeadBackActivity with a plain start, so its outcome never changes isOK.
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlugReadActivity.this, PlugFeadBackActivity.class);
                intent.putExtra("plug", plug);
                startActivity(intent);
            }
        });
        tvTitle = (TextView) findViewById(R.id.title);
        tvProvider = (TextView) findViewById(R.id.provider);
        ivIcon = (ImageView) findViewById(R.id.icon);
        listView = (ListView) findViewById(R.id.list);
    }
    
    @Override
    public void onBackPressed() {
        // Mirrors the title-bar back button so both ways out give the same result and broadcast.
        if (isOK) {
            setResult(RESULT_OK);
        }
        PlugReadActivity.this.sendBroadcast(new Intent("userloginsuccess"));
        super.onBackPressed();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11, used by the row click in MyAdapter, sets the flag; other results
        // just pass to the superclass.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            isOK = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 查询复习备考知识点列表
     */
    private void getPlugKnowledgeList(int pluginId, String userId) {
        BaseNetInterface.getPlugKnowledgeList(this, pluginId, userId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any JSONException stops parsing where it occurs. Views set before it keep their
                // values, knowledges may be partly filled, no adapter is set and a toast says the
                // data could not be read.
                try {
                    String result;
                    // A missing or null result becomes an empty string, which is not "-1", so such
                    // a response is parsed as data.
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
                    // "-1" skips the body: the server's content text is shown as a toast and
                    // LoginActivity is opened.
                    if (!result.equals("-1")) {
                        JSONObject jo = response.getJSONObject("body");
                        String name = jo.getString("name");
                        tvTitle.setText(name);
                        String provider = jo.getString("provider");
                        tvProvider.setText(provider);
                        // The progress string is split on "/": "3/10" shows "3" in the first
                        // colour and "/10" in the second.
                        String[] strs = jo.getString("progress").split("/");
                        tvProgress.setText(Html.fromHtml("<font color=#5783d3>" + strs[0] + "</font><font color=#464646>/" + strs[1] + "</font>"));
                        String img = jo.getString("img");
                        ImageLoaderHelper.imageLoader.displayImage(img, ivIcon, ImageLoaderHelper.circleOptions);
                        JSONArray ja = jo.getJSONArray("knowledgelist");
                        for (int i = 0; i < ja.length(); i++) {
                            Knowledge knowledge = Knowledge.getKnowledgeFromJSON(ja.getJSONObject(i));
                            knowledges.add(knowledge);
                        }
                        // The adapter is attached only when at least one row was parsed; an empty
                        // list leaves the ListView without an adapter and shows a toast instead.
                        if (knowledges != null && knowledges.size() > 0) {
                            adapter = new MyAdapter(PlugReadActivity.this);
                            listView.setAdapter(adapter);
                        } else {
                            CustomToast.showToast(getApplicationContext(), "该插件下没有知识点");
                        }
                    } else {
                        CustomToast.showToast(PlugReadActivity.this, content);
                        startActivity(new Intent (PlugReadActivity.this, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    CustomToast.showToast(getApplicationContext(), "获取数据失败");
                    e.printStackTrace();
                }
                // The superclass callback runs after parsing, whether parsing finished or stopped
                // early.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request reaches only the superclass handler; no message is shown and
                // the views stay empty.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Adapter over the outer knowledges list; each position indexes that list directly.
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

        /**
         * getItem and getItemId return null and 0 for every position; getView reads knowledges by
         * position itself.
         */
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
            // A new row gets a Holder stored in its tag, so recycled rows skip the two
            // findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.plug_read_item, parent, false);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.state_img);
                holder.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Study status 0 selects the plug_checked_ image; any other value selects
            // plug_checked.
            if (knowledges.get(position).getStudystatus() == 0) {
                holder.imageView.setImageResource(R.drawable.plug_checked_);
            } else {
                holder.imageView.setImageResource(R.drawable.plug_checked);
            }
            holder.textView.setText(knowledges.get(position).getTitle());
            // The listener is set again on every bind so a recycled row opens the position it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (PlugReadActivity.this, PlugReviewReadActivity.class);
                    // The whole list and the tapped position are sent so the next screen can start
                    // at that row; request code 11 ties its result to onActivityResult.
                    intent.putExtra("knowledges", knowledges);
                    intent.putExtra("name", plug.getName());
                    intent.putExtra("position", position);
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

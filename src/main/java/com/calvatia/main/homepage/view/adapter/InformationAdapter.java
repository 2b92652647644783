/*
 * Shows rows of HomePagePluginInformation in a ListView, each with a title and, for type "1", a
 * follow icon. Tapping the icon checks the stored user id and then calls addFavor or delFavor,
 * whose reply handlers flip that row's isfaver flag in the shared list, redraw, and broadcast
 * "homepageredpoint". Tapping the row opens InformationDetailActivity for type "1" and
 * SubjectActivity for every other type. Rows are never removed here; only their flags change.
 */
package com.calvatia.main.homepage.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.information.InformationDetailActivity;
import com.calvatia.main.information.SubjectActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {
    private List<HomePagePluginInformation> data;
    private LayoutInflater inf;
    private Context context;
    private IndexPlug indexPlug;

    public List<HomePagePluginInformation> getData() {
        return data;
    }

    /**
     * Only swaps the list reference; the view redraws only after notifyDataSetChanged is called.
     */
    public void setData(List<HomePagePluginInformation> data) {
        this.data = data;
    }

    public InformationAdapter(Context ctx,List<HomePagePluginInformation> ifm) {
        inf = LayoutInflater.from(ctx);
        this.context = ctx;
        data=ifm;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    /**
     * Returns null for every position; the rows are reached through getData instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    //添加关注
    private void addFavor(String infoid,final int position){
        String userid=((MyApplication)(((Activity) context).getApplication())).getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.addFavorInformation(context, userid, infoid, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The result is first compared as a string to catch "-1", then read again with
                    // getInt; a missing or non-numeric result makes getInt throw, which the catch
                    // below swallows with no toast.
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    if (result.equals("-1")) {
                        CustomToast.showToast(context, content);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        if (response.getInt("result") == 0){
                            CustomToast.showToast(context , "关注成功");
                            // The row is looked up by its index when the reply arrives and marked
                            // followed, then redrawn so its icon switches.
                            data.get(position).setIsfaver("1");
                            notifyDataSetChanged();
                            // The broadcast and the application-wide setInfoFavor(true) tell other
                            // screens the follow set changed; delFavor sets the same flag to true
                            // as well, so it marks a change, not whether anything is followed.
                            Intent it=new Intent("homepageredpoint");
                            context.sendBroadcast(it);
                            ((MyApplication) context.getApplicationContext()).setInfoFavor(true);

                        }
                        else {
                            CustomToast.showToast(context , "关注失败");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP failures show the failure toast before the base handler runs.
                CustomToast.showToast(context , "关注失败");
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }
    //取消关注
    private void delFavor(String infoid,final int position) {
        String userid=((MyApplication)((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.delFavorInformation(context, userid, infoid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    if (result.equals("-1")) {
                        CustomToast.showToast(context, content);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        // Same two-step read as in addFavor: 0 clears the row's flag to "0", and
                        // any other number shows the failure toast.
                        if (response.getInt("result") == 0){

                            CustomToast.showToast(context , "取消关注成功");
                            data.get(position).setIsfaver("0");
                            notifyDataSetChanged();
                            context.sendBroadcast(new Intent("homepageredpoint"));
                            ((MyApplication) context.getApplicationContext()).setInfoFavor(true);
                        }
                        else {
                            CustomToast.showToast(context , "取消关注失败");
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomToast.showToast(context , "取消关注失败");
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });


    }
    @Override
    public View getView(final int position, View convert, ViewGroup group) {
        Holder h = null;

        // Row views are cached in the tag on first inflate, so recycled rows reuse them.
        if (convert == null) {
            convert = inf.inflate(R.layout.activity_homepage_information_item, group, false);
            h = new Holder();
            h.follow = (ImageView) convert.findViewById(R.id.college_favor);
            h.tvText = (TextView) convert.findViewById(R.id.college_name);
            h.content = (TextView) convert.findViewById(R.id.college_dis);
            h.dividerLine= (View) convert.findViewById(R.id.border_line);
            convert.setTag(h);
        } else
            h = (Holder) convert.getTag();
        h.tvText.setText(data.get(position).getTitle());
        // The add time is written into the second text view, but that view is then hidden.
        h.content.setText(data.get(position).getAddtime());
        h.content.setVisibility(View.GONE);
        // Only an exact "0" shows the unfollowed icon; any other value shows the followed one.
        if (data.get(position).getIsfaver().equals("0"))
            h.follow.setImageResource(R.drawable.yx_unfavor);
        else
            h.follow.setImageResource(R.drawable.yx_favor);
        // The follow icon is shown only for type "1"; other types hide it, though its listener is
        // still attached below.
        h.follow.setVisibility("1".equals(data.get(position).getType())? View.VISIBLE:View.GONE);
        h.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id defaults to "0", and a trimmed "0" means no user is logged in, so the
                // login prompt is shown instead of a request.
                String userID = ((MyApplication)((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "0");
                if (userID.trim().equals("0")) {
                    DialogUtil.showLoginDialog(context, "登录之后才能添加关注，是否前往登录?");
                } else {
                    // The follow state is read at click time, so a tap after a completed reply
                    // sends the opposite request.
                    if(data.get(position).getIsfaver().equals("0")){
                        addFavor(data.get(position).getIid(),position);
                    }
                    else{
                        delFavor(data.get(position).getIid(),position);
                    }
                }
            }
        });

        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null type goes to SubjectActivity like any type other than "1"; only the
                // detail screen receives the row index as "point".
                if(data.get(position).getType() != null && data.get(position).getType().equals("1")) {
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("info",(Serializable)data.get(position));
                    intent.putExtra("point", position);
                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, SubjectActivity.class);
                    intent.putExtra("info",(Serializable) data.get(position));
                    context.startActivity(intent);
                }

            }
        });
        // The last row gets the bottom drawable, e.g. position 2 in a list of 3; all others use
        // the middle one.
        if (data.size() == position + 1) {
            convert.setBackgroundResource(R.drawable.com_list_item_down);
        } else
            convert.setBackgroundResource(R.drawable.com_list_item_middle);

        // The first row hides its divider, so no line is drawn above the top item.
        if(position==0){
            h.dividerLine.setVisibility(View.GONE);
        }else {
            h.dividerLine.setVisibility(View.VISIBLE);
        }
        return convert;
    }

    /**
     * Holds the child views that getView looks up once per inflated row.
     */
    class Holder {
        TextView tvText;
        TextView content;
        ImageView imgIcon, recommend;
        ImageView follow;
        View dividerLine;
    }
}

/*
 * Binds a list of HPPCollege rows to a ListView: getView inflates or recycles a row, fills in the
 * logo, name and follow icon, and wires two click handlers. Tapping the icon asks the server to
 * add or remove the follow through BaseNetInterface, and the reply handler then edits the shared
 * data list and redraws. Tapping the row opens CollegeDetailActivity. The constructor flag isFavor
 * picks the list mode: when true, an unfollowed college is dropped from the list; when false, the
 * row stays with its flag cleared.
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

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.college.CollegeDetailActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CollageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<HPPCollege> data;
    private String examType;
    /**
     * List mode, not a per-row state, and true when the three-argument constructor is used. It
     * shares its name with the isFavor(int) method, which reads one row's flag instead.
     */
    private boolean isFavor = true;

    public CollageAdapter(Context context, List<HPPCollege> collegeList, String examType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = collegeList;
        this.examType = examType;
    }

    public CollageAdapter(Context context, List<HPPCollege> collegeList, String examType, boolean isFavor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = collegeList;
        this.examType = examType;
        this.isFavor = isFavor;
    }

    /**
     * Replaces the backing list and redraws; delFavorCollage passes the same list back in only to
     * trigger the redraw.
     */
    public void refreshAdapter(List<HPPCollege> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reads a row's server flag: null counts as "1", and only an exact "0" means not followed, so
     * null, "1" or any other string all return true.
     */
    private boolean isFavor(int position) {
        String isfaver;
        if (data.get(position).getIsfaver() == null)
            isfaver = "1";
        else isfaver = data.get(position).getIsfaver();
        boolean isFavor = true;
        if (isfaver.equals("0"))
            isFavor = false;
        return isFavor;
    }

    private String getCollageId(int position) {
        return data.get(position).getCid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_homepage_collage_item, parent, false);
            holder = new Holder();
            holder.imgFavor = (ImageView) convertView.findViewById(R.id.favor);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.description);
            holder.dividerLine = (View) convertView.findViewById(R.id.border_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String logo = "http://www.school-portal.example/images/member/xh/" + data.get(position).getCid() + ".png";
        ImageLoaderHelper.imageLoader.displayImage(logo, holder.imgLogo, Options.circularOptions);
        holder.tvName.setText(data.get(position).getSchoolname());
        holder.tvDescription.setVisibility(View.GONE);
        if (isFavor(position))
            holder.imgFavor.setImageResource(R.drawable.yx_favor);
        else holder.imgFavor.setImageResource(R.drawable.yx_unfavor);

        // Listeners are set on every bind, not only on inflate, because a recycled view must
        // capture the new position; the follow state is read again at click time rather than at
        // bind time.
        holder.imgFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user id defaults to "0", and a trimmed "0" is taken as not logged in,
                // which shows the login prompt instead of sending a request.
                String userID = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "0");
                if (userID.trim().equals("0")) {
                    DialogUtil.showLoginDialog(context, "登录之后才能添加关注，是否前往登录?");
                } else {
                    if (isFavor(position)) {
                        delFavorCollage(getCollageId(position), examType, position);
                    } else {
                        addFavorCollage(getCollageId(position), examType, position);
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CollegeDetailActivity.class);
                intent.putExtra("title", data.get(position).getSchoolname());
                intent.putExtra("collegeId", getCollageId(position));
                intent.putExtra("examType", examType);
                // The detail screen gets the row's current follow flag and its index as "point".
                intent.putExtra("isFavor", isFavor(position));
                intent.putExtra("point", position);
                context.startActivity(intent);
            }
        });
        // The background follows the isFavor field, not the row: in the default mode every row,
        // the last included, gets the middle drawable; otherwise only the last row, e.g. position
        // 4 of 5, gets the bottom one.
        if (isFavor) {
            convertView.setBackgroundResource(R.drawable.com_list_item_middle);
        } else {
            if (data.size() == position + 1) {
                convertView.setBackgroundResource(R.drawable.com_list_item_down);
            } else
                convertView.setBackgroundResource(R.drawable.com_list_item_middle);
        }
        // The first row hides its divider, so no line is drawn above the top item.
        if(position==0){
            holder.dividerLine.setVisibility(View.GONE);
        }else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    //取消关注
    private void delFavorCollage(String cid, String examType, final int position) {
        // The reply acts on the row tapped, wherever earlier replies have moved it since.
        final HPPCollege college = data.get(position);
        // Unlike the click handler, the id read here defaults to an empty string; the click
        // handler has already turned away the "0" case.
        String userid = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.delFavorCollage(context, userid, cid, examType, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Missing fields become empty strings, so a reply without "result" reaches the
                    // failure toast rather than throwing.
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    // "-1" shows the server's own message and opens LoginActivity; "0" is success;
                    // any other result is a failure.
                    if (result.equals("-1")) {
                        CustomToast.showToast(context, content);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        LogUtil.getLogger().d(response.toString());
                        if (result.equals("0")) {
                            CustomToast.showToast(context, "取消关注成功");
                            // In the default mode the college is removed by object rather than by
                            // index; in the other mode it stays and only its flag changes to "0",
                            // so its icon flips on redraw.
                            if(isFavor)
                                data.remove(college);
                            else college.setIsfaver("0");
                            refreshAdapter(data);
                            // Receivers of this broadcast action are told the follow list changed,
                            // and the application-wide flag is set for screens that check it
                            // later.
                            Intent it = new Intent("userloginsuccess");
                            context.sendBroadcast(it);
                            ((MyApplication) context.getApplicationContext()).setCollageFavor(true);
                        } else {
                            CustomToast.showToast(context, "取消关注失败");
                        }

                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is only printed, and the user sees no
                    // toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CustomToast.showToast(context, "取消关注失败");
            }
        });
    }

    //添加关注
    private void addFavorCollage(String cid, String examType, final int position) {
        String userid = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
        BaseNetInterface.addFavorCollage(context, userid, cid, examType, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String result = response.isNull("result") ? "" : response.getString("result");
                    String content = response.isNull("content") ? "" : response.getString("content");
                    if (result.equals("-1")) {
                        CustomToast.showToast(context, content);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        LogUtil.getLogger().d(response.toString());
                        // On success the row is looked up by index when the reply arrives, through
                        // getItem, and marked "1"; the list is not shrunk, so only the icon
                        // changes.
                        if (result.equals("0")) {
                            CustomToast.showToast(context, "添加关注成功");
                            ((HPPCollege) getItem(position)).setIsfaver("1");
                            notifyDataSetChanged();
                            context.sendBroadcast(new Intent("userloginsuccess"));
                            context.sendBroadcast(new Intent("homepageredpoint"));
                            ((MyApplication) context.getApplicationContext()).setCollageFavor(true);
                        } else {
                            CustomToast.showToast(context, "添加关注失败");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Here the base handler runs after the result is handled, whereas the delete path
                // calls it first.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CustomToast.showToast(context, "添加关注失败");
            }
        });
    }

    /**
     * Caches one row's child views; tvDescription is found but always hidden by getView.
     */
    private class Holder {
        ImageView imgLogo, imgFavor;
        View dividerLine;
        TextView tvName;
        TextView tvDescription;
    }
}

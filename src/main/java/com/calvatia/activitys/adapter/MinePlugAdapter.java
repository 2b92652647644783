/*
 * Binds the user's plugins to list rows, each showing name, description, fee badge, an icon
 * through Universal Image Loader and a toggle for the enabled state. A tap on the toggle sends
 * plugDisable or plugEnable, chosen by the boolean kept in the toggle's tag; when the reply has
 * result 0, the plugin's used flag flips, the list redraws and a toast confirms. The click handler
 * casts the context to BaseFragmentActivity to read the user id. The plugin list is held by
 * reference, and remove and insert change it and redraw.
 */
package com.calvatia.activitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePlugAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Plug> plugs;
    private ImageLoader imageLoader;

    /**
     * The list is kept as given, not copied. Each construction initializes the shared ImageLoader
     * singleton with the default configuration for this context.
     */
    public MinePlugAdapter(Context context, ArrayList<Plug> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.plugs = list;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to change.
     */
    public void setPlugs(ArrayList<Plug> plugs) {
		this.plugs = plugs;
	}
    
    public ArrayList<Plug> getPlugs() {
		return plugs;
	}
    
    @Override
    public int getCount() {
        return plugs.size();

    }

    @Override
    public Object getItem(int position) {
        return plugs.get(position);
    }

    /**
     * Removal matches by Plug.equals; if nothing matches the list is unchanged but the rows are
     * still redrawn.
     */
    public void remove(Plug object) {
        plugs.remove(object);
        this.notifyDataSetChanged();
    }

    /**
     * index must be between 0 and the current size; otherwise ArrayList.add throws.
     */
    public void insert(Plug object, int index) {
        plugs.add(index, object);
        this.notifyDataSetChanged();
    }
    
    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlugItemHolder holder;
        // New rows look up their child views once and keep them in a holder in the row's tag;
        // recycled rows take the holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plug_item_layout, parent,
                    false);
            holder = new PlugItemHolder();
            holder.imgIcon = (ImageView) convertView
                    .findViewById(R.id.plug_icon);
            holder.name = (TextView) convertView.findViewById(R.id.plug_title);
            holder.isFree = (ImageView) convertView
                    .findViewById(R.id.freeornot);
            holder.isVip = (ImageView) convertView.findViewById(R.id.vip);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.state = (ImageView) convertView
                    .findViewById(R.id.state_img);
            convertView.setTag(holder);
        } else {
            holder = (PlugItemHolder) convertView.getTag();
        }
        final Plug item = plugs.get(position);
        holder.name.setText(item.getName());
        holder.desc.setText(item.getDescription());
        // isfee 0 hides the badge and 1 shows it; any other value keeps the visibility left by the
        // row's previous binding.
        if (item.getIsfee() == 0) {
            holder.isFree.setVisibility(View.GONE);
        } else if (item.getIsfee() == 1) {
            holder.isFree.setVisibility(View.VISIBLE);
        }
        // The VIP badge is hidden on every row.
        holder.isVip.setVisibility(View.GONE);
        imageLoader.displayImage(item.getImg(), holder.imgIcon,
                ImageLoaderHelper.circleOptions);
        // The tag stores whether the plugin is currently enabled
        if (item.getUsed()==1) {
            holder.state.setImageResource(R.drawable.plug_checked);
            holder.state.setTag(true);
        } else if (item.getUsed()==0) {
            holder.state.setImageResource(R.drawable.plug_checked_);
            holder.state.setTag(false);
        }
        // This is a final copy for the listener. The listener is replaced on every bind, so item
        // is the plugin the row shows, and the reply updates it even if the list changed since.
        final PlugItemHolder mHolder = holder;
        holder.state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is read at tap time, so it reflects the last binding: true sends a
                // disable request, false an enable request.
                if ((Boolean) mHolder.state.getTag()) {
                    // User id from preferences, or "" when none is stored.
                    String userId = ((BaseFragmentActivity) context)
                            .getCoreApplication().getPreferenceConfig()
                            .getString("user_id", "");
                    BaseNetInterface.plugDisable(context, userId,
                            item.getId(),
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                        Header[] headers, JSONObject response) {
                                    try {
                                        LogUtil.getLogger().d(response);
                                        LogUtil.getLogger().d(item.getId());
                                        int result = response
                                                .getInt("result");
                                        // Only result 0 changes the plugin; other results and
                                        // failed requests leave the flag, icon and tag as they
                                        // were, with no toast.
                                        if (result == 0) {
                                            item.setUsed(0);
                                            // Redrawing rebinds the row, and getView sets the icon
                                            // and tag from the new used value.
                                            notifyDataSetChanged();
                                            CustomToast.showToast(context,"插件取消成功");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    super.onSuccess(statusCode, headers,
                                            response);
                                }

                                @Override
                                public void onFailure(int statusCode,
                                        Header[] headers, String responseString,
                                        Throwable throwable) {
                                    super.onFailure(statusCode, headers,
                                            responseString, throwable);
                                }

                            });
                } else {
                    String userId = ((BaseFragmentActivity) context)
                            .getCoreApplication().getPreferenceConfig()
                            .getString("user_id", "");
                    BaseNetInterface.plugEnable(context, userId,
                            item.getId(),
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                        Header[] headers, JSONObject response) {
                                    try {
                                        LogUtil.getLogger().d(response);
                                        LogUtil.getLogger().d(item.getId());
                                        int result = response
                                                .getInt("result");
                                        if (result == 0) {
                                            // Mirror of the disable path: used becomes 1, and the
                                            // next binding shows the checked icon with tag true.
                                            item.setUsed(1);
                                            notifyDataSetChanged();
                                            CustomToast.showToast(context,"插件启用成功");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    super.onSuccess(statusCode, headers,
                                            response);
                                }

                                @Override
                                public void onFailure(int statusCode,
                                        Header[] headers, String responseString,
                                        Throwable throwable) {
                                    super.onFailure(statusCode, headers,
                                            responseString, throwable);
                                }

                            });
                }

            }
        });
        return convertView;
    }

}

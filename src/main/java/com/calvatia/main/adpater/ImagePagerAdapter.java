/*
 * Supplies the pages of a view pager from a list of MobileAdService entries. Each page is a
 * full-size ImageView whose picture is loaded by Universal Image Loader, and a tap on it opens a
 * screen chosen by the ad's type code. getCount and getPosition turn an optional endless loop into
 * real list indices, so getView reads the list only through getPosition. setInfiniteLoop returns
 * the adapter so it can be chained onto the constructor.
 */
package com.calvatia.main.adpater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.calvatia.activitys.PlugDetailActivity;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.model.Plug;
import com.calvatia.main.college.CollegeDetailActivity;
import com.calvatia.main.college.CollegeInformationDetailActivity;
import com.calvatia.main.information.InformationDetailActivity;
import com.calvatia.main.information.SubjectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    /**
     * The ads shown, one page each; getCount and getPosition both read its current size.
     */
    private List<MobileAdService> mobileAdServices;
    private boolean isInfiniteLoop;
    public ImagePagerAdapter(Context context, List<MobileAdService> mobileAdServices) {
        this.context = context;
        this.mobileAdServices = mobileAdServices;
        // Starts without looping, so the page count equals the list size until
        // setInfiniteLoop(true) is called.
        isInfiniteLoop = false;
    }

    /**
     * When looping, a count of Integer.MAX_VALUE lets the pager keep scrolling in either direction
     * without reaching an end; an empty list has no pages either way.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && ListUtils.getSize(mobileAdServices) > 0 ? Integer.MAX_VALUE : ListUtils.getSize(mobileAdServices);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Maps a virtual pager position onto the list. With size 3, position 7 gives 7 % 3 = 1.
        // The list's size now is used, so the index stays in range when the list changes length.
        return isInfiniteLoop ? position % ListUtils.getSize(mobileAdServices) : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // A null view means there is nothing to reuse, so a new ImageView is built and its holder
        // stored as the tag, where a reused view finds it again.
        if (view == null) {
            holder = new ViewHolder();
            view = new ImageView(context);
            holder.imageView = (ImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This page's ad is held final so the listener below can use it; a reused view gets a new
        // listener on each call, so a tap always follows the ad it now shows.
        final MobileAdService adService = mobileAdServices.get(getPosition(position));
        // FIT_XY stretches the image over the whole view, ignoring its aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(mobileAdServices.get(getPosition(position)).getImg(),holder.imageView,Options.options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adType = adService.getAdtype();
                // A tap does nothing unless both type and value are present, and also does nothing
                // for any type code other than "1" to "6".
                if(adService.getAdtype() != null && adService.getValue() != null) {
                    // Types "1" and "2" wrap the value as an item id in a
                    // HomePagePluginInformation sent under "info"; only the target screen differs.
                    if(adType.equals("1")){
                        HomePagePluginInformation homePagePluginInformation = new HomePagePluginInformation();
                        homePagePluginInformation.setIid(adService.getValue());
                        Intent informationDetailIntent = new Intent(context, InformationDetailActivity.class);
                        informationDetailIntent.putExtra("info",homePagePluginInformation);
                        context.startActivity(informationDetailIntent);
                    }else if(adType.equals("2")){
                        HomePagePluginInformation homePagePluginInformation = new HomePagePluginInformation();
                        homePagePluginInformation.setIid(adService.getValue());
                        Intent subjectIntent = new Intent(context, SubjectActivity.class);
                        subjectIntent.putExtra("info",homePagePluginInformation);
                        context.startActivity(subjectIntent);
                    }else if(adType.equals("3")){
                        // Type "3" also passes the ad's exam type along with the college id.
                        Intent collegeDetailIntent = new Intent(context,CollegeDetailActivity.class);
                        collegeDetailIntent.putExtra("examType",adService.getExamtype());
                        collegeDetailIntent.putExtra("collegeId", adService.getValue());
                        collegeDetailIntent.putExtra("title", adService.getValue());
                        context.startActivity(collegeDetailIntent);
                    }else if(adType.equals("4")){
                        Intent informationDetailIntent = new Intent(context,CollegeInformationDetailActivity.class);
                        informationDetailIntent.putExtra("nid",adService.getValue());
                        informationDetailIntent.putExtra("title","院校资讯");
                        context.startActivity(informationDetailIntent);
                    }else if(adType.equals("5")){
                        Plug mPlug = new Plug();
                        // The value must be a decimal integer here, or parseInt throws
                        // NumberFormatException, which this branch does not catch.
                        mPlug.setId(Integer.parseInt(adService.getValue()));
                        Intent plugDetailIntent = new Intent(context,PlugDetailActivity.class);
                        plugDetailIntent.putExtra("plug", mPlug);
                        context.startActivity(plugDetailIntent);
                    }else if(adType.equals("6")){
                        // Type "6" treats the value as a web address and hands it to any app that
                        // handles ACTION_VIEW.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");

                        String contentUrl = adService.getValue();
                        if (!contentUrl.startsWith("http://") && !contentUrl.startsWith("https://"))
                            contentUrl = "http://" + contentUrl;

                        // startActivity throws ActivityNotFoundException when no app can open the
                        // address; the catch prints it instead of letting the tap crash the app.
                        try {
                            Uri content_url = Uri.parse(contentUrl);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return view;
    }
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so calls can be chained; the pager learns of the new count only when it next
     * asks for it.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Keeps the page's ImageView as the view's tag, so a reused view can be filled again without a
     * cast of the view itself.
     */
    private static class ViewHolder{
        ImageView imageView;
    }
}

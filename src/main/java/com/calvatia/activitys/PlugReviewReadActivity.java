/*
 * Shows the knowledge items passed in the launching intent as swipeable pages, one per item, and
 * tells the server each item that is viewed. initData reads the item list, start position and
 * title from the extras, inflates one page view per item and gives both lists to MyPagerAdapter,
 * whose instantiateItem fills each page and fetches its title and HTML body. The start page and
 * each newly selected page call setKnown; a reply with result 0 marks the item studied, refreshes
 * the pages and sets isOk, which either back path turns into RESULT_OK. Any reply whose result is
 * "-1" shows the server's content text and opens LoginActivity.
 */
package com.calvatia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复习中的详情界面
 */
public class PlugReviewReadActivity extends CommonActivity implements
        View.OnClickListener {

    /**
     * Item list from the extras, shared by reference with the adapter; index i here is page i in
     * the pager and view i in listViews.
     */
    private ArrayList<Knowledge> knowledges;
    /**
     * Index of the page on screen; the arrow buttons step from it and the arrow visibility is
     * decided by it.
     */
    private int currentPage = 0;
    private ViewPager pager;
    private int startPosition;
    /**
     * One inflated page view per item, kept for the whole activity so pages are reused rather than
     * inflated again; its size equals the item count.
     */
    private List<View> listViews;
    private MyPagerAdapter adapter;
    private String name;
    private TextView tvTopText;
    private ImageView toLeft, toRight;
    private Knowledge knowledge;

    /**
     * init must run before initData, because initData writes into the title view, pager and arrows
     * that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_review_read);
        init();
        initData();
    }

    private void initData() {
        // Without extras the method returns here and no items, views or adapter are set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || bundle.size() == 0) {
            return;
        }
        knowledges = (ArrayList<Knowledge>) bundle
                .getSerializable("knowledges");
        startPosition = bundle.getInt("position");
        name = bundle.getString("name");
        tvTopText.setText(name);

        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        // The loop variable is unused; the loop only makes the page count equal the item count.
        // Views are inflated without a parent because instantiateItem adds them to the pager
        // later.
        for (@SuppressWarnings("unused")
        Knowledge k : knowledges) {
            listViews.add(mInflater.inflate(R.layout.plug_read_view, null));
        }
        adapter = new MyPagerAdapter(listViews, knowledges);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);
        currentPage = startPosition;
        
        // The start page is reported here directly, in the same way as pages reached later through
        // onPageSelected.
        setKnow(startPosition);

        // Each arrow is hidden at its end of the list; with one item both are hidden, and with
        // five items starting at index 4 only the left arrow shows.
        if (currentPage == 0) {
            toLeft.setVisibility(View.GONE);
        } else {
            toLeft.setVisibility(View.VISIBLE);
        }
        if (currentPage == knowledges.size() - 1) {
            toRight.setVisibility(View.GONE);
        } else {
            toRight.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Set to true by the first reply with result 0 and never reset; it is only read when the
     * activity is left.
     */
    private boolean isOk=false;

    private void init() {
        tvTopText = ((TextView) findViewById(R.id.plug_titlebar)
                .findViewById(R.id.top_text));
        ((ImageButton) findViewById(R.id.plug_titlebar)
                .findViewById(R.id.top_back))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The title bar back button does the same as onBackPressed: RESULT_OK only
                        // if an item was marked, and the "userloginsuccess" broadcast is sent in
                        // either case.
                        if(isOk){
                            setResult(RESULT_OK);
                        }
                        sendBroadcast(new Intent("userloginsuccess"));
                        finish();
                    }
                });
        toLeft = (ImageView) findViewById(R.id.toleft);
        toRight = (ImageView) findViewById(R.id.toright);
        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	/* 滑动到新的页面，期间会触发的回调 */
            
            public void onPageSelected(final int position) {
                // Keeps currentPage in step with swipes so the arrow buttons move from the page
                // actually shown.
                currentPage = position;
                Knowledge k = knowledges.get(position);
                // The stored user id, or "" when none is saved; the request is sent either way.
                String userId = getCoreApplication().getPreferenceConfig()
                        .getString("user_id", "");
                BaseNetInterface.setKnown(PlugReviewReadActivity.this,
                        k.getId(), userId,
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONObject response) {
                                LogUtil.getLogger().d(response);
                                try {
                                    // result is read as a string so the "-1" check works whether
                                    // the server sends it as a number or as text.
                                    String result = response.isNull("result")
                                            ? ""
                                            : response.getString("result");
                                    String content = response.isNull("content")
                                            ? ""
                                            : response.getString("content");
                                    if (result.equals("-1")) {
                                        CustomToast.showToast(PlugReviewReadActivity.this,
                                                content);
                                        startActivity(new Intent(PlugReviewReadActivity.this, LoginActivity.class));
                                    } else {

                                        // Only result 0, the server's record of it, marks the item
                                        // locally. A missing result reads as "" above, and then
                                        // getInt throws and nothing is marked.
                                        if (response.getInt("result") == 0) {
                                            knowledges.get(position)
                                                    .setStudystatus(1);
                                            // The same list is passed back; what matters is the
                                            // notifyDataSetChanged inside, which rebuilds the
                                            // pages so the learn icon shows status 1.
                                            adapter.refreshAdapter(knowledges);
                                            isOk=true;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure here, including a result that is not a number,
                                    // is only printed; super.onSuccess still runs below.
                                    e.printStackTrace();
                                }
                                super.onSuccess(statusCode, headers, response);
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                            }

                        });
                // Same end-of-list arrow rule as in initData, applied to the newly selected page.
                if (currentPage == 0) {
                    toLeft.setVisibility(View.GONE);
                } else {
                    toLeft.setVisibility(View.VISIBLE);
                }
                if (currentPage == knowledges.size() - 1) {
                    toRight.setVisibility(View.GONE);
                } else {
                    toRight.setVisibility(View.VISIBLE);
                }
            }
            /* 当前页面被滑动过程中触发的回调，arg0为当前页面左侧的页面position */
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Sends the same setKnown request as onPageSelected for one index. Unlike that path, any reply
     * other than "-1" sets the item's status to 1 before result is checked; only the refresh and
     * isOk wait for result 0, so a reply with result 2 marks the item in memory without redrawing
     * it.
     */
    private void setKnow(final int index) {
        String userId = getCoreApplication().getPreferenceConfig().getString(
                "user_id", "");
        BaseNetInterface.setKnown(PlugReviewReadActivity.this,
                knowledges.get(index).getId(), userId,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        LogUtil.getLogger().d(response);
                        try {
                            String result = response.isNull("result") ? ""
                                    : response.getString("result");
                            String content = response.isNull("content") ? ""
                                    : response.getString("content");
                            if (result.equals("-1")) {
                                CustomToast.showToast(PlugReviewReadActivity.this,
                                        content);
                                startActivity(new Intent(PlugReviewReadActivity.this, LoginActivity.class));
                            } else {
                                knowledges.get(index).setStudystatus(1);
                                if (response.getInt("result") == 0) {
                                    adapter.refreshAdapter(knowledges);
                                    isOk=true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                });
    }

    /**
     * The result is set before super.onBackPressed because super finishes the activity, and the
     * result has to be in place before then.
     */
    @Override
    public void onBackPressed() {
        if(isOk){
            setResult(RESULT_OK);
        }
        sendBroadcast(new Intent("userloginsuccess"));
        super.onBackPressed();
    }

    /**
     * Arrow taps move one page; the pre-increment or pre-decrement updates currentPage first, and
     * the onPageSelected that follows sets it to the same value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toleft :
                if (currentPage != 0) {
                    pager.setCurrentItem(--currentPage);
                }
                break;
            case R.id.toright :
                // The last index comes from listViews, which has the same size as knowledges.
                if (currentPage != listViews.size() - 1) {
                    pager.setCurrentItem(++currentPage);
                }
                break;
        }
    }

    /**
     * Serves the prebuilt views from listViews as pages. Each time a page is instantiated, its
     * counter and learn icon are filled in and its content is requested from the server again.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        private ArrayList<Knowledge> knowledges;

        public MyPagerAdapter(List<View> mListViews,
                ArrayList<Knowledge> knowledges) {
            this.mListViews = mListViews;
            this.knowledges = knowledges;
        }

        /**
         * Replaces the list reference and calls the overridden notifyDataSetChanged, which arms
         * getItemPosition to report the pages as stale.
         */
        public void refreshAdapter(ArrayList<Knowledge> knowledges) {
            this.knowledges = knowledges;
            this.notifyDataSetChanged();
        }

        /**
         * Only detaches the view from the pager; it stays in mListViews and is attached again by a
         * later instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the page view at child index 0 and returns the view itself as the page key.
         * Example: position 2 of 5 pages shows "3" and "/5".
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            TextView tvProgress = (TextView) mListViews.get(position)
                    .findViewById(R.id.progress);
            TextView total = (TextView) mListViews.get(position).findViewById(
                    R.id.total);
            tvProgress.setText(String.valueOf(position + 1));
            total.setText("/" + getCount());
            final TextView tvTitle = (TextView) mListViews.get(position)
                    .findViewById(R.id.title);
            final ImageView ivLearn = (ImageView) mListViews.get(position)
                    .findViewById(R.id.learn);
            // Statuses other than 0 and 1 leave whatever icon the reused view already shows.
            if (knowledges.get(position).getStudystatus() == 0) {
                ivLearn.setImageResource(R.drawable.no_learn);
            } else if (knowledges.get(position).getStudystatus() == 1) {
                ivLearn.setImageResource(R.drawable.learn);
            }
            final WebView webView = (WebView) mListViews.get(position)
                    .findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            String userId = getCoreApplication().getPreferenceConfig()
                    .getString("user_id", "");
            // Passes 0L plus the item id and user id; a successful reply carries body.read_TITLE
            // for the title view and body.read_CONTENT as HTML.
            BaseNetInterface.getPlugKnowledgeContent(
                    PlugReviewReadActivity.this, 0L, knowledges.get(position).getId(), userId,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            try {
                                String result = response.isNull("result") ? ""
                                        : response.getString("result");
                                String content = response.isNull("content") ? ""
                                        : response.getString("content");
                                if (result.equals("-1")) {
                                    CustomToast.showToast(PlugReviewReadActivity.this,
                                            content);
                                    startActivity(new Intent(PlugReviewReadActivity.this, LoginActivity.class));
                                } else {
                                    JSONObject body = response
                                            .getJSONObject("body");
                                    String read_TITLE = body.getString("read_TITLE");
                                    String read_CONTENT = body
                                            .getString("read_CONTENT");
                                    tvTitle.setText(read_TITLE);
                                    // The HTML is loaded with no base URL and no history URL, as
                                    // UTF-8 text.
                                    webView.loadDataWithBaseURL(null,
                                            read_CONTENT,
                                            "text/html", "utf-8",
                                            null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                        }

                    });
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity check matches a
            // view to its key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, and restoreState ignores what it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
         * data change.
         */
        private int mChildCount = 0;

        /**
         * Arms the counter with the page count before the base class asks the pager to check its
         * pages.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // Forces the pager to rebuild every page after a data refresh
        @Override
        public int getItemPosition(Object object) {
            // ViewPager asks once for each page it holds. With 5 pages and 3 held, those 3 calls
            // return POSITION_NONE, so the pages are destroyed and built again, and the counter is
            // left at 2.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }
}

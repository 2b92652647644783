/*
 * Builds and shows a toast whose content is a white, HTML-formatted TextView inside a LinearLayout
 * with the circle_bg_hint background, placed at the top, centre or bottom of the screen. The
 * resource-id and plain-string overloads both pass into the four-argument showToast with bottom
 * placement and short duration. The five-argument variant also sets the text alignment inside the
 * bubble, and uses 14sp text with a 400dp width cap. Each call builds new views and a new platform
 * Toast.
 */
package com.telrolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolin.R;
import com.telrolin.util.core.ScreenUtil;

/***
 * 圆角灰色背景的文字提示，可自定义位置（上，中，下）
 *
 *
 */
@SuppressWarnings("deprecation")
public class CustomToast extends Toast {
    private Context context;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 显示一个底部的toast,时间是短
     *
     * @param context        上下文
     * @param resStringParam 资源id
     */
    public static void showToast(Context context, int resStringParam) {
        // The string resource is resolved first, so an unknown id throws from getString before any
        // view is built.
        showToast(context, context.getString(resStringParam));
    }

    /**
     * 显示一个底部的toast,时间是短
     *
     * @param context     上下文
     * @param stringParam Html文本
     */
    public static void showToast(Context context, String stringParam) {
        // Defaults to bottom placement, offset 100dp from the edge, and short duration.
        showToast(context, stringParam, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    /**
     * @param context      上下文
     * @param toastStr     需要提示的文字，支持html
     * @param gravity      重力的变化
     * @param duration     显示时长
     */
    public static void showToast(Context context, String toastStr, int gravity, int duration) {
        // Views are rebuilt on every call. Sizes are given in dp and converted to pixels through
        // ScreenUtil.dip2px, so the bubble keeps its physical size across screen densities.
        LinearLayout topLayout = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setMinimumHeight(ScreenUtil.dip2px(context, 40));//动态设置TextView的高度，该高度最小为40dp，并不代表最终布局高度就是它；
        text.setMinWidth(ScreenUtil.dip2px(context, 100));
        text.setMaxWidth(ScreenUtil.dip2px(context, 200));
        text.setGravity(Gravity.CENTER);
        text.setPadding(ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 5));
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setTextSize(16f);
        // The text is parsed as HTML, so markup such as <b> is rendered and a literal < or & must
        // be escaped by the caller.
        text.setText(Html.fromHtml(toastStr));
        topLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.setBackgroundResource(R.drawable.circle_bg_hint);
        // A plain Toast is created, not a CustomToast; the custom layout is attached to it below
        // with setView.
        Toast toast = new Toast(context);
        // Only these four exact values are handled. A combined value such as Gravity.BOTTOM |
        // Gravity.CENTER_HORIZONTAL matches no case, so setGravity is skipped and the platform's
        // default position applies.
        switch (gravity) {
            case Gravity.BOTTOM:
                //正确的设置data的高度需要将px的高度除以你的密度，这样才能保证默认高度是正确的。
                toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dip2px(context, 100));
                break;
            case Gravity.TOP:
                toast.setGravity(Gravity.TOP, 0, 0);
                break;
            case Gravity.CENTER:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
            case Gravity.CENTER_VERTICAL:
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                break;
        }
        // Any duration other than LENGTH_LONG, including a millisecond count, is turned into
        // LENGTH_SHORT.
        if (duration == Toast.LENGTH_LONG)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(topLayout);
        // An empty string still builds the views but shows nothing.
        if (toastStr.length() > 0) {
            toast.show();
        }
    }

    /**
     *
     * @param context      上下文
     * @param toastStr     toast内部文字
     * @param textGravity  文字位置
     * @param gravity      整个toast的位置
     * @param duration     显示时长
     */
    public static void showToast(Context context, String toastStr, int textGravity, int gravity, int duration) {
        // Built the same way as the four-argument overload, except for the text alignment, a 14sp
        // font and a 400dp maximum width.
        LinearLayout topLayout = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setMinimumHeight(ScreenUtil.dip2px(context, 40));//动态设置TextView的高度，该高度最小为40dp，并不代表最终布局高度就是它；
        text.setMinWidth(ScreenUtil.dip2px(context, 100));
        text.setMaxWidth(ScreenUtil.dip2px(context, 400));
        // A textGravity that matches no case leaves the TextView's default gravity. LEFT and RIGHT
        // also add vertical centring, so a single line sits in the middle of the 40dp minimum
        // height.
        switch (textGravity) {
            case Gravity.CENTER:
                text.setGravity(Gravity.CENTER);
                break;
            case Gravity.TOP:
                text.setGravity(Gravity.TOP);
                break;
            case Gravity.LEFT:
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case Gravity.RIGHT:
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
        text.setPadding(ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 5), ScreenUtil.dip2px(context, 15), ScreenUtil.dip2px(context, 5));
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setTextSize(14f);
        text.setText(Html.fromHtml(toastStr));
        topLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.setBackgroundResource(R.drawable.circle_bg_hint);
        Toast toast = new Toast(context);
        // Placement follows the same rules as the four-argument overload, including the skip for
        // unmatched values.
        switch (gravity) {
            case Gravity.BOTTOM:
                //正确的设置data的高度需要将px的高度除以你的密度，这样才能保证默认高度是正确的。
                toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dip2px(context, 100));
                break;
            case Gravity.TOP:
                toast.setGravity(Gravity.TOP, 0, 0);
                break;
            case Gravity.CENTER:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
            case Gravity.CENTER_VERTICAL:
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                break;
        }
        if (duration == Toast.LENGTH_LONG)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(topLayout);
        if (toastStr.length() > 0) {
            toast.show();
        }
    }
}

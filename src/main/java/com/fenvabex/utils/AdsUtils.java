/*
 * Groups static helpers for ad display: placing a banner at the top or bottom of a RelativeLayout
 * parent from a comma-separated position string, looking up resources by name and turning
 * nine-patch images into drawables, finding the activity and SDK root views, and testing whether
 * the current time falls in configured time-of-day periods or a day range. Both time checks read
 * the clock in the default time zone and parse through shared formatters, so only the fields each
 * pattern holds take part in the comparison.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvabex.R;
import com.fenvabex.modules.ModuleProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AdsUtils {
    private static final DateFormat PERIOD_FORMAT = new SimpleDateFormat("HH:mm", Locale.ROOT);
    private static final DateFormat DAY_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT);

    private AdsUtils(){}

    /**
     * @Deprecated please use {@link GameUtils#startAppActivity(Activity)}
     */
    @Deprecated
    public static void startGameAppActivity(Activity activity){
        // Deprecated entry kept for callers; it only forwards to GameUtils.
        GameUtils.startAppActivity(activity);
    }

    @Deprecated
    public static void startGameAppActivity(Activity activity, Intent intent){
        // Forwards the same way as the one-argument overload, passing only the activity.
        GameUtils.startAppActivity(activity);
    }


    /**
     * 根据配置动态的改变 banner 居顶对齐或者居底对齐（如果存在）
     * 依赖父容器布局为 {@link RelativeLayout}
     * @param positionStandard postion 参数
     */
    public static void changeBannerTopOrBottomAlign(String positionStandard, View bannerView){
        // Only the third field decides placement: "0,0,-1" puts the banner at the top centre,
        // while "0,0,1" or a string with fewer than three fields puts it at the bottom.
        String[] split = positionStandard.split(",");
        boolean bannerTop = false;
        if (split.length >= 3) {
            // banner position 为 -1 顶部居中，否则居底居中
            bannerTop = "-1".equals(split[2]);
        }
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (bannerTop) {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Passing 0 clears the opposite rule, since a rule left from an earlier call would
                // otherwise still apply together with the new one.
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }else {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }
        }
        // Runs even when the parent is not a RelativeLayout, in which case no rule was changed.
        bannerView.requestLayout();
    }

    /**
     * 获取指定资源目录下的资源 id
     * @param name name
     * @param defType defType
     * @return resource id
     */
    public static int findResIDByName(Context context, String name, String defType){
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * 指定名称的 9.PNG 资源转 Drawable
     * @param name 资源名称
     * @param defType 默认类型
     * @return 不是 9.png 时返回 null
     */
    public static NinePatchDrawable res2NinePatchDrawable(Context context, String name, String defType){
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return res2NinePatchDrawable(context, id);
    }

    /**
     * 指定 id 的 9.PNG 资源转 Drawable
     * @param resId 资源 id
     * @return 不是 9.png 时返回 null
     */
    public static NinePatchDrawable res2NinePatchDrawable(Context context, int resId){
        // getNinePatchChunk gives null for an ordinary image and isNinePatchChunk rejects null, so
        // such images reach the log line and return null.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        byte[] chunk = src.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            Rect rect = new Rect();
            // The padding encoded in the chunk fills rect, which becomes the drawable's content
            // padding.
            ResourcesUtils.readPaddingFromChunk(chunk, rect);
            return new NinePatchDrawable(context.getResources(), src, chunk, rect, null);
        }
        LogUtils.W("is not 9.png");
        return null;
    }

    /**
     * 获取 activity 的根布局
     * @return 根布局
     */
    public static FrameLayout getActivityRootViewGroup(Activity activity){
        // Expects the first child of the content view to be a FrameLayout; any other root type
        // fails the cast.
        return (FrameLayout)((ViewGroup)activity.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
    }

    /**
     * 获取 SDK 渲染的根布局
     * @return 根布局
     */
    public static RelativeLayout getSDKViewFrame(){
        // Returns null when the current module activity's layout has no view with this id.
        return (RelativeLayout) ModuleProvider.get()
                .getActivity()
                .findViewById(R.id.sdk_frame);
    }

    /**
     * 是否是指定的时间段
     * @param periods 请使用 | 分割多个分段，每个分段的开始和结束请使用 - 符号连接
     * @return true 在指定的时间内， false 不在指定时间内
     */
    public static boolean matchPeriod(String periods){
        if (periods == null) {
            return false;
        }
        // eg: 18:00-19:00|20:00-21:00
        String[] split = periods.split("\\|");
        for (String period : split) {
            try {
                String[] periodArr = period.split("\\-");
                if (periodArr.length == 2) {
                    // Formatting and reparsing now through HH:mm drops the date and seconds, so it
                    // sits on the same base day as the parsed bounds and only time of day is
                    // compared.
                    Date now = PERIOD_FORMAT.parse(PERIOD_FORMAT.format(new Date()));
                    Date dateBefore = PERIOD_FORMAT.parse(periodArr[0]);
                    Date dateAfter = PERIOD_FORMAT.parse(periodArr[1]);

                    // Both bounds are exclusive: at 18:00 exactly, "18:00-19:00" does not match,
                    // and a range crossing midnight such as "23:00-01:00" never matches because
                    // its end lies before its start.
                    if (now.after(dateBefore) && now.before(dateAfter)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A malformed segment is only logged, and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否在指定的日期内
     * @param day 使用 - 符号分割格式 eg: 2019/01/01-2019/01/02
     * @return true 在指定日期内， false 不在指定日期内
     */
    public static boolean matchDay(String day){
        if (day == null) {
            return false;
        }
        // Dates use slashes so the hyphen can separate start from end; a string that does not
        // split into exactly two parts returns false.
        String[] split = day.split("\\-");
        if (split.length == 2) {
            try {
                // now is cut to the start of today so it can equal a parsed bound.
                Date now = DAY_FORMAT.parse(DAY_FORMAT.format(new Date()));
                Date dateBefore = DAY_FORMAT.parse(split[0]);
                Date dateAfter = DAY_FORMAT.parse(split[1]);

                // Both ends are inclusive, so a range whose start and end are the same day matches
                // for that whole day.
                boolean notBeforeStart = now.equals(dateBefore) || now.after(dateBefore);
                boolean notAfterEnd = now.equals(dateAfter) || now.before(dateAfter);
                return notBeforeStart && notAfterEnd;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

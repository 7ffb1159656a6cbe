/*
 * Tracks live activities through lifecycle callbacks registered once by init, and keeps a list of
 * activity class names whose windows go immersive with the navigation bar hidden. finishAll and
 * exitApp act on the tracked list, so they only see activities created after init ran. Hiding is
 * applied on each resume and again whenever system UI visibility changes, so the bar is hidden
 * again after the system shows it.
 */
package com.fenvabex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Application 的辅助类，主要用于管理 activity
 */
@SuppressLint("StaticFieldLeak")
public final class AppHelper {
    /**
     * Holds each activity until onActivityDestroyed removes it or finishAll clears the list.
     */
    private static final List<Activity> activeActivities = new ArrayList<>();
    private static final List<String> needHideNavigationBarClasses = new ArrayList<>();

    public static void init(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added in creation order; this same list is what finishAll walks.
                activeActivities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activeActivities.remove(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // onCreate 之后才取 decorView, 以免先于页面的 requestWindowFeature 装载 decor
                activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> hideActivityNavigation(activity));
                hideActivityNavigation(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });
    }

    // utils
    public static void finishAll(){
        for (Activity activity : activeActivities) {
            activity.finish();
        }
        // finish only schedules destruction, so the list is cleared here; later
        // onActivityDestroyed removals then find nothing and change nothing.
        activeActivities.clear();
    }

    public static void exitApp(){
        finishAll();
        // Ends the current process right after each tracked activity was asked to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void hideActivityNavigation(Activity activity) {
        // Matches the fully qualified class name exactly, so a registered simple name never
        // matches.
        String className = activity.getComponentName().getClassName();
        for (String needHideClass : needHideNavigationBarClasses) {
            if (needHideClass.equals(className)) {
                hideNavigation(activity.getWindow());
                break;
            }
        }
    }

    public static void addNeedHideNavigationBarClass(String className) {
        needHideNavigationBarClasses.add(className);
    }

    public static void addNeedHideNavigationBarClass(String... classNames){
        // Duplicates are kept; removeNeedHideNavigationBarClass removes one occurrence per call.
        needHideNavigationBarClasses.addAll(Arrays.asList(classNames));
    }

    public static void removeNeedHideNavigationBarClass(String className) {
        needHideNavigationBarClasses.remove(className);
    }

    @SuppressWarnings("unused")
    private static void hideNavigation(Activity activity){
        hideNavigation(activity.getWindow());
    }

    private static void hideNavigation(Window window) {
        View decorView = window.getDecorView();
        // Immersive sticky mode exists from API 19, so older devices keep their navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}

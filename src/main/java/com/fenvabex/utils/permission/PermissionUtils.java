/*
 * Builds a runtime permission request through chained setters, then start() picks one of three
 * paths. If everything is already held, the result is reported at once; otherwise an optional
 * rationale is shown for the permissions that need explaining, or the request goes to
 * PermissionActivity. Every path ends in dispatchResult, which rechecks each permission and calls
 * onGranted only when all are held, and onDenied with the missing ones otherwise.
 */
package com.fenvabex.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查与申请（申请由透明的 {@link PermissionActivity} 完成）.
 * <pre>
 * PermissionUtils.with(activity).runtime().permission(...)
 *         .rationale(...).onDenied(...).onGranted(...).start();
 * </pre>
 */
public final class PermissionUtils {

    /** 申请结果：已授予或被拒绝的权限. */
    public interface Action {
        /**
         * Receives the full list when all are granted, or only the denied ones otherwise.
         */
        void onAction(List<String> permissions);
    }

    /** 向用户说明为什么需要权限，之后继续 (execute) 或放弃 (cancel) 申请. */
    public interface Rationale {
        /**
         * Must end by calling executor.execute() or cancel(); if it calls neither, no result is
         * delivered.
         */
        void showRationale(Context context, List<String> permissions, RequestExecutor executor);
    }

    public interface RequestExecutor {
        void execute();

        void cancel();
    }

    private PermissionUtils() {
    }

    /**
     * True only if every listed permission is granted; with no permissions it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static final class Options {
        private final Activity activity;

        private Options(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest runtime() {
            return new RuntimeRequest(activity);
        }
    }

    public static final class RuntimeRequest implements RequestExecutor {
        private final Activity activity;
        /**
         * Defaults to empty, so start() without permission(...) calls onGranted at once with an
         * empty list.
         */
        private String[] permissions = new String[0];
        private Rationale rationale;
        private Action granted;
        private Action denied;

        private RuntimeRequest(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest permission(String... permissions) {
            // Replaces any earlier list rather than adding to it.
            this.permissions = permissions;
            return this;
        }

        public RuntimeRequest rationale(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public RuntimeRequest onGranted(Action granted) {
            this.granted = granted;
            return this;
        }

        public RuntimeRequest onDenied(Action denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            // When everything is already held, nothing is shown and no page opens.
            if (hasPermissions(activity, permissions)) {
                dispatchResult();
                return;
            }
            List<String> explain = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions the system says need an explanation go to the rationale, so a
                // request with none goes straight to execute().
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    explain.add(permission);
                }
            }
            // Without a rationale, or with nothing to explain, the request proceeds directly.
            if (rationale != null && !explain.isEmpty()) {
                rationale.showRationale(activity, explain, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            // Passes the whole list, including permissions already held; the outcome is read back
            // through dispatchResult after the page closes.
            PermissionActivity.request(activity, permissions, this::dispatchResult);
        }

        @Override
        public void cancel() {
            // Cancelling still reports a result, so onDenied hears about the permissions that stay
            // missing.
            dispatchResult();
        }

        private void dispatchResult() {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // Each permission is checked on its own; e.g. CAMERA granted and a second permission
            // refused calls onDenied with just the second.
            for (String permission : permissions) {
                (hasPermissions(activity, permission) ? grantedList : deniedList).add(permission);
            }
            // Only one callback runs per dispatch, and if that callback is null nothing is
            // reported.
            if (deniedList.isEmpty()) {
                if (granted != null) granted.onAction(grantedList);
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }
}

/*
 * Every overload ends in Toast.makeText with the application context from the static initializer,
 * defaulting to LENGTH_SHORT. The formatting overloads build the text with String.format first.
 */
package com.fenvabex.utils;

import android.app.Application;
import android.widget.Toast;

import com.fenvabex.modules.ModuleProvider;

public final class ToastUtils {
    

    private static Application application;
    
    static {
        application = ModuleProvider.get().application;
    }

    public static void show(int id) {
        show(id, Toast.LENGTH_SHORT);
    }

    public static void show(int id, Object[] args) {
        show(id, args, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String format, Object... args) {
        show(String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(String format, Object[] args, int duration) {
        show(String.format(format, args), duration);
    }

    public static void show(int id, Object[] args, int duration) {
        // The resource string is the format. A missing resource, or too few or wrongly typed
        // arguments, throws before anything is shown.
        String text = String.format(application.getResources().getString(id), args);
        show(text, duration);
    }

    public static void show(CharSequence text, int duration) {
        Toast.makeText(application, text, duration).show();
    }

    public static void show(int id, int duration) {
        // Passing the id lets Toast resolve the string itself, so no formatting is applied.
        Toast.makeText(application, id, duration).show();
    }
}

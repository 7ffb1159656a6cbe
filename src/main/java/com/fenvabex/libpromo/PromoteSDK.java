/*
 * Holds the application context and debug flag shared by the promotion code, and downloads
 * promotion data files, turning each JSON reply into a model object. init must run before anything
 * reads getContext. loadData calls back on the main thread through HttpUtils, and only when both
 * the download and the parsing succeed.
 */
package com.fenvabex.libpromo;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;

import java.io.IOException;

public final class PromoteSDK {

    /**
     * Reads and writes private fields directly, so the model classes need no setters, and skips
     * JSON keys they do not declare.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static Context sContext;
    private static boolean sDebug;

    private PromoteSDK() {}

    public static void setDebugModule(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    interface DataCallback<T> {
        void onLoaded(T data);
    }

    /**
     * 从推广服务器读取数据文件，在主线程回调
     */
    static <T> void loadData(String file, Class<T> type, DataCallback<T> callback) {
        HttpUtils.getInstance().get("", Constants.PROMOTE_URL + file, new HttpRequest.ClientBuilder().build(), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // On a download or parse failure the callback is never invoked; the problem is
                // only logged.
                try {
                    callback.onLoaded(MAPPER.readValue(response, type));
                } catch (IOException e) {
                    Log.w("PromoteAd", "Promote data " + file + " parse failed. " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.w("PromoteAd", "Promote data " + file + " load failed. " + t);
            }
        });
    }
}

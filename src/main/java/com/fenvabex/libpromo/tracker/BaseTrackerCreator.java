/*
 * Template for one promotion tracking call: a subclass builds the request bean, and start
 * serializes it to JSON and posts it to the track endpoint. Each creator receives the
 * PromoteTracker that supplies device and app details.
 */
package com.fenvabex.libpromo.tracker;

import android.util.Log;

import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;

/**
 * 统计请求：子类填写请求内容，{@link #start()} 发送到统计服务器
 */
public abstract class BaseTrackerCreator {

    protected final PromoteTracker tracker;

    protected BaseTrackerCreator(PromoteTracker tracker) {
        this.tracker = tracker;
    }

    protected abstract TrackerRequestBean createRequest();

    public void start() {
        // createRequest runs once per start, so calling start twice sends two separate events.
        final TrackerRequestBean bean = createRequest();
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addBodyParams(JacksonUtils.beanAsString(bean))
                .build();
        HttpUtils.getInstance().post("", Constants.PROMOTE_URL + "track", request, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Successes are logged only in debug mode, while failures are always logged with
                // the action type; there is no retry.
                if (PromoteSDK.isDebug()) {
                    Log.d("PromoteAd", "Promote track success. " + bean);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.w("PromoteAd", "Promote track failed. " + bean.getActionType() + " " + t);
            }
        });
    }
}

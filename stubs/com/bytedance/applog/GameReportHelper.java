// Stand-in for ByteDance AppLog's game events (com.bytedance.applog.GameReportHelper):
// builds the register and purchase events and reports them through AppLog.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3("register", params);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess ? "yes" : "no");
            params.put("currency_amount", currencyAmount);
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3("purchase", params);
    }
}

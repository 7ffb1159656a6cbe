/*
 * Asks the user about each TLS certificate error in a WebView. An alert offers continue, which
 * proceeds with the load, or cancel, which aborts it.
 */
package com.fenvabex.dialog;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.fenvabex.R;

public class SSLWarningWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // This is the AppCompat builder, so the WebView's context needs an AppCompat theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(R.string.dialog_button_continue, (dialog, which) -> handler.proceed());
        builder.setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> handler.cancel());
        // The back key or an outside touch also cancels, so the handler gets an answer even
        // without a button press.
        builder.setOnCancelListener(dialog -> handler.cancel());
        builder.create().show();
    }

}

/*
 * WebView that forwards page load progress, from 0 to 100, to a WebProgress bar.
 */
package com.fenvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 带加载进度条的 WebView
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressView(WebProgress progressView) {
        // Replaces any WebChromeClient set earlier, so a client set before this call is lost.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
            }
        });
    }
}

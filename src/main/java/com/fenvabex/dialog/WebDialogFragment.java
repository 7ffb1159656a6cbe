/*
 * Full-screen dialog that shows a title bar and a WebView loading a URL, with a progress bar tied
 * to the page load. Title and URL travel in the fragment arguments, so they are available again
 * after the system recreates the fragment, and the WebView is stopped and destroyed when the
 * fragment is destroyed.
 */
package com.fenvabex.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvabex.R;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.view.ProgressWebView;
import com.fenvabex.view.WebProgress;

/**
 * 应用内网页窗口（"|||" 链接）
 */
public class WebDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    private ProgressWebView webView;

    public static void show(FragmentManager manager, String title, String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        // Shown under the tag "web_dialog".
        fragment.show(manager, "web_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrivacyDialog_Theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_detail_page, container, false);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(getArguments().getString(KEY_TITLE));
        view.findViewById(R.id.tv_back).setOnClickListener(v -> dismiss());

        WebProgress progressBar = view.findViewById(R.id.web_progress);
        progressBar.setColor("#FFA000");
        webView = view.findViewById(R.id.web);
        webView.setProgressView(progressBar);
        // JavaScript is enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SSLWarningWebViewClient());
        webView.loadUrl(getArguments().getString(KEY_URL));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is set here, after super.onStart, to fill the screen in both directions, and
        // the navigation bar is hidden again each time the dialog starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            GameUtils.hideWindowNavigationBar(window);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if the view was never created, e.g. when destroyed before onCreateView.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}

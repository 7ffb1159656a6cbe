/*
 * Presents the privacy agreement in one of two modes, chosen by the DIALOG_TYPE argument. The
 * first is a centered summary with agree and reject buttons; the second is a full-screen detail
 * page that loads the policy in a WebView. The public show always opens the summary, and a
 * clickable span in it opens a second instance in detail mode with no callback. Agree and reject
 * report ACTION_AGREED_AGREEMENT or ACTION_REJECT_AGREEMENT to IPrivacyAgreementCallback and then
 * dismiss, while the detail page has only a back button. onStart sizes the window for the mode and
 * hides the navigation bar, and onDestroy tears down the WebView if one was created.
 */
package com.fenvabex.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvabex.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.view.ProgressWebView;
import com.fenvabex.view.WebProgress;

public class PrivacyDialogFragment extends DialogFragment {
    /**
     * Set only in detail mode. It stays null for the summary, and that null is what onDestroy
     * checks.
     */
    private ProgressWebView webView;

    private String channel;
    private IPrivacyAgreementCallback mPrivacyCallback;

    /**
     * Argument key: 0 selects the summary and DIALOG_AGREEMENT_DETAIL_PAGE (1) selects the detail
     * page.
     */
    private static final String DIALOG_TYPE = "dialog.type";
    private static final int DIALOG_AGREEMENT_DETAIL_PAGE = 1;

    {
        // Runs on every construction, including when the system recreates the fragment, and reads
        // the channel through MetaDataUtils.
        channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
    }

    public static void show(FragmentManager manager, IPrivacyAgreementCallback callback) {
        show(manager, 0, callback);
    }

    /**
     * The dialog type goes into the arguments, so it survives recreation; the callback is only a
     * field and does not survive, which onAttach makes up for.
     */
    private static void show(FragmentManager manager, int dialogType, IPrivacyAgreementCallback callback) {
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.setPrivacyCallback(callback);

        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_TYPE, dialogType);
        fragment.setArguments(bundle);

        fragment.show(manager, "privacy_detail");
    }

    private void setPrivacyCallback(IPrivacyAgreementCallback callback) {
        mPrivacyCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 系统重建后回调已丢失：由实现了回调的宿主接收用户的选择
        if (mPrivacyCallback == null && context instanceof IPrivacyAgreementCallback) {
            mPrivacyCallback = (IPrivacyAgreementCallback) context;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the back key and outside touches cannot close the dialog; the user
        // has to use its own buttons.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrivacyDialog_Theme);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The default of 0 means summary mode.
        int dialogType = getArguments().getInt(DIALOG_TYPE, 0);

        if (dialogType == DIALOG_AGREEMENT_DETAIL_PAGE) {
            view = inflater.inflate(R.layout.dialog_privacy_detail_page, container);
            TextView back = view.findViewById(R.id.tv_back);
            back.setOnClickListener(v -> dismiss());
            WebProgress progressBar = view.findViewById(R.id.web_progress);
            progressBar.setColor("#FFA000");
            webView = view.findViewById(R.id.web);
            webView.setProgressView(progressBar);

            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            // JavaScript is enabled for the policy page, and onDestroy turns it off again before
            // destroying the view.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);

            // SSL errors on the page go through the prompt from SSLWarningWebViewClient, and every
            // navigation is loaded inside this same WebView.
            webView.setWebViewClient(new SSLWarningWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(request.getUrl().toString());
                    } else {
                        view.loadUrl(request.toString());
                    }
                    // Returning true tells WebView that this method has handled the navigation,
                    // because loadUrl has already been called.
                    return true;
                }
            });

            webView.loadUrl("https://www.game-vendor.example/showPrivacyPolicyZh");
        } else {
            view = inflater.inflate(R.layout.dialog_privacy, container);

            TextView tvContent = view.findViewById(R.id.tv_content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the one-argument
                // fromHtml.
                tvContent.setText(Html.fromHtml(getString(R.string.privacy_text_content), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvContent.setText(Html.fromHtml(getString(R.string.privacy_text_content)));
            }
            // Lets the converted HTML scroll inside its TextView.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView tvUrlContent = view.findViewById(R.id.tv_url_content);

            ClickableSpan detailSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toPrivacyAgreementDetailPage();
                }
            };

            SpannableString urlContent = new SpannableString(getActivity().getString(R.string.privacy_text_url_content));
            // The span covers characters 6 to 13 of privacy_text_url_content. setSpan throws
            // IndexOutOfBoundsException if the string is shorter than 14 characters, so every
            // locale's text must keep the link at those positions.
            urlContent.setSpan(detailSpan, 6, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            urlContent.setSpan(new ForegroundColorSpan(Color.parseColor("#0066cc")), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent
            // highlight set below hides the pressed colour.
            tvUrlContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvUrlContent.setText(urlContent);
            tvUrlContent.setHighlightColor(Color.TRANSPARENT);

            TextView tvAgree = view.findViewById(R.id.tv_ok);
            tvAgree.setOnClickListener(v -> agreedAgreement());

            TextView tvDenied = view.findViewById(R.id.tv_no);
            tvDenied.setOnClickListener(v -> rejectAgreement());
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // The navigation bar is hidden before the size is set, and the helper ignores a null
        // window.
        hideNavigationBar(window);

        Bundle arguments = getArguments();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The detail page fills the screen. The summary is centered at 342 by 297, with those
            // values passed through ConvertUtils.dip2px.
            if (arguments.getInt(DIALOG_TYPE, 0) == DIALOG_AGREEMENT_DETAIL_PAGE) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ConvertUtils.dip2px(342);
                lp.height = ConvertUtils.dip2px(297);
                lp.gravity = Gravity.CENTER;
            }
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Scripts are disabled and loading is stopped before the history is cleared and the
            // view is destroyed; the WebView must not be used after destroy.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The callback may be null, for example after recreation inside a host that does not implement
     * the interface; dismiss still runs.
     */
    private void agreedAgreement() {
        if (mPrivacyCallback != null) {
            mPrivacyCallback.onAction(ACTION_AGREED_AGREEMENT);
        }
        dismiss();
    }

    private void rejectAgreement() {
        if (mPrivacyCallback != null) {
            mPrivacyCallback.onAction(ACTION_REJECT_AGREEMENT);
        }
        dismiss();
    }

    private void toPrivacyAgreementDetailPage() {
        // Opens a second fragment on top with no callback. The summary stays underneath and is
        // visible again once the back button dismisses the detail page.
        show(getFragmentManager(), DIALOG_AGREEMENT_DETAIL_PAGE, null);
    }

    private static void hideNavigationBar(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            // IMMERSIVE_STICKY exists from API 19 (KITKAT), so older devices keep their bars. In
            // sticky mode a swipe shows the bars briefly, and then they hide again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }


    /**
     * Values passed to onAction, one for each choice the user makes.
     */
    public static final int ACTION_AGREED_AGREEMENT = 1;
    public static final int ACTION_REJECT_AGREEMENT = 2;

    public interface IPrivacyAgreementCallback {
        void onAction(int action);
    }
}

/*
 * Shows a fixed-size dialog that cannot be cancelled, in which the player enters a gift code and
 * submits it over HTTP for verification. The input view stores the finished code in the content
 * field. The confirm button reads that field, posts it with a version parameter, and reports
 * progress through OnStatusChangeListener as START, then SUCCESS or FAILURE. The status field of
 * the reply picks one of three result alerts. Only the OK button on the success alert closes this
 * dialog, so after a failed code the dialog stays open for another try.
 */
package com.fenvabex.dialog;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fenvabex.R;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.view.GiftCodeInputView;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeDialogFragment extends BaseDialogFragment {

    private static final String TAG = GiftCodeDialogFragment.class.getSimpleName();

    /**
     * Creates the fragment, attaches the listener before showing it, and adds it under the tag
     * "gift_code". The listener is held only as a field, so a fragment that the system recreates
     * has no listener and skips the status callbacks.
     */
    public static void show(FragmentManager fragmentManager, OnStatusChangeListener onStatusChangeListener) {
        GiftCodeDialogFragment fragment = new GiftCodeDialogFragment();
        fragment.setOnStatusChangeListener(onStatusChangeListener);
        fragment.show(fragmentManager, "gift_code");
    }

    private OnStatusChangeListener mOnStatusChangeListener;

    private void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        mOnStatusChangeListener = onStatusChangeListener;
    }

    /**
     * Holds the last code that the input view reported as complete. It stays null until then, and
     * verifyGiftCode rejects it as empty.
     */
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot close this dialog; only the close button or the
        // OK button on a success alert does.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_api_dialog_gift_code, container, false);

        ImageButton close = view.findViewById(R.id.bt_close);
        close.setOnClickListener(v -> dismiss());
        ImageButton confirm = view.findViewById(R.id.bt_confirm);
        confirm.setOnClickListener(v -> verifyGiftCode());

        GiftCodeInputView inputView = view.findViewById(R.id.cus_input);
        // The code is only stored here; it is submitted when the confirm button is pressed.
        inputView.setOnCompleteListener((code) -> {
            this.content = code;
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width and height are given as 306 by 200, passed through ConvertUtils.dip2px, and
            // applied each time the fragment starts.
            lp.width = ConvertUtils.dip2px(306);
            lp.height = ConvertUtils.dip2px(200);
            window.setAttributes(lp);
        }
    }

    /**
     * Rejects a null or empty code with a toast. Otherwise it sends START, posts the code, and
     * maps the reply to a result alert and a final status. The replies may arrive after the
     * fragment is gone; showResultDialog checks isAdded for that case.
     */
    private void verifyGiftCode() {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getString(R.string.game_api_redeem_code_illegal),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Log.d(TAG, "gift code is " + content);

        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("version", "1.0")
                .addUrlParams("code", content)
                .build();

        // START is sent before the request, so every later SUCCESS or FAILURE follows it.
        if (mOnStatusChangeListener != null){
            mOnStatusChangeListener.onStatusChange(STATUS_VERIFY_START);
        }

        HttpUtils.getInstance().post("", "https://redeem.game-vendor.example/api/codes", request, new StringCallback() {
            @Override
            public void onSuccess(@NonNull String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException when status is missing or is not a number, and
                    // that lands in the catch below.
                    int status = object.getInt("status");
                    if (status == 1) { //successful
                        showResultDialog(R.string.game_api_gift_code_verify_success, R.string.game_api_unlock_game_content);
                        if (mOnStatusChangeListener != null) {
                            mOnStatusChangeListener.onStatusChange(STATUS_VERIFY_SUCCESS);
                        }
                        // Returning here stops the FAILURE notification below from firing after a
                        // success.
                        return;
                    }

                    // Any status other than 1 or 2, for example 0 or 3, falls to the invalid-code
                    // alert.
                    if (status == 2) { //already used
                        showResultDialog(R.string.game_api_gift_code_verify_failure, R.string.game_api_gift_code_already_used);
                    } else { // invalid
                        showResultDialog(R.string.game_api_gift_code_verify_failure, R.string.game_api_gift_code_invalid);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed only logs the raw text and shows no alert, but
                    // it still falls through to FAILURE.
                    Log.e(TAG, "gift code verify failure. result error (" + response + ")");
                }

                if (mOnStatusChangeListener != null) {
                    mOnStatusChangeListener.onStatusChange(STATUS_VERIFY_FAILURE);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable e) {
                // On a transport failure, unlike a bad reply, FAILURE is reported first and then
                // the request-error alert is shown.
                Log.e(TAG, "gift code verify failure.");
                if (mOnStatusChangeListener != null) {
                    mOnStatusChangeListener.onStatusChange(STATUS_VERIFY_FAILURE);
                }
                showResultDialog(R.string.game_api_gift_code_verify_failure, R.string.game_api_gift_code_request_error);
            }
        });
    }

    private void showResultDialog(@StringRes int title, @StringRes int message) {
        if (!isAdded()) { // 应答到达前对话框已关闭：不再显示结果
            return;
        }
        // Success is inferred from the title resource, so game_api_gift_code_verify_success must
        // be passed as the title only for a successful redemption.
        final boolean success = title == R.string.game_api_gift_code_verify_success;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.game_api_ok, (dialogInterface, which) -> {
                    // On failure, OK only closes the alert and leaves the gift code dialog open,
                    // so the user can edit the code and submit it again.
                    if (success) {
                        dismiss();
                    }
                });
        AlertDialog dialog = builder.show();
        GameUtils.hideWindowNavigationBar(dialog.getWindow());
    }


    /**
     * These values go to onStatusChange. Each attempt sends START = 1 before the request, then
     * exactly one of SUCCESS = 2 or FAILURE = 3.
     */
    public static final int STATUS_VERIFY_START = 1;
    public static final int STATUS_VERIFY_SUCCESS = 2;
    public static final int STATUS_VERIFY_FAILURE = 3;

    public interface OnStatusChangeListener {
        void onStatusChange(int status);
    }
}

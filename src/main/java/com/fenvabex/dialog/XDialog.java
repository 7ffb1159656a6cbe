/*
 * A configurable dialog fragment. XDialog.Builder fills an XDialogController.DialogParams and
 * hands it to the fragment in create. Without a custom layout, the fragment builds a native
 * AlertDialog with up to three buttons. With a custom layout, it inflates the layout, fills views
 * that have known ids from the params, and then calls an optional bind listener. Button, cancel
 * and dismiss events are forwarded to the listeners in the params, with this fragment passed as
 * the dialog. The params exist only in memory, so an instance recreated by the system dismisses
 * itself in onCreate.
 */
package com.fenvabex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fenvabex.R;
import com.fenvabex.utils.GameUtils;

public class XDialog extends DialogFragment implements XDialogInterface {

    private XDialogController.DialogParams dialogParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogParams == null) { // 系统重建时参数（含回调）已丢失：关闭此对话框
            setDialogParams(new XDialogController.DialogParams(getActivity()));
            dismiss();
        }
        // The DialogParams default is true.
        setCancelable(dialogParams.mCancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A value of zero or less means no custom layout. onCreateView uses the opposite test, so
        // the native dialog and the inflated layout never both build the content.
        if (dialogParams.customViewResId <= 0) {
            return createNativeDialog();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (dialogParams.customViewResId > 0) {
            return inflater.inflate(dialogParams.customViewResId, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the native path, super.onCreateView gives no view, so binding only happens for an
        // inflated custom layout.
        if (view != null) {
            bindDefaultView(view);

            if (dialogParams.mOnBindViewListener != null) {
                dialogParams.mOnBindViewListener.onBindView(view);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            // The window stays non-focusable from here until onStart has hidden the navigation
            // bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            GameUtils.hideWindowNavigationBar(window);
            // Cleared after the bar is hidden, so the dialog can take input again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is followed by a dismiss, so on the back key or an outside touch both the
        // cancel listener and the dismiss listener fire.
        if (dialogParams.mOnCancelListener != null) {
            dialogParams.mOnCancelListener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogParams.mOnDismissListener != null) {
            dialogParams.mOnDismissListener.onDismiss(this);
        }
    }


    /**
     * Each of the four ids is optional in the custom layout. A view is changed only when it exists
     * and the matching text in the params is non-empty; otherwise the layout keeps its own text. A
     * button without text gets no click handler. A click only calls the listener and nothing here
     * dismisses, so the listener must call dismiss to close the dialog.
     */
    private void bindDefaultView(View view) {
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView positive = view.findViewById(R.id.dialog_positive);
        TextView negative = view.findViewById(R.id.dialog_negative);

        if (title != null && !TextUtils.isEmpty(dialogParams.mTitle)) {
            title.setText(dialogParams.mTitle);
        }

        if (message != null && !TextUtils.isEmpty(dialogParams.mMessage)) {
            message.setText(dialogParams.mMessage);
        }

        if (positive != null && !TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
            positive.setText(dialogParams.mPositiveButtonText);
            positive.setOnClickListener(v -> {
                if (dialogParams.mPositiveButtonListener != null) {
                    dialogParams.mPositiveButtonListener.onClick(XDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        if (negative != null && !TextUtils.isEmpty(dialogParams.mNegativeButtonText)) {
            negative.setText(dialogParams.mNegativeButtonText);
            negative.setOnClickListener(v -> {
                if (dialogParams.mNegativeButtonListener != null) {
                    dialogParams.mNegativeButtonListener.onClick(XDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

    }

    /**
     * Button texts that were never set are null, and AlertDialog hides buttons with empty text, so
     * only configured buttons appear. Listeners receive this fragment and AlertDialog's which
     * value, and AlertDialog closes itself after any button click.
     */
    private Dialog createNativeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogParams.mContext);
        builder.setTitle(dialogParams.mTitle);
        builder.setMessage(dialogParams.mMessage);
        builder.setPositiveButton(dialogParams.mPositiveButtonText, (dialog, which) -> {
            if (dialogParams.mPositiveButtonListener != null) {
                dialogParams.mPositiveButtonListener.onClick(XDialog.this, which);
            }
        });

        builder.setNegativeButton(dialogParams.mNegativeButtonText, (dialog, which)-> {
            if (dialogParams.mNegativeButtonListener != null) {
                dialogParams.mNegativeButtonListener.onClick(XDialog.this, which);
            }
        });

        builder.setNeutralButton(dialogParams.mNeutralButtonText, (dialog, which) -> {
            if (dialogParams.mNeutralButtonListener != null) {
                dialogParams.mNeutralButtonListener.onClick(XDialog.this, which);
            }
        });

        return builder.create();
    }

    /**
     * An Activity is required because DialogParams casts its context to Activity to get the
     * fragment manager.
     */
    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    private void setDialogParams(XDialogController.DialogParams dialogParams) {
        this.dialogParams = dialogParams;
    }

    public static class Builder {
        /**
         * create hands this same object to every dialog it builds, so setters called afterwards
         * also change dialogs that were already created.
         */
        private XDialogController.DialogParams dialogParams;

        public Builder(Activity activity) {
            dialogParams = new XDialogController.DialogParams(activity);
            // The tag used when setDialogTag is not called.
            dialogParams.tag = "dialogTag";
        }

        public Builder setDialogTag(String tag) {
            dialogParams.tag = tag;
            return this;
        }

        public Builder setDialogView(int customViewResId) {
            dialogParams.customViewResId = customViewResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialogParams.mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            dialogParams.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialogParams.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final XDialogInterface.OnClickListener listener) {
            dialogParams.mPositiveButtonText = text;
            dialogParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * The text is resolved from the resource when this method is called, using the activity's
         * context.
         */
        public Builder setPositiveButton(@StringRes int resId, final XDialogInterface.OnClickListener listener) {
            dialogParams.mPositiveButtonText = dialogParams.mContext.getText(resId);
            dialogParams.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final XDialogInterface.OnClickListener listener) {
            dialogParams.mNegativeButtonText = text;
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int resId, final XDialogInterface.OnClickListener listener) {
            dialogParams.mNegativeButtonText = dialogParams.mContext.getText(resId);
            dialogParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final XDialogInterface.OnClickListener listener) {
            dialogParams.mNeutralButtonText = text;
            dialogParams.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int resId, final XDialogInterface.OnClickListener listener) {
            dialogParams.mNeutralButtonText = dialogParams.mContext.getText(resId);
            dialogParams.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setOnCancelListener(XDialogInterface.OnCancelListener listener) {
            dialogParams.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(XDialogInterface.OnDismissListener listener) {
            dialogParams.mOnDismissListener = listener;
            return this;
        }

        public XDialog create() {
            XDialog xDialog = new XDialog();
            xDialog.setDialogParams(dialogParams);
            return xDialog;
        }

        public XDialog show() {
            XDialog dialog = create();
            // Uses the android.app FragmentManager taken from the activity when the Builder was
            // constructed.
            dialog.show(dialogParams.fragmentManager, dialogParams.tag);
            return dialog;
        }
    }
}

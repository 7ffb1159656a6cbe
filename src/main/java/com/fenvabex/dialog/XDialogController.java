/*
 * Holds DialogParams, the mutable settings that XDialog.Builder fills in and that XDialog reads
 * when it builds and binds its dialog.
 */
package com.fenvabex.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

public class XDialogController {

    public static class DialogParams {
        public final Context mContext;
        public final LayoutInflater mInflater;
        public final FragmentManager fragmentManager;

        public String tag;
        public int customViewResId;
        /**
         * Dialogs are cancelable unless the builder changes this. The other fields start as null
         * or 0, which means no custom layout and no buttons.
         */
        public boolean mCancelable = true;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public XDialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public XDialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public XDialogInterface.OnClickListener mNeutralButtonListener;

        public XDialogInterface.OnCancelListener mOnCancelListener;
        public XDialogInterface.OnDismissListener mOnDismissListener;

        public XDialogInterface.OnBindViewListener mOnBindViewListener;

        /**
         * The context must be an Activity, because the cast throws ClassCastException otherwise.
         * The fragment manager and the inflater are taken from it once, here.
         */
        public DialogParams(Context context) {
            mContext = context;
            fragmentManager = ((Activity) context).getFragmentManager();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void apply(XDialogController dialog) {
        }
    }
}

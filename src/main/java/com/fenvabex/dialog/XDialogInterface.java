/*
 * Declares the callback types for XDialog dismissal, cancellation, view binding and button clicks,
 * plus the button identifiers that can be passed as which.
 */
package com.fenvabex.dialog;

import android.view.View;

public interface XDialogInterface {

    interface OnDismissListener{
        void onDismiss(XDialog xDialog);
    }

    interface OnCancelListener{
        void onCancel(XDialog xDialog);
    }

    interface OnBindViewListener{
        void onBindView(View view);
    }

    interface OnClickListener{
        void onClick(XDialogInterface xDialogInterface,int which);
    }

    /**
     * Button ids for the which argument of OnClickListener.onClick, three distinct negative values
     * from -1 to -3.
     */
    int BUTTON_POSITIVE = -1;
    int BUTTON_NEGATIVE = -2;
    int BUTTON_NEUTRAL = -3;
}

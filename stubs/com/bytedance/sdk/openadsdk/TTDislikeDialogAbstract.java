// Stand-in for the Pangle ad SDK custom dislike dialog base (com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract).
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}

/*
 * Shows a simple message alert for an Activity. showDialog packs the title, message and optional
 * button labels into the fragment arguments, and onCreateDialog rebuilds the AlertDialog from
 * them, so the content survives if the fragment is recreated.
 */
package com.fenvabex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class NormalDialogFragment extends BaseDialogFragment {

    /**
     * With no button texts, the alert shows only the title and the message.
     */
    public static void showDialog(Activity activity, String title, String content) {
        showDialog(activity, title, content, null, null);
    }

    public static void showDialog(Activity activity, String title, String content, String pButtonTxt, String nButtonTxt) {
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("pButtonTxt", pButtonTxt);
        // A null label is stored as null, and onCreateDialog reads that as "no button".
        bundle.putString("nButtonTxt", nButtonTxt);

        dialogFragment.setArguments(bundle);

        dialogFragment.show(activity.getFragmentManager(), "normal-dialog");
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);

            builder.setTitle(arguments.getString("title"));

            builder.setMessage(arguments.getString("content"));

            String pButtonTxt = arguments.getString("pButtonTxt");
            // The buttons get no listener. AlertDialog closes itself when a button is tapped, so
            // each button only dismisses the alert.
            if (pButtonTxt != null) {
                builder.setPositiveButton(pButtonTxt, null);
            }

            String nButtonTxt = arguments.getString("nButtonTxt");
            if (nButtonTxt != null) {
                builder.setNegativeButton(nButtonTxt, null);
            }

            return builder.create();
        }

        // This is reached only when the fragment was created without arguments, that is, not
        // through showDialog; the base class then builds a plain dialog.
        return super.onCreateDialog(savedInstanceState);
    }


}

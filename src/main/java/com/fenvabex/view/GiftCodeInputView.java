/*
 * Text field that passes its trimmed text to a listener after every edit. The listener fires on
 * each change, not only when a code is finished.
 */
package com.fenvabex.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 兑换码输入框，输入变化时回调当前兑换码
 */
public class GiftCodeInputView extends EditText {

    private OnCompleteListener mOnCompleteListener;

    public GiftCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once in the constructor; the listener field is read on each change, so it can
        // be set or replaced later.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnCompleteListener != null) {
                    // Leading and trailing whitespace is removed, e.g. " AB12 " arrives as "AB12";
                    // an emptied field sends an empty string.
                    mOnCompleteListener.onComplete(s.toString().trim());
                }
            }
        });
    }

    /**
     * Passing null stops the callbacks while the watcher stays attached.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}

/*
 * Accepts an ID only when it is non-null, non-empty and not one of the literal strings "****" or
 * "null".
 */
package com.fenvabex.changsjads;

import android.text.TextUtils;

public class Validator {
    public static boolean idIsValid(String id) {
        return !TextUtils.isEmpty(id) && !TextUtils.equals("****",id) && !TextUtils.equals("null",id);
    }
}

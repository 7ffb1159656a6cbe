/*
 * Passes an action code that expects no result, with its parameter, straight to the native layer
 * through WJUtils.cpp_actionvoid.
 */
package com.fenvabex.jni;

import wj.utils.WJUtils;

/**
 * 将无返回值的动作转发给 c++ 层
 */
public class AdUtils {

    public static final int ACTION_VOID_SHOW_CHART_BOOST = 2000;

    public static void android_call_action_void(int action, String param) {
        WJUtils.cpp_actionvoid(action, param);
    }
}

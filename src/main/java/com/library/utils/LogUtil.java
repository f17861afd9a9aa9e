/*
 * Logs info messages under one fixed tag; String.valueOf turns null into "null".
 */
package com.library.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "forbes";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

/*
 * Writes error-level messages to android.util.Log, under the caller's tag or the fixed PlatformSDK
 * tag.
 */
package com.selderix.platformSDK.utils;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "PlatformSDK";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Writes SDK messages to logcat under one tag, only while the static debug flag is on; that flag
 * is shared by every caller, and setDebugMode changes it at runtime. networkLog writes at the same
 * debug level as d.
 */
package com.zoho.accounts.zohoaccounts;

/**
 * The SDK's logcat output, silent unless debug mode is on.
 */
public class Log {

    private static final String TAG = "IAMOAuth2SDK";
    private static boolean isDebugModeOn = false;

    public static void i(String message) {
        if (isDebugModeOn) {
            android.util.Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (isDebugModeOn) {
            android.util.Log.e(TAG, message);
        }
    }

    public static void d(String message) {
        if (isDebugModeOn) {
            android.util.Log.d(TAG, String.valueOf(message));
        }
    }

    public static void networkLog(String message) {
        if (isDebugModeOn) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void setDebugMode(boolean debugMode) {
        isDebugModeOn = debugMode;
    }
}

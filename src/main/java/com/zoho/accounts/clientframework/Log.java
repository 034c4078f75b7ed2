/*
 * Static logging wrapper that tags every message with one fixed tag and drops all output until
 * setDebugMode is called. Only a switch to true exists, so once debug is on it stays on for the
 * life of the process.
 */
package com.zoho.accounts.clientframework;

class Log {

    private static final String TAG = "IAMClientSDK";
    /**
     * Static, so one call to setDebugMode enables logging everywhere in the process.
     */
    private static boolean isDebugModeOn = false;

    static void v(String message) {
        if (isDebugModeOn) {
            android.util.Log.v(TAG, message);
        }
    }

    static void d(String message) {
        if (isDebugModeOn) {
            android.util.Log.d(TAG, message);
        }
    }

    static void i(String message) {
        if (isDebugModeOn) {
            android.util.Log.i(TAG, message);
        }
    }

    static void w(String message) {
        if (isDebugModeOn) {
            android.util.Log.w(TAG, message);
        }
    }

    static void e(String message) {
        if (isDebugModeOn) {
            android.util.Log.e(TAG, message);
        }
    }

    /**
     * Network messages go out at debug level with the same tag as every other message.
     */
    static void networkLog(String message) {
        if (isDebugModeOn) {
            android.util.Log.d(TAG, message);
        }
    }

    static void setDebugMode() {
        isDebugModeOn = true;
    }

}

package com.zoho.accounts.externalportal;

/**
 * The portal sign-in SDK's logcat output, silent until IAMClientSDK.showLogs turns it on.
 */
class Log {

    private static final String TAG = "IAMClientPortalSDK";
    private static boolean isDebugModeOn = false;

    static void e(String message) {
        if (isDebugModeOn) {
            android.util.Log.e(TAG, String.valueOf(message));
        }
    }

    static void networkLog(String message) {
        if (isDebugModeOn) {
            android.util.Log.d(TAG, String.valueOf(message));
        }
    }

    static void setDebugMode() {
        isDebugModeOn = true;
    }
}

/*
 * Stand-in for the maps SDK's unserved retrofitUtilAndroid library: its logger, written from the
 * callers. Logs through android.util.Log.
 */
package com.zoho.maps.retrofitUtilAndroid.utils;

import android.util.Log;

public class ZMapsLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

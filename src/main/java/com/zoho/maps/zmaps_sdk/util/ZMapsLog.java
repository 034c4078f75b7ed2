/*
 * Static wrappers over android.util.Log that check the isDebuggable flag before writing. logd
 * writes only when the flag is true, while the verbose, error and info methods write only when it
 * is false.
 */
package com.zoho.maps.zmaps_sdk.util;

import android.util.Log;

public class ZMapsLog {
    /**
     * The flag is package-private and not final, so any class in this package can switch all five
     * methods at once.
     */
    static Boolean isDebuggable = false;

    public static void logd(String tag, String message){
        if(isDebuggable)
            Log.d(tag, message);
    }
    public static void logv(String tag, String message){
        if(!isDebuggable)
            Log.v(tag, message);
    }
    public static void loge(String tag, String message){
        if(!isDebuggable)
            Log.e(tag, message);
    }
    public static void loge(String tag, String message, Exception exception){
        if(!isDebuggable)
            Log.e(tag, message, exception);
    }
    public static void logi(String tag, String message){
        if(!isDebuggable)
            Log.i(tag, message);
    }
}

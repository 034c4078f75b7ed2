/*
 * Small helpers shared by the client framework: resource ID lookups by name, URL encoding,
 * error-code mapping, main-thread and app-version checks, and launching the browser-tab activity
 * with a sign-in URL.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class Util {
   static final String RESOURCE_TYPE_STRING = "string";
    static final String RESOURCE_TYPE_ID = "id";
    static final String RESOURCE_TYPE_COLOR = "color";
    static final String RESOURCE_TYPE_LAYOUT = "layout";
    static final String RESOURCE_TYPE_DRAWABLE = "drawable";
    static final String RESOURCE_TYPE_STRING_ARR = "array";

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; null input gives null.
     */
    static String encode(String name){
        if(name != null) {
            try {
                return URLEncoder.encode(name, "UTF-8");
            }
            catch(UnsupportedEncodingException e){
                return null;
            }
        }
        return null;
    }

    /**
     * Searches the app's own package; the result is 0 when no such string resource exists, which
     * callers test for.
     */
    static int getStringID(String resourceName, Context context){
        return context.getResources().getIdentifier(resourceName, RESOURCE_TYPE_STRING, context.getPackageName());
    }

    static int getColorID(String resourceName, Context context){
        return context.getResources().getIdentifier(resourceName, RESOURCE_TYPE_COLOR, context.getPackageName());
    }

    /**
     * Matches names case-insensitively against getName; an unknown or null name falls back to
     * general_error, since equalsIgnoreCase(null) is false.
     */
    static IAMErrorCodes getErrorCode(String errorName){
        for(IAMErrorCodes errorCodes:IAMErrorCodes.values()){
            if(errorCodes.getName().equalsIgnoreCase(errorName)){
                return  errorCodes;
            }
        }
        return IAMErrorCodes.general_error;
    }

    static IAMErrorCodes getNoUserErrorCode(String traceId){
        return IAMErrorCodes.no_user;
    }

    static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    /**
     * Returns 0 when the context is null or the package lookup fails, so 0 means unknown rather
     * than a real version.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager manager;
        int versionCode = 0;
        if (context != null) {
            String packageName = context.getPackageName();
            manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as the
     * application. setFlags replaces any flags the caller already set on intent1.
     */
    static void startChromeTabActivity(Intent intent1, String authURLstring, Context context, int color){
        intent1.putExtra("com.zoho.accounts.url", authURLstring);
        intent1.putExtra("com.zoho.accounts.color", color);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}

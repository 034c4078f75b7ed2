/*
 * Collects small static helpers shared across the SDK. They cover query-string encoding, splitting
 * and rebuilding; lookup of string and color resources by name; mapping server error names to
 * IAMErrorCodes; reading the app version code; and launching the custom-tab activity. Only the
 * migration check touches stored state, reading a flag through NewSharedPref.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Util class with commonly used methods
 */
class Util {
    static final String RESOURCE_TYPE_STRING = "string";
    static final String RESOURCE_TYPE_COLOR = "color";

    /**
     * Splits on '&' and then '=', encodes only the value and rejoins the pairs, so a=x y&b=1
     * becomes a=x+y&b=1& with a trailing '&'. A pair without '=' makes keyValue[1] throw, and the
     * catch turns that into a null result for the whole string. A null input also ends in the
     * catch and returns null, and any text after a second '=' in a pair is dropped.
     */
    static String encodeParams(String inputStr) {
        String[] keyValuePairArray = inputStr.split("&");
        StringBuilder outputStringBuilder = new StringBuilder();
        try {
            for (final String eachKeyValuePair : keyValuePairArray) {
                String[] keyValue = eachKeyValuePair.split("=");
                String encodedValue = encode(keyValue[1]);
                StringBuilder eachKeyValueStringBuilder = new StringBuilder();
                eachKeyValueStringBuilder.append(keyValue[0]).append("=").append(encodedValue);
                outputStringBuilder.append(eachKeyValueStringBuilder).append("&");
            }
            return outputStringBuilder.toString();
        } catch (Exception e) {
            Log.e("Exception while param encoding");
            return null;
        }
    }

    static String encode(String inputString) {
        try {
            // URLEncoder uses form encoding, so spaces become '+'. A null input returns null
            // instead of throwing.
            return inputString != null ? URLEncoder.encode(inputString, "UTF-8"):null;
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception while string encoding");
            return null;
        }
    }

    static boolean isNotMigratedForUserModel(Context context){
        // True only when the migration_3_4 flag is stored and true. The null check comes first so
        // that a missing flag returns false rather than failing when a null Boolean is unboxed.
        return new NewSharedPref(context).getBooleanFromStoredPref("migration_3_4") != null && new NewSharedPref(context).getBooleanFromStoredPref("migration_3_4");
    }

    /**
     * @param key      - is the key string to be searched in the strings.xml
     * @param mContext - is the context to the caller
     * @return id of the key if found else 0
     */
    static int getStringID(String key, Context mContext) {
        return mContext.getResources().getIdentifier(key, RESOURCE_TYPE_STRING
                , mContext.getPackageName());
    }

    static int getColorID(String key, Context mContext) {
        return mContext.getResources().getIdentifier(key, RESOURCE_TYPE_COLOR
                , mContext.getPackageName());
    }

    /**
     * Compares error against each constant's getName, ignoring case. A null or unknown error
     * matches nothing and falls through to general_error.
     */
    static IAMErrorCodes getErrorCode(final String error) {
        for (final IAMErrorCodes errorCode : IAMErrorCodes.values()) {
            if (errorCode.getName().equalsIgnoreCase(error)) {
                return errorCode;
            }
        }
        return IAMErrorCodes.general_error;
    }


    public static int getAppVersionCode(final Context mContext) {
        try {
            // A null context skips the lookup and also returns 0.
            if (mContext != null) {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                return pInfo.versionCode;
            }
        } catch (final PackageManager.NameNotFoundException nne) {
            // Version code stays 0 when the package is not found
        }
        return 0;
    }

    static boolean isMainThread() {
        // Looper.isCurrentThread reports whether the calling thread is the one running the main
        // looper.
        return Looper.getMainLooper().isCurrentThread();
    }

    static void startChromeTabActivity(final Intent tabIntent, final String url, final Context mContext, int toolbarColor) {
        tabIntent.putExtra("com.zoho.accounts.url", url);
        tabIntent.putExtra("com.zoho.accounts.color", toolbarColor);
        // setFlags replaces any flags already set on tabIntent. FLAG_ACTIVITY_NEW_TASK is what
        // lets startActivity work from a non-Activity context such as the application context.
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(tabIntent);
    }

    static IAMErrorCodes getNoUserErrorCode(String errorDesc) {
        return IAMErrorCodes.no_user;
    }

    /**
     * Keeps only pairs that split into exactly two parts, so a=1&b&c=2=3 gives {a=1}. Values are
     * not decoded, and a repeated key keeps its last value. Null or blank input gives an empty
     * map.
     */
    static HashMap<String, String> getParamMap(String paramString) {
        HashMap<String,String> paramMap = new HashMap<>();
        if(paramString != null && !paramString.trim().isEmpty()){
            String[] keyValuePair = paramString.split("&");
            for (String pair : keyValuePair) {
                String[] params = pair.split("=");
                if(params.length == 2){
                    paramMap.put(params[0],params[1]);
                }
            }
        }
        return paramMap;
    }

    /**
     * Null keys and values are skipped and the rest go through Uri.Builder. The query is returned
     * via getQuery, which gives the decoded form with no leading '?'. A null map returns null.
     */
    static String getParamString(HashMap<String,String> paramMap) {
        if(paramMap != null) {
            final Uri.Builder builder = new Uri.Builder();
            Iterator<String> iterator = paramMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null && paramMap.get(key) != null) {
                    builder.appendQueryParameter(key, paramMap.get(key));
                }
            }
            return builder.build().getQuery();
        }
        return null;
    }
}

/*
 * Returns true only when the device's active network reports internet capability, using either the
 * context stored at construction or one passed to the static method; any exception is logged and
 * counted as offline.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Tells whether the device has a network that reaches the internet, before an API call is made.
 */
public class NetworkUtil {

    private Context context;

    /**
     * With no context set, the instance check throws inside the try and so returns false.
     */
    public NetworkUtil() {
    }

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public boolean isInternetavailable() {
        return isInternetavailable(context);
    }

    public static boolean isInternetavailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            // Only the active network is checked; null capabilities count as no internet.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }
}

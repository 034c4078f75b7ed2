package com.zoho.creator.a.quartz

import android.app.Activity
import android.app.Application

/**
 * Session-recording hooks of the app (ZAndroidAppConfiguration.provideQuartzHelper()).
 */
interface QuartzHelper {

    fun init(application: Application)

    /**
     * Returns true when a pending recorded session was restored and the caller must not go on.
     */
    fun restorePendingSessionIfAny(activity: Activity): Boolean

    /**
     * Header (name, value) sent with requests for server metrics, or null for none.
     */
    fun getRequestHeaderForServerMetrics(): Pair<String, String>?
}

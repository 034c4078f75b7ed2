package com.zoho.creator.a.quartz

import android.app.Activity
import android.app.Application

/**
 * The helper used when the app configuration brings no session recording: nothing is recorded,
 * no session is restored and no header is added.
 */
class DefaultQuartzHelper : QuartzHelper {

    override fun init(application: Application) {
    }

    override fun restorePendingSessionIfAny(activity: Activity): Boolean {
        return false
    }

    override fun getRequestHeaderForServerMetrics(): Pair<String, String>? {
        return null
    }
}

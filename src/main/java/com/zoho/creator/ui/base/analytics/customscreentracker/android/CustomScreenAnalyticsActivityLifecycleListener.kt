/*
 * Reports activity screen entry and exit to the app analytics connector, and hooks a fragment
 * listener into each AppCompatActivity as it is created. A start records screen-in and a stop
 * records screen-out. If the intent carries a "ZC_SCREEN_TRACKING_ID" holder, that holder is used.
 * Otherwise, an AnalyticsSupportedScreenHelper activity with a custom name is tracked, and the
 * holder it gets back is stored on the activity for the matching stop.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.interfaces.AnalyticsSupportedScreenHelper

class CustomScreenAnalyticsActivityLifecycleListener: Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AppCompatActivity) {
            // Passing true also reports nested child fragments. Only AppCompatActivity exposes
            // supportFragmentManager, so plain activities get no fragment tracking.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(ScreenAnalyticsFragmentLifecycleListener(activity), true);
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val zcScreenTrackingIDHolder = activity.intent.getParcelableExtra<AnalyticsConstants.ZCScreenTrackingIDHolder>(
            "ZC_SCREEN_TRACKING_ID"
        )
        if (zcScreenTrackingIDHolder != null) {
            ZCBaseUtil.appAnalyticsConnectorInterface?.trackScreenIn(activity,zcScreenTrackingIDHolder)
            ZCBaseUtil.appAnalyticsConnectorInterface?.flushPendingScreenOut()
        }else if(activity is AnalyticsSupportedScreenHelper) {
            val customScreenNameForAnalytics = activity.customScreenNameForAnalytics
            if(customScreenNameForAnalytics != null) {
                // The returned holder overwrites the stored one, so onActivityStopped closes the
                // same screen that was opened here.
                activity.screenTrackingIDHolder = ZCBaseUtil.appAnalyticsConnectorInterface.trackScreenIn(customScreenNameForAnalytics, activity.screenTrackingIDHolder)
            }else {
                ZCBaseUtil.appAnalyticsConnectorInterface.flushPendingScreenOut()
            }
        }else {
            // No trackable screen, so only a pending screen-out is flushed.
            ZCBaseUtil.appAnalyticsConnectorInterface.flushPendingScreenOut()
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        val zcScreenTrackingIDHolder = activity.intent.getParcelableExtra<AnalyticsConstants.ZCScreenTrackingIDHolder>(
            "ZC_SCREEN_TRACKING_ID"
        )
        if (zcScreenTrackingIDHolder != null) {
            // An intent holder takes precedence, so the helper's stored holder is never consulted
            // here.
            ZCBaseUtil.appAnalyticsConnectorInterface.trackScreenOut(activity,zcScreenTrackingIDHolder)
        }else if(activity is AnalyticsSupportedScreenHelper) {
            // A null holder means no screen-in was recorded, so there is nothing to close.
            activity.screenTrackingIDHolder?.let {
                ZCBaseUtil.appAnalyticsConnectorInterface.trackScreenOut(it)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}

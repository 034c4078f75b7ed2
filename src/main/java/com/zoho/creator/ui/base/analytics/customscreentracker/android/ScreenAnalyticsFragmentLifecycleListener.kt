/*
 * Tracks fragment screens with the same start/stop pairing as the activity listener. It acts only
 * when the host activity's intent has no "ZC_SCREEN_TRACKING_ID" holder. A start stores the
 * returned holder on the fragment, and a stop reads that holder back.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.android

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.interfaces.AnalyticsSupportedScreenHelper

class ScreenAnalyticsFragmentLifecycleListener(private val activity: Activity): FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        super.onFragmentStarted(fm, f)
        val zcScreenTrackingIDHolder = activity.intent.getParcelableExtra<AnalyticsConstants.ZCScreenTrackingIDHolder>(
            "ZC_SCREEN_TRACKING_ID"
        )
        // When the intent holds an ID, the activity already tracks the screen, so fragments are
        // skipped.
        if (zcScreenTrackingIDHolder == null) {
            if(f is AnalyticsSupportedScreenHelper) {
                val customScreenNameForAnalytics = f.customScreenNameForAnalytics
                if(customScreenNameForAnalytics != null) {
                    // A fragment with a null custom name is not tracked, and unlike the activity
                    // path nothing is flushed.
                    f.screenTrackingIDHolder = ZCBaseUtil.appAnalyticsConnectorInterface.trackScreenIn(customScreenNameForAnalytics, f.screenTrackingIDHolder)
                }
            }
        }
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        super.onFragmentStopped(fm, f)
        val zcScreenTrackingIDHolder = activity.intent.getParcelableExtra<AnalyticsConstants.ZCScreenTrackingIDHolder>(
            "ZC_SCREEN_TRACKING_ID"
        )
        if (zcScreenTrackingIDHolder == null) {
            if(f is AnalyticsSupportedScreenHelper) {
                // Skipped when the start never produced a holder.
                f.screenTrackingIDHolder?.let {
                    ZCBaseUtil.appAnalyticsConnectorInterface.trackScreenOut(it)
                }
            }
        }
    }
}

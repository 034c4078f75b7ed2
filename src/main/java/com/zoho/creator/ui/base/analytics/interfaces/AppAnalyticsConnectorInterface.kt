package com.zoho.creator.ui.base.analytics.interfaces

import android.app.Activity
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants.ZCScreenTrackingIDHolder

/**
 * Screen tracking the app's analytics module supplies to the UI: a screen is tracked in when it
 * starts and out when it stops, by name or by the holder passed to the activity in its intent.
 */
interface AppAnalyticsConnectorInterface {

    fun trackScreenIn(screenName: String, existingTrackingIDHolder: ZCScreenTrackingIDHolder?): ZCScreenTrackingIDHolder?

    fun trackScreenIn(activity: Activity, trackingIDHolder: ZCScreenTrackingIDHolder): ZCScreenTrackingIDHolder?

    fun trackScreenOut(trackingIDHolder: ZCScreenTrackingIDHolder)

    fun trackScreenOut(activity: Activity, trackingIDHolder: ZCScreenTrackingIDHolder)

    fun flushPendingScreenOut()
}

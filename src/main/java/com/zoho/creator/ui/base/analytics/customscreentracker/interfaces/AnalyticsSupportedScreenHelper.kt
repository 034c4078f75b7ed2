package com.zoho.creator.ui.base.analytics.customscreentracker.interfaces

import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants

/**
 * A screen (activity or fragment) that reports itself to analytics under its own name; the holder
 * returned when it is tracked in is kept here until it is tracked out.
 */
interface AnalyticsSupportedScreenHelper {

    val customScreenNameForAnalytics: String?

    var screenTrackingIDHolder: AnalyticsConstants.ZCScreenTrackingIDHolder?
}

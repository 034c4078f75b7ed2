package com.zoho.creator.ui.base.analytics.customscreentracker.interfaces

import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants

/**
 * A tracked screen that can be embedded in another one; it reports under its parent's holder
 * when it does not build a name of its own.
 */
interface AnalyticSupportedScreenEmbedHelper : AnalyticsSupportedScreenHelper {

    fun getParentScreenTrackingIDHolder(): AnalyticsConstants.ZCScreenTrackingIDHolder?
}

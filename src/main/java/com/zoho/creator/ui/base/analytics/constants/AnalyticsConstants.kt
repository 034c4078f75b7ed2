/*
 * Holds analytics constants: a lazily built error screen name, and small holders that pair a
 * screen tracking id with a screen name or a numeric id.
 */
package com.zoho.creator.ui.base.analytics.constants

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil

object AnalyticsConstants {

    /**
     * Built once, on first access, from a fresh ScreenNameBuilder, so the value is
     * S_0X23_V1_0X23_E_0X23_.
     */
    val CUSTOM_ANALYTICS_ERROR_SCREEN_NAME :String by lazy {
        CreatorAnalyticsScreenNameUtil.ScreenNameBuilder().errorScreenBuilder().build()
    }

    @Parcelize
    data class ZCScreenTrackingIDHolder(
        val id: String,
        val screenName: String
    ) : Parcelable

    data class AnalyticsScreenTrackingIDHolder(
        val id: Long
    )
}

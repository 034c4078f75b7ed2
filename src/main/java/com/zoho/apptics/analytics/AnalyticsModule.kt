package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager

/**
 * What AppticsAnalytics needs from the analytics module.
 */
interface AnalyticsModule {
    fun addEngagementData(engagement: AppticsEngagement)
    suspend fun engagementFlush()
    fun getPopupTheme(): Int
    fun getEngagementPreference(): SharedPreferences
    fun engagementManager(): EngagementManager
    fun getEngagementContext(): Context
}

/**
 * Marks a Retrofit interface method whose calls AppticsApiTrackingInterceptor records under
 * [apiId].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TrackAPIWith(val apiId: Long)

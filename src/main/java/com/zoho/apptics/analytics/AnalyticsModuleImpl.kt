/*
 * Plugs analytics into the core module framework: it reports its module identity, offers
 * ZAnalyticsGraph lifecycle listeners only while the matching automatic-tracking flag on
 * AppticsAnalytics is set, and routes engagement events and flushes to the engagement manager. The
 * remaining getters expose the popup theme, preferences, manager and context that AppticsAnalytics
 * reads through its analyticsModule field.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

internal object AnalyticsModuleImpl : AppticsModule(), AnalyticsModule {
    override fun getModuleName(): Modules = Modules.ANALYTICS

    /**
     * Being a getter, the flag is re-read on every access, so toggling it later changes what is
     * returned; null stands for no listener.
     */
    override val moduleAppLifeCycle: AppLifeCycleListener?
        get() = if (AppticsAnalytics.automaticSessionsTrackingStatus)
            ZAnalyticsGraph.appLifeCycle else null

    override val moduleActivityLifeCycle: ActivityLifeCycleListener?
        get() = if (AppticsAnalytics.automaticActivityTrackingStatus)
            ZAnalyticsGraph.activityLifeCycle else null

    /**
     * Fragment tracking defaults to false in AppticsAnalytics, so this yields null unless enabled.
     */
    override val moduleFragmentLifeCycle: FragmentLifeCycleListener?
        get() = if (AppticsAnalytics.automaticFragmentTrackingStatus)
            ZAnalyticsGraph.fragmentLifeCycle else null

    override fun onInit() {
        //Nothing to perform on init
    }

    override fun addEngagementData(engagement: AppticsEngagement) {
        engagementManager.processEngagement(engagement)
    }

    /**
     * AppticsAnalytics.flush wraps this in runBlocking, so its caller's thread waits until the
     * manager finishes flushing.
     */
    override suspend fun engagementFlush() {
        engagementManager.flush()
    }

    override fun getPopupTheme(): Int = popupThemeRes
    override fun getEngagementPreference(): SharedPreferences = preference
    override fun engagementManager(): EngagementManager = engagementManager
    override fun getEngagementContext(): Context = context

}

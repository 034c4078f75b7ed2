/*
 * Turns lifecycle callbacks and API start and stop calls into engagement records for the analytics
 * module. For screen timing, each activity or fragment is keyed by its identity hash in
 * screenStartTimes. A resume stamps a start time, and a pause removes that time and sends a
 * ScreenEngagement covering the span between them. Moving to the background sends a
 * SessionEngagement from the shared session start to now. Every record gets the device state
 * attached before it is handed to addEngagementData.
 */
package com.zoho.apptics.analytics.internal.di

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.ApiEngagement
import com.zoho.apptics.analytics.ScreenEngagement
import com.zoho.apptics.analytics.SessionEngagement
import com.zoho.apptics.analytics.withDeviceState
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The analytics module's trackers: sessions, screens (activities and fragments) and API calls.
 */
internal object ZAnalyticsGraph {

    val appLifeCycle: AppLifeCycleListener = object : AppLifeCycleListener {
        override fun onAppForeground() {}

        override fun onAppBackground() {
            AppticsAnalytics.addEngagementData(
                SessionEngagement(AppticsModule.sessionStartTime, getCurrentTime()).withDeviceState()
            )
        }
    }

    /**
     * Keyed by identity hash, not by the object, so no activity or fragment reference is held
     * here; an entry lives only from resume to pause.
     */
    private val screenStartTimes = ConcurrentHashMap<Int, Long>()

    fun screenIn(key: Any) {
        screenStartTimes[System.identityHashCode(key)] = getCurrentTime()
    }

    fun screenOut(key: Any, name: String) {
        // A pause with no matching resume sends nothing, and removing the entry stops a second
        // pause from sending a duplicate.
        val start = screenStartTimes.remove(System.identityHashCode(key)) ?: return
        AppticsAnalytics.addEngagementData(
            ScreenEngagement(name, start, getCurrentTime(), AppticsModule.sessionStartTime).withDeviceState()
        )
    }

    val activityLifeCycle: ActivityLifeCycleListener = object : ActivityLifeCycleListener {
        override fun onActivityResumed(activity: Activity) = screenIn(activity)
        // The screen is named by the class's canonical name; anonymous or local classes have none
        // and are reported with an empty name.
        override fun onActivityPaused(activity: Activity) = screenOut(activity, activity.javaClass.canonicalName.orEmpty())
    }

    val fragmentLifeCycle: FragmentLifeCycleListener = object : FragmentLifeCycleListener {
        override fun onFragmentResumed(fragment: Fragment) = screenIn(fragment)
        override fun onFragmentPaused(fragment: Fragment) = screenOut(fragment, fragment.javaClass.canonicalName.orEmpty())
    }

    val apiTracker = ApiTracker()

    /** Pairs the start and the end of each tracked API call by the id that startApi hands out. */
    class ApiTracker {
        private class Call(val apiId: Long, val method: String, val startTime: Long)

        private val ids = AtomicLong()
        private val calls = ConcurrentHashMap<Long, Call>()

        // Ids come from a per-tracker counter that starts at 1, so two overlapping calls to the
        // same API get different ids; the caller must hand the returned id back to stopApi.
        fun startApi(apiId: Long, method: String): Long {
            val id = ids.incrementAndGet()
            calls[id] = Call(apiId, method, getCurrentTime())
            return id
        }

        fun stopApi(id: Long, responseCode: Int) {
            // An unknown or already stopped id is ignored, so each started call is reported at
            // most once.
            val call = calls.remove(id) ?: return
            AppticsAnalytics.addEngagementData(
                ApiEngagement(call.apiId, call.method, responseCode, call.startTime, getCurrentTime(), AppticsModule.sessionStartTime)
                    .withDeviceState()
            )
        }
    }
}

/*
 * Records screen-in and screen-out analytics events through CreatorJAnalyticsUtil, keying each
 * tracked screen by a random UUID wrapped in a ZCScreenTrackingIDHolder that is handed back to
 * callers. A screen counts as open while its caller flag is set or any activity is registered
 * against it. When both are gone, its holder is queued and a main-thread callback one second later
 * sends the screen-out. The queue is also drained on every screen-in and on flushPendingScreenOut,
 * so a screen reopened before draining is skipped rather than closed. After the screen-out, its
 * entries in hashMap and idVsHolderMap are dropped, so a later call with the same holder recreates
 * them and sends a fresh screen-in.
 */
package com.zoho.creator.a.analytics

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants.AnalyticsScreenTrackingIDHolder
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants.ZCScreenTrackingIDHolder
import com.zoho.creator.ui.base.analytics.interfaces.AppAnalyticsConnectorInterface

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.WeakHashMap

class AppAnalyticsConnectorImpl : AppAnalyticsConnectorInterface {

    /**
     * Per-screen state. appticsScreenID is null until a screen-in succeeds and becomes null again
     * once the screen is closed. The weak map lets a garbage-collected activity stop holding the
     * screen open without an explicit removal.
     */
    private class ScreenData(val screenName: String, var appticsScreenID: AnalyticsScreenTrackingIDHolder?, var isCallerActive: Boolean, val activityMap: WeakHashMap<Activity, Boolean> = WeakHashMap(1)) {
        fun addActivityToList(activity: Activity) {
            activityMap[activity] = true
        }
        fun removeActivityFromList(activity: Activity) {
            activityMap.remove(activity)
        }
    }

    /**
     * Maps tracking ID to screen state. An entry exists from the first screen-in until its
     * screen-out is sent.
     */
    private val hashMap = HashMap<String, ScreenData>()
    /**
     * Maps tracking ID to the holder first registered for it, which the activity overload of
     * trackScreenIn returns.
     */
    private val idVsHolderMap = HashMap<String, ZCScreenTrackingIDHolder>()

    /**
     * Holds holders awaiting a screen-out check. The same holder may be queued more than once,
     * which has no effect because after the first removal later lookups find no entry.
     */
    private val pendingScreenOut = ArrayList<ZCScreenTrackingIDHolder>()

    private val mHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val LOG_TAG = "AppAnalyticsConnector"
        private const val IS_DEBUG = false
    }

    /**
     * Returns the stored state, or creates it with no analytics ID and the caller inactive, so
     * that trackScreenInIfRequired sends the screen-in afterwards.
     */
    private fun getScreenData(trackingIDHolder: ZCScreenTrackingIDHolder): ScreenData {
        var screenData = hashMap[trackingIDHolder.id]
        if (screenData == null) {
            val id = trackingIDHolder.id
            screenData = ScreenData(trackingIDHolder.screenName, null, false)
            hashMap[id] = screenData
            idVsHolderMap[id] = trackingIDHolder
        }
        return screenData
    }

    /**
     * Reuses the given holder when its screen name matches. Otherwise the old screen is queued for
     * screen-out if nothing holds it open, and a new ID is created. Example: a holder for "A"
     * passed with "B" returns a new holder for "B". Returns null, recording nothing, when the
     * analytics call gives no ID.
     */
    override fun trackScreenIn(screenName: String, existingTrackingIDHolder: ZCScreenTrackingIDHolder?): ZCScreenTrackingIDHolder? {
        if (existingTrackingIDHolder != null) {
            val screenData = getScreenData(existingTrackingIDHolder)
            if (screenData.screenName == screenName) {
                screenData.isCallerActive = true
                // Sends a screen-in only if the screen had been closed and its ID cleared.
                trackScreenInIfRequired(existingTrackingIDHolder.id, screenData)
                checkAndTrackScreenOut()
                return existingTrackingIDHolder
            }
            scheduleScreenOutIfRequired(existingTrackingIDHolder, screenData)
        }
        val analyticsScreenID = CreatorJAnalyticsUtil.trackScreenIn(screenName)
        if (analyticsScreenID != null){
            val id = UUID.randomUUID().toString()
            hashMap[id] = ScreenData(screenName, analyticsScreenID, true)
            val trackingIDHolder = ZCScreenTrackingIDHolder(id, screenName)
            idVsHolderMap[id] = trackingIDHolder
            if (IS_DEBUG) {
                Log.i(LOG_TAG, "Logging Screen In: '$screenName', ID: $id")
            }
            checkAndTrackScreenOut()
            return trackingIDHolder
        }
        else {
            return null
        }
    }

    /**
     * The activity keeps the screen open until trackScreenOut is called with the same activity or
     * the activity is collected.
     */
    override fun trackScreenIn(activity: Activity, trackingIDHolder: ZCScreenTrackingIDHolder): ZCScreenTrackingIDHolder? {
        val id = trackingIDHolder.id
        val screenData = getScreenData(trackingIDHolder)
        trackScreenInIfRequired(id, screenData)
        screenData.addActivityToList(activity)
        checkAndTrackScreenOut()
        // Returns the holder stored by getScreenData, which is this one unless a holder with the
        // same ID was registered first.
        return idVsHolderMap[id]
    }

    /**
     * The analytics call runs outside the locks. The second null check under both locks throws
     * IllegalStateException instead of overwriting an ID set in the meantime. A null result from
     * the call leaves the ID null.
     */
    private fun trackScreenInIfRequired(trackingID: String, screenData: ScreenData) {
        if (screenData.appticsScreenID == null) {
            val appticsScreenID = CreatorJAnalyticsUtil.trackScreenIn(screenData.screenName)
            if (IS_DEBUG) {
                Log.i(LOG_TAG, "Logging Screen In: '${screenData.screenName}', ID: $trackingID")
            }
            synchronized(hashMap) {
                synchronized(screenData) {
                    if (screenData.appticsScreenID == null) {
                        screenData.appticsScreenID = appticsScreenID
                    }
                    else {
                        throw IllegalStateException("Analytics Tracking ID should not be null when tracking screen in. $trackingID")
                    }
                }
            }
        }
    }

    /**
     * Unknown or already closed IDs are ignored.
     */
    override fun trackScreenOut(trackingIDHolder: ZCScreenTrackingIDHolder) {
        hashMap[trackingIDHolder.id]?.also { screenData ->
            screenData.isCallerActive = false
            scheduleScreenOutIfRequired(trackingIDHolder, screenData)
        }
    }

    override fun trackScreenOut(activity: Activity, trackingIDHolder: ZCScreenTrackingIDHolder) {
        hashMap[trackingIDHolder.id]?.also { screenData ->
            screenData.removeActivityFromList(activity)
            scheduleScreenOutIfRequired(trackingIDHolder, screenData)
        }
    }

    override fun flushPendingScreenOut() {
        checkAndTrackScreenOut()
    }

    /**
     * Queues only when nothing holds the screen open. The one-second delay lets a following
     * screen-in reactivate the screen before the check runs.
     */
    private fun scheduleScreenOutIfRequired(trackingIDHolder: ZCScreenTrackingIDHolder, screenData: ScreenData) {
        screenData.also { screenData ->
            if (!screenData.isCallerActive && screenData.activityMap.isEmpty()) {
                pendingScreenOut.add(trackingIDHolder)
                mHandler.postDelayed({
                    checkAndTrackScreenOut()
                }, 1000)
            }
        }
    }

    private fun checkAndTrackScreenOut() {
        // The predicate always returns true, so every queued holder is checked once and the whole
        // queue is cleared. Screens found open again are not retried until the next
        // trackScreenOut.
        pendingScreenOut.removeAll {
            checkAndTrackScreenOut(it)
            true
        }
    }

    /**
     * Re-checks the open conditions, because they may have changed since the holder was queued.
     */
    private fun checkAndTrackScreenOut(trackingIDHolder: ZCScreenTrackingIDHolder) {
        val screenData = hashMap[trackingIDHolder.id]
        if (screenData != null && !screenData.isCallerActive && screenData.activityMap.isEmpty()) {
            val appticsScreenID = screenData.appticsScreenID
            if (appticsScreenID != null) {
                CreatorJAnalyticsUtil.trackScreenOut(appticsScreenID)
                if (IS_DEBUG) {
                    Log.i(LOG_TAG, "Logging Screen Out: '${screenData.screenName}', ID: ${trackingIDHolder.id}, Analytics ID: ${appticsScreenID.id}")
                }
            }
            synchronized(hashMap) {
                synchronized(screenData) {
                    // Clears the entry only if the analytics ID is still the one just closed, or
                    // both are null. This way a concurrent screen-in that set a new ID keeps the
                    // screen tracked.
                    if (appticsScreenID == screenData.appticsScreenID) {
                        screenData.appticsScreenID = null
                        hashMap.remove(trackingIDHolder.id)
                        idVsHolderMap.remove(trackingIDHolder.id)
                        if (IS_DEBUG) {
                            Log.i(LOG_TAG, "Tracking Info Removed: '${screenData.screenName}', ID: ${trackingIDHolder.id}")
                        }
                    }
                }
            }
        }
    }
}

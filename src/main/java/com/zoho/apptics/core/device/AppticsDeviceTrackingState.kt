/*
 * Keeps the consent as an int in preferences and derives three flags from it by matching the value
 * against the AppticsTrackingState entries. Writing a new value notifies the one registered
 * listener.
 */
package com.zoho.apptics.core.device

import android.content.SharedPreferences
import com.zoho.apptics.common.AppticsTrackingState

/** Told when the user changes what may be tracked. */
interface AppticsTrackingStateChangeListener {
    fun onStateChange()
}

/**
 * The user's tracking consent, stored as the value of an [AppticsTrackingState]; before any choice
 * it is the project's default state.
 */
class AppticsDeviceTrackingState internal constructor(
    private val preferences: SharedPreferences,
    private val defaultState: Int
) {
    var stateChangeListener: AppticsTrackingStateChangeListener? = null

    var currentTrackingState: Int
        get() = preferences.getInt("tracking_state", defaultState)
        set(value) {
            // apply updates the in-memory preferences at once, so the listener already reads the
            // new state when it runs.
            preferences.edit().putInt("tracking_state", value).apply()
            stateChangeListener?.onStateChange()
        }

    /**
     * A stored value that matches no entry gives null, and then every flag below is false.
     */
    private val state: AppticsTrackingState?
        get() = AppticsTrackingState.values().firstOrNull { it.value == currentTrackingState }

    /**
     * For example, USAGE_AND_CRASH_TRACKING_WITHOUT_PII turns on usage tracking, crash tracking
     * and anonymous mode. ONLY_CRASH_TRACKING_WITH_PII turns on only crash tracking.
     */
    val isUsageTrackingEnabled: Boolean
        get() = state in listOf(
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
        )

    val isCrashTrackingEnabled: Boolean
        get() = state in listOf(
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
        )

    /** Data is sent without the user's id. */
    val isAnonymousEnabled: Boolean
        get() = state in listOf(
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
        )
}

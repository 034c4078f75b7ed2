package com.zoho.apptics.common

/**
 * What the user allows to be tracked; [value] is the stored form.
 */
enum class AppticsTrackingState(val value: Int) {
    USAGE_AND_CRASH_TRACKING_WITH_PII(1),
    USAGE_AND_CRASH_TRACKING_WITHOUT_PII(2),
    ONLY_USAGE_TRACKING_WITH_PII(3),
    ONLY_USAGE_TRACKING_WITHOUT_PII(4),
    ONLY_CRASH_TRACKING_WITH_PII(5),
    ONLY_CRASH_TRACKING_WITHOUT_PII(6),
    NO_TRACKING(0),
    UNKNOWN(-1)
}

/** Told whether the SDK's screens are shown in dark mode. */
interface ThemeDarkModeListener {
    fun onDarkModeChanged(isDarkModeEnabled: Boolean)
}

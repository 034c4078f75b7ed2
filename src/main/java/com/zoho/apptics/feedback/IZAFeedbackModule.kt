/*
 * Declares the preference, current activity, context, device state and feedback manager that the
 * feedback code takes from its host module; each DeviceMetaInfo property forwards to the matching
 * AppticsModule value.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.Orientation
import com.zoho.apptics.core.feedback.IZAFeedbackManager

/**
 * What AppticsFeedback needs from the feedback module.
 */
interface IZAFeedbackModule {
    val feedbackPreference: SharedPreferences
    val currentActivityInstance: Activity?
    val deviceMetaInfo: DeviceMetaInfo
    val feedbackManagerInstance: IZAFeedbackManager
    val feedbackContext: Context
}

/** The device state a feedback is sent with, read on each access. */
class DeviceMetaInfo {
    val networkStatus: Int get() = AppticsModule.networkStatus
    val orientation: Orientation get() = AppticsModule.orientation
    val batteryLevel: Int get() = AppticsModule.batteryLevelIn
    val edgeStatus: Int get() = AppticsModule.edgeStatus
    /**
     * Unlike the other fields, total RAM comes as a String.
     */
    val totalRam: String get() = AppticsModule.totalRAM
    val sessionStartTime: Long get() = AppticsModule.sessionStartTime
}

package com.zoho.zohopulse.applock

import androidx.biometric.BiometricManager
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.volley.AppController

/**
 * App lock state. The passcode, its type (PIN or Password), the fingerprint choice and the attempts
 * left live in the app lock preference file; the flags mark how the app last came to the front.
 */
object AppLockUtils {
    private const val PREFS_APPLOCK_ENABLED = "applock_enabled"

    @JvmField
    var isLoggedInWithAppLock = false

    @JvmField
    var isFromBackground = false

    @JvmField
    var isFromAttachment = false

    val currentPasscode: String?
        get() = PreferenceUtils.getValueFromApplockPreference<String>(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN)

    fun isAppLockEnabled(): Boolean {
        return PreferenceUtils.getValueFromApplockPreference(PREFS_APPLOCK_ENABLED, false) == true &&
                !currentPasscode.isNullOrEmpty()
    }

    fun setAppLock(enabled: Boolean) {
        PreferenceUtils.saveToApplockPreference(PREFS_APPLOCK_ENABLED, enabled)
    }

    fun isLockTypePin(): Boolean {
        return PreferenceUtils.getValueFromApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_TYPE, "PIN") == "PIN"
    }

    /** Null while the user has not chosen. */
    fun isFingerPrintEnabledInApp(): Boolean? {
        return PreferenceUtils.getValueFromApplockPreference<Boolean>(PreferenceConstants.SHARED_PREFS_APPLOCK_ENABLE_FINGERPRINT)
    }

    fun isBioMetricAvailable(): Boolean {
        return BiometricManager.from(AppController.getInstance().applicationContext)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /** Removes the stored count, so the lock screen starts again from its full number of tries. */
    fun resetAppLockAttempt() {
        PreferenceUtils.saveToApplockPreference(PreferenceConstants.PREFS_APPLOCK_ATTEMPT, null)
    }

    fun showAppLockForLogin(): Boolean {
        return isAppLockEnabled() && !isLoggedInWithAppLock
    }
}

/*
 * Lifecycle callbacks that show a PIN screen whenever the app comes to the foreground with a saved
 * passcode. count tracks started activities, ignoring splash screens. When count reaches 1 in
 * onActivityStarted the app has just become visible, and if the default shared preferences hold
 * PASSCODE a CustomPinActivity is launched. isConfigChange, recorded in onActivityStopped, keeps
 * configuration-change restarts from triggering the lock. isShowingPasscodeScreen keeps bringing
 * the PIN screen back as other activities start, until onActivityPaused sees a type-4 lock
 * activity finishing.
 */
package com.zoho.creator.a

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var count: Int = 0
    private var isShowingPasscodeScreen: Boolean = false
    private var isConfigChange: Boolean = false
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Retries foreground service startup if an earlier attempt from the network callback
        // failed; this runs before any lock logic.
        if (MobileUtilNew.isServiceInitiationErrorOccurredInNetworkCallback()) {
            MobileUtilNew.checkAndInitiateForegroundServices(activity)
        }
        // Splash screens are not counted, so starting one neither opens nor re-opens the lock.
        if (!isSkipActivityLock(activity)) {
            count++
        }
        // Example: from the background (count 0), starting an activity makes count 1, so the lock
        // check runs. Starting a second activity makes it 2 and takes the else branch.
        if (count == 1) {
            val prefs: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            // No launch happens for a type-4 lock activity, nor for a start that follows a
            // configuration change.
            if (prefs.contains(PASSWORD_PREFERENCE_KEY) && (activity !is AppLockActivity || activity.type != 4) && !isConfigChange) {
                val intent: Intent = Intent()
                intent.setClass(activity, CustomPinActivity::class.java)
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
                activity.startActivity(intent)
                isShowingPasscodeScreen = true
                // Returning here keeps the fingerprint branch below from also running.
                return;
            }

            if (activity is AppLockActivity && !isConfigChange) {
                // A lock activity opened to enable or disable fingerprint is followed by the PIN
                // screen when a passcode exists, but this path does not set
                // isShowingPasscodeScreen.
                if ((activity.requestCode == REQUEST_CODE_FINGERPRINT_DISABLE ||
                            activity.requestCode == REQUEST_CODE_FINGERPRINT_ENABLE) && prefs.contains(
                        PASSWORD_PREFERENCE_KEY
                    )
                ) {
                    val intent = Intent()
                    intent.setClass(activity, CustomPinActivity::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    )
                    activity.startActivity(intent)
                    return
                }
            }
        } else {

            // While the PIN screen is flagged as showing, any other counted activity that starts
            // brings it back; FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance instead
            // of stacking a new one.
            if (isShowingPasscodeScreen && !isSkipActivityLock(activity) && (activity !is AppLockActivity || activity.type != 4) && !isConfigChange) {
                val intent: Intent = Intent()

                intent.setClass(activity, CustomPinActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)

            }

        }
    }


    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is AppLockActivity) {
            // isChangingConfigurations excludes rotation-style restarts, so only a real finish of
            // the lock screen clears the flag.
            if (activity.type == 4 && !activity.isChangingConfigurations && activity.isFinishing()) {
                isShowingPasscodeScreen = false
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!isSkipActivityLock(activity)) {
            count--

        }
        // Stored for the next onActivityStarted, so a stop caused by a configuration change makes
        // the following start skip the lock.
        isConfigChange = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Check if the activity marked to skip PIN
     * @param activity Activity
     * @return result
     */
    private fun isSkipActivityLock(activity: Activity): Boolean {
        return ((activity is SplashScreen) || (activity is SplashScreenForOnPremise))
    }

    companion object {

        /**
         * Preference key for passcode
         */
        private const val PASSWORD_PREFERENCE_KEY: String = "PASSCODE"


        /**
         * Request code value for fingerprint enabling request
         */
        private const val REQUEST_CODE_FINGERPRINT_ENABLE: Int = 13

        /**
         * Request code value for fingerprint disabling request
         */
        private const val REQUEST_CODE_FINGERPRINT_DISABLE: Int = 14
    }
}

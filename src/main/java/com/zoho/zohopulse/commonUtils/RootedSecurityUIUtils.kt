/*
 * Detects a likely rooted device and reacts with a dialog that cannot be cancelled. checkIsRooted
 * is the entry point: it runs only when the privacy flag in the static preferences allows, asks
 * isDeviceRooted (which uses isEmulator), then picks one of two dialogs based on two string
 * resources. The connect dialog lets the user accept the risk, which is saved under IS_USER_AGREED
 * in the caller's preferences. The device dialog only closes the app, and both dialogs need an
 * Activity context.
 */
package com.zoho.zohopulse.commonUtils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.io.File

class RootedSecurityUIUtils {

    /**
     * Holds only the privacy-policy flag; the agreement flag lives in the prefs passed to
     * checkIsRooted.
     */
    val staticPreferences: SharedPreferences = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)

    fun checkIsRooted(context: Context, prefs: SharedPreferences) {
        try {
            // When the flag was never stored, the default is true except in China-store builds, so
            // elsewhere the check runs before any acceptance is recorded.
            if (staticPreferences.getBoolean(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED, !AppController.isAppForChinaStore)) {
                val isRooted = isDeviceRooted(context)
                if (isRooted) {
                    // Takes this branch only when neither resource string is a substring of the
                    // literal "SDK"; otherwise the user is signed out and the app-closing dialog
                    // is shown.
                    if (!("SDK".contains(AppController.getInstance().applicationContext.resources.getString(R.string.max_sampark)) ||
                                "SDK".contains(AppController.getInstance().applicationContext.resources.getString(R.string.max_sampark_debug)))
                    )
                    {
                        // Once the user has agreed, the connect dialog is skipped on later calls.
                        if (!prefs.getBoolean(PulseConstants.IS_USER_AGREED, false)) {
                            openRootedConnectDialog(context, prefs)
                        }
                    } else {
                        //If user is logged in, logs out; then shows the rooted device dialog
                        if (IAMSDKUtils(context).isUserSignedIn) {
                            CommonUtils().logoutTask(context, false)
                        }
                        openRootedDeviceDialog(context);
                    }

                }
            }
        } catch (e: Exception) {
            // A failure is only logged, and the app continues without a dialog.
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun openRootedConnectDialog(context: Context, prefs: SharedPreferences) {
        try {
            val builder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
            // Requires an Activity context; any other context throws here, and the catch below
            // leaves the app without a dialog.
            val inflater = (context as Activity).layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_rooted_device_connect_layout, null)
            builder.setView(dialogView)
            val agreeBtn = dialogView.findViewById<CustomTextView>(R.id.agree_btn)!!
            val closeBtn = dialogView.findViewById<CustomTextView>(R.id.close_btn)!!
            val desc = dialogView.findViewById<CustomTextView>(R.id.desc)!!
            builder.setCancelable(false)
            // The texts depend on sign-in state; the close button re-reads that state when
            // clicked.
            if (IAMSDKUtils(context).isUserSignedIn) {

                desc.setText(context.getString(R.string.alert_for_logged_in_user))
                closeBtn.setText(context.getString(R.string.close_App))
                agreeBtn.setText(context.getString(R.string.ill_risk))
            } else {
                desc.setText(context.getString(R.string.alert_for_user))
                closeBtn.setText(context.getString(R.string.do_not_login))
                agreeBtn.setText(context.getString(R.string.risk_login))
            }
            val alertDialog = builder.create()
            alertDialog.show()
            closeBtn.setOnClickListener({
                if (IAMSDKUtils(context).isUserSignedIn) {
                    CommonUtils().logoutTask(context, false)
                } else {
                    (context as Activity).finishAffinity()
                }
                alertDialog.dismiss()
            })
            // Saving the agreement stops checkIsRooted from showing this dialog again for the same
            // preferences.
            agreeBtn.setOnClickListener({
                val editor = prefs.edit()
                editor.putBoolean(PulseConstants.IS_USER_AGREED, true)
                editor.apply()
                alertDialog.dismiss()
            })
        } catch (exception: Exception) {
            PrintStackTrack.printStackTrack(exception)
        }

    }

    private fun openRootedDeviceDialog(context: Context) {
        try {
            val builder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
            val inflater = (context as Activity).layoutInflater
            val dialogView = inflater.inflate(R.layout.rooted_device_dialog_layout, null)
            builder.setView(dialogView)
            val finishActivity = dialogView.findViewById<CustomTextView>(R.id.finish_activity)!!
            builder.setCancelable(false)
            val alertDialog = builder.create()
            alertDialog.show()
            // The dialog is never dismissed; finishAffinity ends this activity and those below it
            // in the task.
            finishActivity.setOnClickListener({
                (context as Activity).finishAffinity()
            })
        } catch (exception: Exception) {
            PrintStackTrack.printStackTrack(exception)
        }

    }

    private fun isDeviceRooted(context: Context): Boolean {
        try {
            val isEmulator = isEmulator(context)
            val buildTags = Build.TAGS
            // Build tags containing test-keys count only when the device is not an emulator.
            if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
                return true
            }
            // Superuser.apk counts even on an emulator, unlike the other two checks.
            if (File("/system/app/Superuser.apk").exists()) {
                return true
            }
            val file: File = File("/system/xbin/su")
            if (!isEmulator && file.exists()) {
                return true
            }
        } catch (exception: Exception) {
            PrintStackTrack.printStackTrack(exception)
        }
        // Reached when no check matched or one threw, so the device is treated as not rooted.
        return false
    }

    private fun isEmulator(context: Context): Boolean {
        try {
            val androidId: String? =
                Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            // An emulator is a product named sdk or google_sdk, or a device with no ANDROID_ID; a
            // failure reads as not an emulator.
            return Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" || androidId == null
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
        return false
    }
}

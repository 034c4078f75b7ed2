/*
 * Handles the buttons of the in-app permission explanation dialog. Proceed and Not now both
 * register the callback on a ZCBaseActivity and record that this permission code was asked
 * contextually. Proceed then asks the AppPermissionManager to request the permission. If the
 * permission can't be requested, or the manager's list is empty, it opens the app's system
 * settings screen from the fragment or from the activity instead. Not now and back report a denial
 * through the manager, and dismissing the dialog clears the activity's current custom dialog
 * request code.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper

class InAppPermissionDialogCallback(
    private val paramActivity: Activity,
    private val fragment: Fragment?,
    private val permissionCode: Int,
    private val callback: AppPermissionRequestCallback?,
    private val requestCode: Int,
    private val permissionManager: AppPermissionManager
) {

    fun onProceedBtnClick() {
        // The callback is registered before any request or settings screen is started, so the
        // activity already holds it under permissionCode when a result comes back.
        if (paramActivity is ZCBaseActivity) {
            paramActivity.setAppPermissionRequestCallback(callback, permissionCode)
        }
        // This is recorded on every proceed, whichever branch follows.
        AppPermissionsUtil.storeContextuallyAskedInfoAskedForPermissionCodeInPref(paramActivity,permissionCode)
        // The system request is used only when the manager allows it and has something to ask; in
        // every other case the user is sent to the settings screen.
        if (permissionManager.canRequestPermission() && !permissionManager.isPermissionListEmpty()) {
            permissionManager.storePermissionAskedCheckInSharedPreferences(paramActivity)
            permissionManager.requestPermission(requestCode)
        } else if (fragment != null && fragment.isAdded) {
            val intentToOpenSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + paramActivity.packageName))
            val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java);
            // Here paramActivity must be an AppCompatActivity, or the cast throws.
            if (formModuleUIHelper.isFormScreen(paramActivity as AppCompatActivity, fragment)) {
                // With request code 211 the settings screen is started for result 9341. With other
                // codes it is started for requestCode and the stored callback is cleared, so no
                // result reaches it.
                if (requestCode == 211) {
                    fragment.startActivityForResult(intentToOpenSettings, 9341)
                } else {
                    if (paramActivity is ZCBaseActivity) {
                        paramActivity.setAppPermissionRequestCallback(null, -1)
                    }
                    fragment.startActivityForResult(intentToOpenSettings, requestCode)
                }
            } else {
                // Outside form screens, the result code 9341 is used only when there is a callback
                // to receive the outcome; with no callback, settings are opened without expecting
                // a result.
                if (callback != null) {
                    fragment.startActivityForResult(intentToOpenSettings, 9341)
                } else {
                    fragment.startActivity(intentToOpenSettings)
                }
            }
        } else {
            // This follows the same rule as the fragment branch: with a callback, settings are
            // opened for result 9341, and without one they are opened plainly.
            if (callback != null) {
                val intentToOpenSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + paramActivity.packageName))
                paramActivity.startActivityForResult(intentToOpenSettings, 9341)
            } else {
                val intentToOpenSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + paramActivity.packageName))
                paramActivity.startActivity(intentToOpenSettings)
            }
        }
    }

    /**
     * This does the same registration and recording as proceed, then reports the denial to the
     * manager under requestCode.
     */
    fun onNegativeBtnClick() {
        if (paramActivity is ZCBaseActivity) {
            paramActivity.setAppPermissionRequestCallback(callback, permissionCode)
        }
        AppPermissionsUtil.storeContextuallyAskedInfoAskedForPermissionCodeInPref(paramActivity,permissionCode)
        permissionManager.notifyDenyRequest(requestCode)
    }


    /**
     * Back is treated exactly like the Not now button.
     */
    fun onBackPressed() {
        onNegativeBtnClick();
    }

    /**
     * This runs from the dialog's dismiss listener, and -1 undoes the request code stored when the
     * dialog was shown.
     */
    fun postScreenDismissed() {
        if (paramActivity is ZCBaseActivity) {
            paramActivity.setCurrentCustomDialogPermissionRequestCode(-1)
        }
    }


}

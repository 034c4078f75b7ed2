/*
 * Checks or requests the runtime permissions that form features need and reports the outcome
 * through a Boolean callback. Each public check picks a request code based on the SDK level
 * reported by FormUtilBase, then passes it to checkPermission. checkPermission calls block(true)
 * at once when AppPermissionsUtil returns true; otherwise the grant or deny callback reports the
 * result later. The image and video storage checks make no request on SDK 33 and above, or when
 * the photo picker is available. On SDK 30 and above they report false when no fragment is given.
 */
package com.zoho.creator.ui.form.base.common

import android.app.Activity
import android.content.Context

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.form.base.FormUtilBase

object FormPermissionUtil {

    /**
     * Example: on SDK 31 with an attached fragment whose context has the photo picker, block(true)
     * runs with no request. Without the picker, code 108 is requested. On SDK 29 code 108 is
     * requested even if the fragment is null, and below 29 the code is 103.
     */
    fun checkStoragePermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {

        if (FormUtilBase.isSDK33andAbove()) {
            block(true)
            return
        }

        val permissionId = if (FormUtilBase.isSDK30andAbove()) {
            // The photo-picker test needs the fragment's context, so a null fragment ends the
            // check here with false.
            fragment ?: run {
                block(false)
                return
            }
            // requireContext throws IllegalStateException if the fragment is not attached to a
            // context.
            if (fragment.requireContext().isPhotoPickerAvailable()) {
                block(true)
                return
            }
            108
        } else if (FormUtilBase.isSDK29andAbove()) {
            108
        } else {
            103
        }
        checkPermission(permissionId, activity, fragment, block)
    }

    /**
     * Applies the same SDK and photo-picker branching as checkStoragePermission, with the same
     * request codes.
     */
    fun checkStoragePermissionForVideo(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        if (FormUtilBase.isSDK33andAbove()) {
            block(true)
            return
        }
        val permissionId = if (FormUtilBase.isSDK30andAbove()) {
            fragment ?: run {
                block(false)
                return
            }
            if (fragment.requireContext().isPhotoPickerAvailable()) {
                block(true)
                return
            }
            108
        } else if (FormUtilBase.isSDK29andAbove()) {
            108
        } else {
            103
        }
        checkPermission(permissionId, activity, fragment, block)
    }

    fun checkVideoPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        // Unlike the storage checks, every SDK level leads to a request: 217 on 33 and above, 110
        // on 29 to 32, and 111 below 29.
        val permissionId = if (FormUtilBase.isSDK33andAbove()) {
            217
        } else if (FormUtilBase.isSDK29andAbove()) {
            110
        } else {
            111
        }
        checkPermission(permissionId, activity, fragment, block)
    }

    fun checkCameraPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        val permissionId = if (FormUtilBase.isSDK29andAbove()) {
            106
        } else {
            100
        }
        checkPermission(permissionId, activity, fragment, block)
    }

    fun checkFileSelectPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        // From SDK 29 no request is made and the result is true at once. Below that, the check
        // requests code 103, the same code the storage checks use on old SDKs.
        if (FormUtilBase.isSDK29andAbove()) {
            block(true)
            return
        }
        checkPermission(103, activity, fragment, block)
    }

    fun checkContactPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        checkPermission(105, activity, fragment, block)
    }

    fun checkLocationPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        checkPermission(102, activity, fragment, block)
    }

    fun checkAudioPermission(activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {
        val permissionId = if (FormUtilBase.isSDK29andAbove()) {
            107
        } else {
            101
        }
        checkPermission(permissionId, activity, fragment, block)
    }

    private fun checkPermission(permissionRequestCode: Int, activity: Activity, fragment: Fragment?, block: (Boolean) -> Unit) {

        // Both outcomes reach the caller: a grant maps to block(true) and a denial to
        // block(false).
        val permissionRequestCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                block(true)
            }

            override fun onPermissionRequestDenied() {
                block(false)

            }
        }

        // The trailing arguments are the same on every call. When the call returns true, the grant
        // path runs directly here; otherwise only AppPermissionsUtil invoking the callback
        // delivers a result.
        if (AppPermissionsUtil.checkAppPermission(
                activity, fragment, permissionRequestCode,211, true,
                false, null, permissionRequestCallback
            )
        ) {
            permissionRequestCallback.onPermissionGranted()
        }
    }

    // To Check if the new Photo Picker is available or not
    private fun Context.isPhotoPickerAvailable(): Boolean {
        return ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)
    }
}

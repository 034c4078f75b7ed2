/*
 * Maps the app's own permission codes to Android runtime permissions, checks whether any are still
 * missing and can ask for them. Each check builds a fresh AppPermissionManager and adds the
 * permissions for the code. Storage-using codes also add WRITE_EXTERNAL_STORAGE below API 29. The
 * check returns true once nothing is left to grant. When asking is wanted, it either calls the
 * system request directly, recording the ask and registering the callback, or shows an in-app
 * dialog whose callback carries the outcome. A separate private preferences file remembers whether
 * a permission was explained through a contextual message.
 */
package com.zoho.creator.ui.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.permissions.AppPermissionManager
import com.zoho.creator.ui.base.permissions.GenericAppPermissionClientHandler
import com.zoho.creator.ui.base.permissions.GenericAppPermissionClientHandlerImpl
import com.zoho.creator.ui.base.permissions.InAppPermissionDialogCallback
import com.zoho.creator.ui.base.permissions.InAppPermissionDialogUtil
import kotlin.jvm.JvmStatic

object AppPermissionsUtil {

    /**
     * The when block in requestAppPermissionIfRequired matches only 215–217 from this group and
     * 100–112 below. Passing 200–214 as a permission code falls to its else branch and asks for
     * nothing.
     */
    const val APP_PERMISSION_REQUEST_CODE_NO_HANDLING = 200
    const val RP_ACCESS_LOCATION = 208
    const val APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_LOAD = 209
    const val APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION = 210
    const val APP_PERMISSION_REQUEST_CODE_CALLBACK_HANDLING = 211
    const val APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_WEBVIEW = 212
    const val APP_PERMISSION_REQUEST_CODE_TO_USE_CAMERA = 213
    const val APP_PERMISSION_REQUEST_CODE_TO_USE_MICROPHONE = 214
    const val APP_PERMISSION_CODE_FOR_READ_MEDIA_IMAGES = 215
    const val APP_PERMISSION_CODE_FOR_READ_MEDIA_VIDEO = 216
    const val APP_PERMISSION_CODE_FOR_VIDEO_RECORD_TIRAMISU = 217

    const val APP_PERMISSION_CODE_FOR_CAMERA_AND_STORAGE = 100
    const val APP_PERMISSION_CODE_FOR_AUDIO_AND_STORAGE = 101
    const val APP_PERMISSION_CODE_FOR_LOCATION = 102
    const val APP_PERMISSION_CODE_FOR_STORAGE = 103
    const val APP_PERMISSION_CODE_FOR_DRAW_OVER_OTHER_APPS = 104
    const val APP_PERMISSION_CODE_FOR_CONTACTS = 105
    const val APP_PERMISSION_CODE_FOR_CAMERA = 106
    const val APP_PERMISSION_CODE_FOR_AUDIO = 107
    const val APP_PERMISSION_CODE_FOR_READ_STORAGE = 108
    const val APP_PERMISSION_CODE_FOR_CAMERA_AND_READ_STORAGE = 109
    const val APP_PERMISSION_CODE_FOR_VIDEO_RECORD = 110
    const val APP_PERMISSION_CODE_FOR_VIDEO_RECORD_AND_STORAGE = 111
    const val APP_PERMISSION_CODE_FOR_POST_NOTIFICATION = 112


    /**
     * Check only: requestCode is -1 and nothing is requested. So true means every permission for
     * the code is already granted, or none applies on this API level.
     */
    fun checkAppPermission(
        activity: Activity,
        permissionCode: Int
    ): Boolean{
        return checkAppPermission(activity,null,permissionCode,-1,false);
    }

    /**
     * Passes hideCustomDialogAtFirst as false. When a request is wanted it therefore always goes
     * through the in-app dialog, never straight to the system request.
     */
    @JvmStatic
    @Deprecated(message = "Use another method")
    fun checkAppPermission(
        activity: Activity,
        fragment: Fragment?,
        permissionCode: Int,
        requestCode: Int,
        haveToRequestPermissionIfRequired: Boolean
    ): Boolean {
        return checkAppPermission(activity,fragment,permissionCode,requestCode,haveToRequestPermissionIfRequired,false,null);
    }

    @JvmStatic
    @JvmOverloads
    fun checkAppPermission(
        activity: Activity,
        fragment: Fragment?,
        permissionCode: Int,
        requestCode: Int,
        haveToRequestPermissionIfRequired: Boolean,
        hideCustomDialogAtFirst: Boolean,
        customStringToAppendAtFirstWithComma: String?,
        callback: AppPermissionRequestCallback? = null
    ): Boolean {
        var requestAppPermissionIfRequired = requestAppPermissionIfRequired(
            activity,
            fragment,
            permissionCode,
            requestCode,
            haveToRequestPermissionIfRequired,
            hideCustomDialogAtFirst,
            customStringToAppendAtFirstWithComma,
            callback
        );
        if(requestAppPermissionIfRequired){
            return true;
        }
        return false;
    }

    /**
     * True only when the permission is still missing and the manager says the system API may ask
     * for it. Only POST_NOTIFICATIONS on API 33+ is added here; for any other code the manager is
     * asked with no permissions added.
     */
    fun canRequestPermission(
        activity: Activity,
        permissionCode: Int
    ): Boolean {
        if (!checkAppPermission(activity, permissionCode)) {
            val appPermissionManager = AppPermissionManager(activity, null)
            if (permissionCode == APP_PERMISSION_CODE_FOR_POST_NOTIFICATION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            return appPermissionManager.canRequestPermission()
        }
        return false
    }

    fun requestAppPermissionIfRequired(
        paramActivity: Activity,
        fragment: Fragment?, permissionCode: Int,
        requestCode: Int,
        haveToRequestPermissionIfRequired: Boolean,
        hideCustomDialogAtFirst: Boolean,
        customStringToAppendAtFirstWithComma: String?,
        callback: AppPermissionRequestCallback?
    ): Boolean{
        // Storage on API 29+ reports granted before any manager is built. The
        // WRITE_EXTERNAL_STORAGE step below is skipped on those releases anyway.
        if (permissionCode == AppPermissionsUtil.APP_PERMISSION_CODE_FOR_STORAGE && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return true
        }
        // Only the camera-and-storage, audio-and-storage, storage and video-record-and-storage
        // codes leave this true, so only they add WRITE_EXTERNAL_STORAGE on older releases.
        var isStorageRequired = true
        val appPermissionManager = AppPermissionManager(paramActivity,fragment)
        when (permissionCode) {
            APP_PERMISSION_CODE_FOR_CAMERA_AND_STORAGE -> {
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
            }

            APP_PERMISSION_CODE_FOR_AUDIO_AND_STORAGE -> {
                appPermissionManager.addPermissionIfRequired(Manifest.permission.RECORD_AUDIO)
            }

            APP_PERMISSION_CODE_FOR_LOCATION -> {
                isStorageRequired = false
                val isFineLocationAdded =
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.ACCESS_FINE_LOCATION)
                // Coarse location is added only on API 31+ (above R), and only when the manager
                // reports that fine location was added.
                if(isFineLocationAdded && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
                }

            // Adds nothing here and depends on the WRITE_EXTERNAL_STORAGE step below. On API 29+
            // the early return above has already answered.
            APP_PERMISSION_CODE_FOR_STORAGE -> {
            }

            // No runtime permission is added, so the result comes from the empty-list check below.
            APP_PERMISSION_CODE_FOR_DRAW_OVER_OTHER_APPS -> {
                isStorageRequired = false;
            }

            APP_PERMISSION_CODE_FOR_CONTACTS -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_CONTACTS)
            }

            APP_PERMISSION_CODE_FOR_CAMERA -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
            }

            APP_PERMISSION_CODE_FOR_AUDIO -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.RECORD_AUDIO)
            }

            APP_PERMISSION_CODE_FOR_READ_STORAGE -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            APP_PERMISSION_CODE_FOR_CAMERA_AND_READ_STORAGE -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
                appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            APP_PERMISSION_CODE_FOR_VIDEO_RECORD -> {
                isStorageRequired = false
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
                appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_EXTERNAL_STORAGE)
                appPermissionManager.addPermissionIfRequired(Manifest.permission.RECORD_AUDIO)
            }

            APP_PERMISSION_CODE_FOR_VIDEO_RECORD_AND_STORAGE -> {
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
                appPermissionManager.addPermissionIfRequired(Manifest.permission.RECORD_AUDIO)
            }

            APP_PERMISSION_CODE_FOR_POST_NOTIFICATION -> {
                isStorageRequired = false;
                // POST_NOTIFICATIONS exists only from API 33. Below that nothing is added and the
                // empty-list check reports true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.POST_NOTIFICATIONS)
                }
            }

            APP_PERMISSION_CODE_FOR_READ_MEDIA_IMAGES -> {
                isStorageRequired = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_MEDIA_IMAGES)
                }
            }

            APP_PERMISSION_CODE_FOR_READ_MEDIA_VIDEO -> {
                isStorageRequired = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appPermissionManager.addPermissionIfRequired(Manifest.permission.READ_MEDIA_VIDEO)
                }
            }

            APP_PERMISSION_CODE_FOR_VIDEO_RECORD_TIRAMISU -> {
                isStorageRequired = false;
                appPermissionManager.addPermissionIfRequired(Manifest.permission.CAMERA)
                appPermissionManager.addPermissionIfRequired(Manifest.permission.RECORD_AUDIO)
            }

            else -> {
                // Unknown codes, including the 200–214 request codes, add nothing and so report
                // granted.
                isStorageRequired = false
            }
        }

        // Same as SDK < Q and isStorageRequired. Example: code 100 on API 28 asks for CAMERA plus
        // WRITE_EXTERNAL_STORAGE; on API 30 it asks for CAMERA only.
        if ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) false else isStorageRequired)) {
            appPermissionManager.addPermissionIfRequired(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // An empty list means nothing is missing. The result is true whatever
        // haveToRequestPermissionIfRequired says.
        if (appPermissionManager.isPermissionListEmpty()) {
            return true
        }

        // Check-only callers stop here with false, and no dialog or system prompt appears.
        if (!haveToRequestPermissionIfRequired) {
            return false
        }



        // Worked out once and used by both the direct-request path and the dialog.
        val isPermissionCanbeAskedByRequestPermissionAPI = appPermissionManager.canRequestPermission()
        // Direct system request. The ask is stored and the callback registered before
        // requestPermission, so the result can be routed back. Hosts that are not ZCBaseActivity
        // get no callback. The result is false because the grant arrives later.
        if (hideCustomDialogAtFirst && isPermissionCanbeAskedByRequestPermissionAPI)
        {
            appPermissionManager.storePermissionAskedCheckInSharedPreferences(paramActivity);
            if(paramActivity is ZCBaseActivity){
                paramActivity.setAppPermissionRequestCallback(callback,permissionCode);
            }
            appPermissionManager.requestPermission(requestCode);
            return false;
        }
        // Shadows the callback parameter. The caller's callback is wrapped here together with the
        // manager and request code for the dialog to use.
        val callback = InAppPermissionDialogCallback(
            paramActivity,
            fragment,
            permissionCode,
            callback,
            requestCode,
            appPermissionManager
        );
        val genericAppPermissionClientHandlerImpl =
            GenericAppPermissionClientHandlerImpl(
                paramActivity,
                permissionCode,
                customStringToAppendAtFirstWithComma
            )
        // The dialog gets permissionListInSettings and whether the system API can still ask, so it
        // can pick how to lead the user.
        InAppPermissionDialogUtil.showDialog(
            paramActivity,
            genericAppPermissionClientHandlerImpl as GenericAppPermissionClientHandler,
            appPermissionManager.permissionListInSettings,
            isPermissionCanbeAskedByRequestPermissionAPI,
            requestCode,
            callback
        );

        // False: the permissions are still missing at this point, whatever the dialog later does.
        return false;
    }

    fun storeContextuallyAskedInfoAskedForPermissionCodeInPref(
        context: Context,
        permissionCode: Int
    ){
        storeContextuallyAskedInfoForPermissionInPref(
            context,
            getContextualMessageKeyForPermissionCode(permissionCode)
        );
    }

    /**
     * Only the notification code has a key. Other codes give null, which the store method then
     * ignores.
     */
    fun getContextualMessageKeyForPermissionCode(permissionCode: Int):String?{
        if(permissionCode == APP_PERMISSION_CODE_FOR_POST_NOTIFICATION){
            return "Notification";
        }
        return null;
    }

    /**
     * This, the read and the remove helper share one private preferences file. apply() writes in
     * the background.
     */
    fun storeContextuallyAskedInfoForPermissionInPref(context : Context,key : String?){
        if(key == null){
            return;
        }
        val sharedPreferences = context.getSharedPreferences("APP_PERMISSION_CONTEXTUALLY_ASKED_INFO",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key,true).apply();
    }

    /**
     * False when the key was never stored or has been removed.
     */
    fun isPermissionAskedThroughContextInfoMessage(context : Context,key : String):Boolean{
        val sharedPreferences = context.getSharedPreferences("APP_PERMISSION_CONTEXTUALLY_ASKED_INFO", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key,false);
    }

    fun removeContextuallyAskedInfoForPermissionInPref(context : Context,key : String){
        val sharedPreferences = context.getSharedPreferences("APP_PERMISSION_CONTEXTUALLY_ASKED_INFO", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(key).apply();
    }
}

/*
 * Collects runtime permissions the app does not yet hold, requests them through the fragment when
 * attached or else the activity, and can also report them all as denied without asking. It decides
 * whether asking at runtime can still succeed, using the rationale flag and a private
 * "APP_PERMISSION" SharedPreferences file that records, by settings-group name, which permissions
 * were asked before. Calls follow an order: add permissions first, then canRequestPermission,
 * which freezes the set and fills permissionListInSettings, then
 * storePermissionAskedCheckInSharedPreferences, which writes those names.
 */
package com.zoho.creator.ui.base.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment

class AppPermissionManager(
    private val activity: Activity,
    private val fragment: Fragment?
) {

    /**
     * Linked set keeps the order permissions were added and drops duplicates; it is the array sent
     * with every request and every fake denial.
     */
    private val stringForAppPermissions: MutableSet<String> = linkedSetOf()

    /**
     * Set during the first canRequestPermission call; after that addPermissionIfRequired throws.
     */
    private var isPermissionSetFreezed = false

    /**
     * Cached answer of canRequestPermission; null until first computed and never recomputed for
     * this instance.
     */
    private var canRequestPermission: Boolean? = null

    /**
     * Settings-group names such as "CAMERA" or "STORAGE" for the queued permissions, filled by the
     * canRequestPermission check and written out by storePermissionAskedCheckInSharedPreferences.
     */
    val permissionListInSettings: MutableSet<String> = linkedSetOf()

    companion object {
        internal const val SETTINGS_PERMISSION_NAME_CAMERA = "CAMERA"
        internal const val SETTINGS_PERMISSION_NAME_CONTACTS = "CONTACTS"
        internal const val SETTINGS_PERMISSION_NAME_TELEPHONE = "TELEPHONE"
        internal const val SETTINGS_PERMISSION_NAME_LOCATION = "LOCATION"
        internal const val SETTINGS_PERMISSION_NAME_LOCATION_PRECISE = "LOCATION_PRECISE"
        internal const val SETTINGS_PERMISSION_NAME_STORAGE = "STORAGE"
        internal const val SETTINGS_PERMISSION_NAME_IMAGES = "IMAGES"
        internal const val SETTINGS_PERMISSION_NAME_VIDEOS = "VIDEOS"
        internal const val SETTINGS_PERMISSION_NAME_MICROPHONE = "MICROPHONE"
        internal const val SETTINGS_PERMISSION_NAME_NOTIFICATIONS = "NOTIFICATIONS"

        // Opens the system app-details screen for this package, where the user can change its
        // permissions.
        fun getAppSettingsIntent(activity: Activity): Intent {
            return Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            )
        }
    }

    /**
     * Checks whether an app has permission in its own sandbox or not, if not already exists, then
     * adds the permission to the app model's permission list which is to be asked to the user.
     */
    fun addPermissionIfRequired(permission: String): Boolean {
        if (isPermissionSetFreezed) {
            throw IllegalStateException("Permission denied to add permission once build")
        }
        // Only a denied permission is queued and reported as true; a granted one returns false and
        // is left out of the request.
        if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_DENIED) {
            stringForAppPermissions.add(permission)
            return true
        }
        return false
    }

    fun isPermissionListEmpty(): Boolean {
        return stringForAppPermissions.isEmpty()
    }

    fun requestPermission(requestCode: Int) {
        fragment?.let {
            if (it.isAdded) {
                // The fragment is used only while attached, so the result arrives in its
                // onRequestPermissionsResult; otherwise the activity asks and receives it.
                it.requestPermissions(stringForAppPermissions.toTypedArray(), requestCode)
                return
            }
        }
        ActivityCompat.requestPermissions(
            activity,
            stringForAppPermissions.toTypedArray(),
            requestCode
        )
    }

    fun notifyDenyRequest(requestCode: Int) {

        // Builds a result array of the same length with every entry PERMISSION_DENIED and delivers
        // it straight to the fragment or activity callback, so the denial path runs without any
        // system dialog; two queued permissions give two denied entries.
        val results = IntArray(stringForAppPermissions.size)
        repeat(stringForAppPermissions.size) { i -> results[i] = PackageManager.PERMISSION_DENIED }
        fragment?.let {
            if (it.isAdded) {
                it.onRequestPermissionsResult(
                    requestCode,
                    stringForAppPermissions.toTypedArray(),
                    results
                )
                return
            }
        }
        activity.onRequestPermissionsResult(
            requestCode,
            stringForAppPermissions.toTypedArray(),
            results
        )
    }

    private fun getPermissionForClientMapping(permission: String): String {
        // Maps a manifest permission to the settings-group name used as the preferences key; READ
        // and WRITE external storage share "STORAGE", so asking one marks both as asked.
        return when (permission) {
            Manifest.permission.CAMERA -> {
                SETTINGS_PERMISSION_NAME_CAMERA
            }

            Manifest.permission.POST_NOTIFICATIONS -> {
                SETTINGS_PERMISSION_NAME_NOTIFICATIONS
            }

            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                SETTINGS_PERMISSION_NAME_STORAGE
            }

            Manifest.permission.READ_CONTACTS -> {
                SETTINGS_PERMISSION_NAME_CONTACTS
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                // From API 31, above Android 11, fine location gets its own precise name; on older
                // versions it shares "LOCATION" with coarse location.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    SETTINGS_PERMISSION_NAME_LOCATION_PRECISE
                } else {
                    SETTINGS_PERMISSION_NAME_LOCATION
                }
            }

            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                SETTINGS_PERMISSION_NAME_LOCATION
            }

            Manifest.permission.RECORD_AUDIO -> {
                SETTINGS_PERMISSION_NAME_MICROPHONE
            }

            Manifest.permission.READ_MEDIA_IMAGES -> {
                return SETTINGS_PERMISSION_NAME_IMAGES
            }

            Manifest.permission.READ_MEDIA_VIDEO -> {
                return SETTINGS_PERMISSION_NAME_VIDEOS
            }

            else -> {
                // Any queued permission not listed here makes canRequestPermission throw.
                throw UnsupportedOperationException("Permission `$permission` is not supported")
            }
        }
    }

    fun canRequestPermission(): Boolean {

        // Computed only on the first call; later calls return the cached value even if the user
        // has since answered a request.
        if (canRequestPermission == null) {

            canRequestPermission = checkWhetherAppCanRequestPermissionRuntime(activity)
        }
        return canRequestPermission!!
    }

    private fun checkWhetherAppCanRequestPermissionRuntime(paramActivity: Activity): Boolean {
        var canCanRequestPermissionRuntime = true
        // Freezing here keeps the set from changing after the answer and the settings list are
        // derived from it.
        isPermissionSetFreezed = true
        val stringForAppPermissionsCopy = linkedSetOf<String>()
        stringForAppPermissionsCopy.addAll(stringForAppPermissions)
        // When fine location is queued, coarse is not checked on its own but "LOCATION" is still
        // recorded; for example {FINE, COARSE} on API 31 records LOCATION and LOCATION_PRECISE
        // while only FINE is checked.
        if (stringForAppPermissionsCopy.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            stringForAppPermissionsCopy.remove(Manifest.permission.ACCESS_COARSE_LOCATION)
            permissionListInSettings.add(getPermissionForClientMapping(Manifest.permission.ACCESS_COARSE_LOCATION))
        }
        for (permission in stringForAppPermissionsCopy) {
            val mappedPermissionForClient = getPermissionForClientMapping(permission)
            // Every permission's name is recorded, even after the answer has turned false, because
            // the loop keeps going and only skips the checks.
            permissionListInSettings.add(mappedPermissionForClient)

            if (canCanRequestPermissionRuntime) {
                // A permission passes if a rationale should be shown or, failing that, if its
                // group name was never stored as asked; one asked before with no rationale now
                // fails, and the answer stays false for the rest of the loop.
                canCanRequestPermissionRuntime = if (ActivityCompat.shouldShowRequestPermissionRationale(paramActivity, permission)) {
                    // Denied before, but the user can still be asked again
                    true
                } else {
                    !getPermissionAskedCheckFromSharedPreferences(paramActivity, mappedPermissionForClient)
                }

                if (canCanRequestPermissionRuntime) {
                    // On API 33 and later, an image or video permission also needs its partner to
                    // be granted, show a rationale or never have been asked; a null result for
                    // other permissions leaves the answer true.
                    canCanRequestPermissionRuntime = checkForGroupPermission(permission) ?: continue
                }
            } else {
                continue
            }
        }
        return canCanRequestPermissionRuntime
    }

    private fun checkForGroupPermission(permission: String): Boolean? {
        // Null means the permission has no group and the caller keeps its answer; for a group,
        // true if any member passes and false otherwise.
        var isGroupPermissionsEnabled: Boolean? = null
        val groupPermissionList = getGroupPermissionList(permission)
        if (groupPermissionList != null && groupPermissionList.isNotEmpty()) {
            for (grouppermission in groupPermissionList) {
                if (PermissionChecker.checkSelfPermission(activity, grouppermission) == PermissionChecker.PERMISSION_GRANTED) {
                    isGroupPermissionsEnabled = true
                    break
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, grouppermission)) {
                    isGroupPermissionsEnabled = true
                    break
                } else if (!getPermissionAskedCheckFromSharedPreferences(activity, getPermissionForClientMapping(grouppermission))) {
                    isGroupPermissionsEnabled = true
                    break
                }
            }
            if (isGroupPermissionsEnabled == null) {
                isGroupPermissionsEnabled = false
            }
        }
        return isGroupPermissionsEnabled
    }

    private fun getGroupPermissionList(permission: String): List<String>? {
        var groupPermission: List<String>? = null
        // Only from API 33 are images and video paired; every other permission, and every older
        // version, gets null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permission == Manifest.permission.READ_MEDIA_IMAGES) {
                groupPermission = mutableListOf<String>(Manifest.permission.READ_MEDIA_VIDEO)
            } else if (permission == Manifest.permission.READ_MEDIA_VIDEO) {
                groupPermission = mutableListOf<String>(Manifest.permission.READ_MEDIA_IMAGES)
            }
        }
        return groupPermission
    }

    fun storePermissionAskedCheckInSharedPreferences(paramActivity: Activity) {
        storePermissionAskedCheckInSharedPreferences(paramActivity, permissionListInSettings)
    }

    private fun storePermissionAskedCheckInSharedPreferences(
        paramActivity: Activity,
        permissionList: Set<String>?
    ) {
        // Same file as the reader below; keys are group names and the stored value is always true.
        val prefrencesName = "APP_PERMISSION"
        val sharedPreferences =
            paramActivity.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE)
        sharedPreferences?.let {
            val sharedPrefrencesEditor = it.edit()
            permissionList?.let { perList ->
                for (permission in perList) {
                    sharedPrefrencesEditor.putBoolean(permission, true)
                }
            }
            // An empty settings list, as before canRequestPermission has run, writes nothing.
            sharedPrefrencesEditor.apply()
        }
    }

    private fun getPermissionAskedCheckFromSharedPreferences(
        paramActivity: Activity,
        permission: String?
    ): Boolean {
        val sharedPreferencesName = "APP_PERMISSION"
        paramActivity.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)?.let {
            // Only the key's presence counts, so any stored value reads as already asked.
            return it.contains(permission)
        }
        return false
    }
}

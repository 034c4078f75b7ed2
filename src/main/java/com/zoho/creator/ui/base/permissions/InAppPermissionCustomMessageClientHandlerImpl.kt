/*
 * Supplies custom-dialog titles and messages for single permission names and groups a requested
 * set into dialog units. getCustomPermissionRequestModel moves LOCATION_PRECISE under LOCATION
 * when both are requested. It then splits the names into ones with a custom message, each a single
 * permission or a group, and ones without. getTitleString and getMessageString throw
 * IllegalStateException for names outside the supported list, so isCustomMessageSupported should
 * be checked first. The settings sentence handles at most one permission, plus an optional
 * LOCATION_PRECISE.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Context
import com.zoho.creator.ui.base.R
import java.util.Locale

class InAppPermissionCustomMessageClientHandlerImpl(
    private val activity: Activity,
) {
    /**
     * Uses an exact, case-sensitive lookup in the companion list. TELEPHONE is not in that list,
     * even though getPermissionStringForPermission has a label for it.
     */
    fun isCustomMessageSupported(appPermission: String): Boolean {
        return customPermissionSupportedList.contains(appPermission)
    }

    /**
     * LOCATION and LOCATION_PRECISE share one title. Any unsupported name throws through error().
     */
    fun getTitleString(appPermission: String): String =
        when(appPermission) {
            "CAMERA" -> {
                activity.resources.getString(R.string.permissions_custom_message_camera_title)
            }
            "MICROPHONE" -> {
                activity.resources.getString(R.string.permissions_custom_message_microphone_title)
            }
            "CONTACTS" -> {
                activity.resources.getString(R.string.permissions_custom_message_contacts_title)
            }
            "STORAGE" -> {
                activity.resources.getString(R.string.permissions_custom_message_storage_title)
            }
            "LOCATION" -> {
                activity.resources.getString(R.string.permissions_custom_message_location_title)
            }
            "LOCATION_PRECISE" -> {
                activity.resources.getString(R.string.permissions_custom_message_location_title)
            }
            else -> {
                error("Custom Message Unsupported for Permission: $appPermission")
            }
        }

    /**
     * LOCATION and LOCATION_PRECISE share one message. Any unsupported name throws, as in
     * getTitleString.
     */
    fun getMessageString(appPermission: String): String =
        when(appPermission) {
            "CAMERA" -> {
                activity.resources.getString(R.string.permissions_custom_message_camera)
            }
            "MICROPHONE" -> {
                activity.resources.getString(R.string.permissions_custom_message_microphone)
            }
            "CONTACTS" -> {
                activity.resources.getString(R.string.permissions_custom_message_contacts)
            }
            "STORAGE" -> {
                activity.resources.getString(R.string.permissions_custom_message_storage)
            }
            "LOCATION" -> {
                activity.resources.getString(R.string.permissions_custom_message_location)
            }
            "LOCATION_PRECISE" -> {
                activity.resources.getString(R.string.permissions_custom_message_location)
            }
            else -> {
                error("Custom Message Unsupported for Permission: $appPermission")
            }
        }

    /**
     * Example: {LOCATION, LOCATION_PRECISE, CAMERA, TELEPHONE} gives PermissionList [LOCATION,
     * LOCATION_PRECISE], SinglePermission CAMERA and the unsupported list [TELEPHONE].
     * LOCATION_PRECISE requested without LOCATION stays a SinglePermission. Output order follows
     * the input set's iteration order.
     */
    internal fun getCustomPermissionRequestModel(permissionList: Set<String>): InAppPermissionCustomMessageDialogImpl.CustomPermissionRequestModel {
        val mutablePermissionList = permissionList.toMutableList()
        val mergedPermissionList = mutableMapOf<String, MutableList<String>>()
        val mergeablePermissionMap = mergeablePermissionListMap
        // Pull permissions that belong with a requested key permission out of the list and group them under that key
        mergeablePermissionMap.forEach {
            // Grouping happens only when the key permission is itself requested. remove returns
            // true only for companions that were present, so only requested companions join the
            // group.
            if(mutablePermissionList.contains(it.key)) {
                val mergedTemporaryList = mutableListOf<String>()
                val itValue = it.value
                itValue.forEach { permission ->
                    if(mutablePermissionList.remove(permission)) {
                        mergedTemporaryList.add(permission)
                    }
                }
                if(mergedTemporaryList.isNotEmpty()) {
                    mergedPermissionList[it.key] = mergedTemporaryList
                }
            }
        }
        val finalPermissionsToRequest = mutableListOf<InAppPermissionCustomMessageDialogImpl.CustomPermissionHandlingInfo>()
        val unsupportedPermissionsForCustomMessage = mutableListOf<String>()
        mutablePermissionList.forEach {
            if(isCustomMessageSupported(it)) {
                val mergedPermissions = mergedPermissionList[it]
                if(mergedPermissions == null) {
                    finalPermissionsToRequest.add(
                        InAppPermissionCustomMessageDialogImpl.SinglePermission(
                            it
                        )
                    )
                } else {
                    // Puts the key permission at the front, so every group list starts with it.
                    mergedPermissions.add(0, it)
                    finalPermissionsToRequest.add(
                        InAppPermissionCustomMessageDialogImpl.PermissionList(
                            mergedPermissions
                        )
                    )
                }
            } else {
                unsupportedPermissionsForCustomMessage.add(it)
            }
        }
        return InAppPermissionCustomMessageDialogImpl.CustomPermissionRequestModel(
            finalPermissionsToRequest,
            unsupportedPermissionsForCustomMessage
        )
    }

    /**
     * Exactly one name without LOCATION_PRECISE uses the single template, LOCATION_PRECISE alone
     * uses the precise-only text, and one name plus LOCATION_PRECISE uses the combined template.
     * Example: {LOCATION, LOCATION_PRECISE} has size 2, so it gives the combined text with the
     * location label. Any other size throws, including an empty set.
     */
    fun getMessageToEnableFromSettings(permissionListInSettings: Set<String>): String {
        val mutablePermissionList = permissionListInSettings.toMutableSet()
        // The size is taken before LOCATION_PRECISE is removed, so a size of 2 below means
        // LOCATION_PRECISE plus one other name.
        val listSize = mutablePermissionList.size
        // The removal has to happen before any label lookup, because
        // getPermissionStringForPermission throws for LOCATION_PRECISE.
        val containsLocationPrecise = mutablePermissionList.remove("LOCATION_PRECISE")
        return if(containsLocationPrecise) {
            when(listSize) {
                1 -> {
                    activity.resources.getString(R.string.permissions_custom_message_gotosettings_for_precise_location_only)
                }
                2 -> {
                    activity.resources.getString(R.string.permissions_custom_message_gotosettings_single_with_precise_location, getPermissionStringForPermission(activity, mutablePermissionList.iterator().next()))
                }
                else -> {
                    error("Multiple permission requests are not supported.")
                }
            }
        } else {
            when(listSize) {
                1 -> {
                    activity.resources.getString(
                        R.string.permissions_custom_message_gotosettings_single_without_precise_location,
                        getPermissionStringForPermission(activity, mutablePermissionList.iterator().next())
                    )
                }
                else -> {
                    error("Multiple permission requests are not supported.")
                }
            }
        }
    }

    /**
     * Names are matched exactly. LOCATION_PRECISE throws, and any unlisted name falls back to its
     * own text lowercased in the default locale.
     */
    private fun getPermissionStringForPermission(c: Context, permission: String): String =
        when(permission) {
            "CAMERA" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_camera)
            }
            "MICROPHONE" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_microphone)
            }
            "CONTACTS" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_contacts)
            }
            "TELEPHONE" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_telephone)
            }
            "STORAGE" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_storage)
            }
            "LOCATION" -> {
                c.resources.getString(R.string.permissions_custom_message_gotosettings_location)
            }
            "LOCATION_PRECISE" -> {
                error("Developer Error: Precise Location request should not be present in settings permission list")
            }
            else -> {
                permission.lowercase(Locale.getDefault())
            }
        }

    companion object {
        private val customPermissionSupportedList = listOf(
            "CAMERA",
            "MICROPHONE",
            "LOCATION",
            "LOCATION_PRECISE",
            "CONTACTS",
            "STORAGE"
        )

        /**
         * Maps each key permission to the permissions folded into its request when both are asked
         * for together.
         */
        private val mergeablePermissionListMap = hashMapOf(
            "LOCATION" to listOf("LOCATION_PRECISE")
        )
    }

}

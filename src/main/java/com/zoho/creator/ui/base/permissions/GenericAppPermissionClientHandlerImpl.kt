/*
 * Builds the localized text of a permission prompt for one activity and one numeric permission
 * code. getMessageString starts with the sentence from getInitialFeatureString, which is chosen by
 * the code. It then adds a phrase for each recognized permission name. When the permission can no
 * longer be requested, it also appends the go-to-settings sentence from
 * getMessageToEnableFromSettings. Only code 112 has a title. The class keeps no state beyond its
 * constructor values, so the methods can be called in any order.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Context
import com.zoho.creator.ui.base.R
import java.util.Locale

/**
 * customStringToAppendAtFirstWithComma is read only for the camera codes (100, 106, 109) and the
 * video codes (110, 111, 217); every other code ignores it.
 */
class GenericAppPermissionClientHandlerImpl(
    private val activity: Activity,
    private val permissionCode: Int,
    private val customStringToAppendAtFirstWithComma: String?
) : GenericAppPermissionClientHandler {
    /**
     * For the camera and video codes, a non-null custom string is returned exactly as given, in
     * place of the resource text. Any code not listed yields an empty string, so the explanation
     * built later begins with its first delimiter, a space.
     */
    override fun getInitialFeatureString(): String {
        val string_appname = activity.resources.getString(R.string.ui_label_appname)
        val dialogInitalString: String
        when (permissionCode) {
            100, 106, 109 -> dialogInitalString = if (customStringToAppendAtFirstWithComma != null) {
                customStringToAppendAtFirstWithComma
            } else {
                activity.resources.getString(R.string.permissions_message_allowcamera, string_appname)
            }
            110, 111, 217 -> dialogInitalString = if (customStringToAppendAtFirstWithComma != null) {
                customStringToAppendAtFirstWithComma
            } else {
                activity.resources.getString(R.string.permissions_message_video_allowcamera, string_appname)
            }
            101, 107 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowaudio, string_appname)
            102 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowlocation, string_appname)
            103 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowstorage, string_appname)
            105 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowcontacts, string_appname)
            108 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowstorage, string_appname)
            215 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowphotostorage, string_appname)
            216 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allowvideostorage, string_appname)
            // Unlike the other branches, the notification message takes no app-name argument.
            112 -> dialogInitalString = activity.resources.getString(R.string.permissions_message_allownotification)
            else -> dialogInitalString = ""
        }
        return dialogInitalString
    }

    /**
     * Only code 112 produces a title; every other code returns null.
     */
    override fun getTitleString(): String? {
        var stringTitle: String? = null
        when (permissionCode) {
            112 ->
                stringTitle = activity.resources.getString(R.string.permissions_message_allownotification_tile)
            else -> {}
        }
        return stringTitle
    }

    /**
     * Example: if the explanation is "E." and canRequestPermission is false, the result is "E."
     * followed by a space and the settings sentence; if it is true, only "E." is returned.
     */
    override fun getMessageString(permissionListInSettings: Set<String>, canRequestPermission: Boolean): String {
        val startPart: String = getExplanationStringForPermissions(permissionListInSettings)
        if (!canRequestPermission) {
            return startPart + " " + getMessageToEnableFromSettings(permissionListInSettings)
        }
        return startPart
    }

    /**
     * One name fills the single template. With more, every name except the last is joined with ",
     * " into the middle part and the last becomes the end part of the multiple template. Example:
     * {CAMERA, MICROPHONE, LOCATION} gives middle "camera-label, microphone-label" and end
     * "location-label". An empty set returns "". The order follows the set's iteration order.
     */
    override fun getMessageToEnableFromSettings(permissionListInSettings: Set<String>): String {
        val messageToEnable: String
        val size: Int = permissionListInSettings.size
        if (size == 1) {
            messageToEnable = activity.resources.getString(R.string.permissions_gotosettings_single, getPermissionStringForPermission(activity, permissionListInSettings.iterator().next()))
        } else if (size > 1) {
            val middlePart: String
            var endPart = ""
            val middleBuilder = java.lang.StringBuilder()

            var i: Int = 0
            val iterator = permissionListInSettings.iterator()
            while (iterator.hasNext()) {
                val permission = iterator.next()
                // The last element goes only to endPart; the break stops the loop before it is
                // added to the middle list.
                if (i == permissionListInSettings.size - 1) {
                    endPart = getPermissionStringForPermission(activity, permission)
                    break
                }

                if (i > 0) {
                    middleBuilder.append(", ")
                }
                middleBuilder.append(getPermissionStringForPermission(activity, permission))
                i++
            }
            middlePart = middleBuilder.toString()

            messageToEnable = activity.resources.getString(R.string.permissions_gotosettings_multiple, middlePart, endPart)
        } else {
            messageToEnable = ""
        }
        return messageToEnable
    }

    /**
     * Appends one phrase for each recognized name to the initial sentence, then a period. The
     * first phrase gets a single space before it, the last (when there is more than one) gets the
     * localized "and", and any other phrase gets " , ". Delimiters are picked by position in the
     * whole set, so unrecognized names, which add no text, still count toward that position.
     * Example: initial "X" with {CAMERA, MICROPHONE} gives "X <camera> <and> <microphone>."
     */
    private fun getExplanationStringForPermissions(permissionList: Set<String>): String {
        val message = getInitialFeatureString()

        var endMessage = message
        var iteratorIndex = 0
        permissionList.forEach { permission ->
            var delimitter = " "
            if (iteratorIndex != 0)
                delimitter = if (iteratorIndex == permissionList.size - 1) {
                    " " + activity.resources.getString(R.string.permissions_message_and) + " "
                } else {
                    " , "
                }
            // Matching here ignores case, while getPermissionStringForPermission below compares
            // names exactly.
            val permissionExplanationString: String? = when {
                permission.equals("CAMERA", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourcamera)
                permission.equals("MICROPHONE", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourmicrophone)
                permission.equals("LOCATION", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourlocation)
                permission.equals("LOCATION_PRECISE", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourlocation_precise)
                permission.equals("STORAGE", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_storageaccess)
                permission.equals("TELEPHONE", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourtelephone)
                permission.equals("CONTACTS", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_yourcontacts)
                permission.equals("IMAGES", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_imageaccess)
                permission.equals("VIDEOS", ignoreCase = true) -> activity.resources.getString(R.string.permissions_message_videoaccess)
                else -> null
            }
            if (permissionExplanationString != null) {
                endMessage += delimitter + permissionExplanationString
            }

            iteratorIndex++
        }
        endMessage += "."
        return endMessage
    }

    /**
     * IMAGES and VIDEOS share one settings label. Any unlisted name falls back to its own text
     * lowercased in the default locale.
     */
    private fun getPermissionStringForPermission(c: Context, permission: String): String =
        when(permission) {
            "CAMERA" -> {
                c.resources.getString(R.string.permissions_gotosettings_camera)
            }
            "MICROPHONE" -> {
                c.resources.getString(R.string.permissions_gotosettings_microphone)
            }
            "CONTACTS" -> {
                c.resources.getString(R.string.permissions_gotosettings_contacts)
            }
            "TELEPHONE" -> {
                c.resources.getString(R.string.permissions_gotosettings_telephone)
            }
            "STORAGE" -> {
                c.resources.getString(R.string.permissions_gotosettings_storage)
            }
            "LOCATION" -> {
                c.resources.getString(R.string.permissions_gotosettings_location)
            }
            "LOCATION_PRECISE" -> {
                c.resources.getString(R.string.permissions_gotosettings_location_precise)
            }
            "IMAGES", "VIDEOS" -> {
                c.resources.getString(R.string.permissions_gotosettings_photosandvideos)
            }
            else -> {
                permission.lowercase(Locale.getDefault())
            }
        }
}

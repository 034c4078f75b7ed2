/*
 * Supplies prompt texts for permissions, given the settings-group names involved and whether
 * runtime requesting remains possible.
 */
package com.zoho.creator.ui.base.permissions

interface GenericAppPermissionClientHandler {

    fun getInitialFeatureString(): String

    fun getMessageToEnableFromSettings(permissionListInSettings: Set<String>): String

    fun getTitleString(): String?

    fun getMessageString(permissionListInSettings: Set<String>, canRequestPermission: Boolean): String
}

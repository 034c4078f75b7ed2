/*
 * Reads stored group-creation flags to report whether the user may create a private group, a
 * public group, or either.
 */
package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.commonUtils.constants.PulseConstants

object PreferenceValueUtils {

    //Group permissions
    fun canCreateGroup() : Boolean {
        return canCreatePrivateGroup() || canCreatePublicGroup()
    }

    fun canCreatePrivateGroup() : Boolean {
        // Passes false as the default and accepts only an exact true, so any other result denies
        // permission.
        return PreferenceUtils.loadPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTGRP, false) == true
    }

    fun canCreatePublicGroup() : Boolean {
        return PreferenceUtils.loadPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP, false) == true
    }
}

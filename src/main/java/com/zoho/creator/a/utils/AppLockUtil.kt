/*
 * Treats app lock as on when the default shared preferences contain a PASSCODE key, whatever value
 * is stored.
 */
package com.zoho.creator.a.utils

import android.content.Context
import android.preference.PreferenceManager

object AppLockUtil {

    private const val PASSWORD_PREFERENCE_KEY = "PASSCODE"
    fun isAppLockEnabled(context: Context): Boolean {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.contains(PASSWORD_PREFERENCE_KEY)
    }
}

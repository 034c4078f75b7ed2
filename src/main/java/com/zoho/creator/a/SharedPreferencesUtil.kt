/*
 * Maps preference names to Android SharedPreferences files opened in private mode through the
 * application context. Names in USER_PREF_LIST get a per-user suffix while userZuid is set, and
 * clearUserPreferences wipes those same resolved files.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.SharedPreferences
import com.zoho.creator.a.android.app.ZCreatorBaseApplication

object SharedPreferencesUtil {

    const val LOGIN_PREFERENCES = "LoginPreferences"
    const val FILE_DOWNLOAD_PREFERENCES = "FileDownloadService"

    const val APP_INSTALLATION_PREFERENCES = "AppInstallationPreferences"
    const val SHORTCUTS_ACTION_USER_MAPPED_PREFERENCES = "ShortcutsActionUserMappedPreferences"
    const val SHORTCUTS_ID_MAPPING_PREFERENCES = "ShortcutsIDMappingPreferences"

    const val PLATFORM_APP_STAGE_ENVIRONMENT_DETAILS = "PlatformApp_StageEnvDetails"

    //Translation
    const val TRANSLATION_USER_PREFERENCES = "TranslationPrefs"
    const val TRANSLATION_EVENT_LOG_PREFERENCES = "Translation"

    private var userZuid: String? = null

    fun setUserZUID(zuId: String?) {
        userZuid = null
    }

    /**
     * Read once, when the object is first used, so the application delegate must be set before any
     * call here.
     */
    private val context: Context = ZCreatorBaseApplication.delegate

    private val USER_PREF_LIST = arrayListOf(LOGIN_PREFERENCES, FILE_DOWNLOAD_PREFERENCES, TRANSLATION_USER_PREFERENCES, TRANSLATION_EVENT_LOG_PREFERENCES)

    const val IS_STORE_IMAGE_LOCALLY_PREF_ENABLED = "IS_STORE_IMAGE_LOCALLY_PREF_ENABLED"
    //Shake Feedback
    const val IS_SHAKE_FEEDBACK_ENABLED = "IS_SHAKE_FEEDBACK_ENABLED"
    const val SHAKE_FEEDBACK_PREFERENCES = "SHAKE_FEEDBACK_PREFERENCES"

    /**
     * A name is split per user only when it is in USER_PREF_LIST and userZuid is non-null.
     */
    private fun isUserBasedSharedPreference(sharedPrefName: String): Boolean {
        if (userZuid != null) {
            return USER_PREF_LIST.contains(sharedPrefName)
        }
        return false
    }

   fun getSharedPreferencesObj(sharedPrefName: String): SharedPreferences {
        // For example, LoginPreferences with userZuid 42 resolves to LoginPreferences__42, while
        // other names pass through unchanged.
        val prefName = if (isUserBasedSharedPreference(sharedPrefName)) {
            "${sharedPrefName}__${userZuid}"
        } else {
            sharedPrefName
        }
        return context.getSharedPreferences(prefName,Context.MODE_PRIVATE)
    }

    fun clearUserPreferences(){
        USER_PREF_LIST.forEach {
            // Each name goes through the same suffix rule, so only the files for the current
            // userZuid are cleared, and apply writes them asynchronously.
            getSharedPreferencesObj(it).edit().clear().apply()
        }
    }
}

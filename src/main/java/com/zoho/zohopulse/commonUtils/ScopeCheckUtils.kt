package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.BuildConfig
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.main.ScopeEnhanceData

object ScopeCheckUtils {
    /**
     * This method is used to identify whether scope enhancement is needed for the user.
     * This will be used for Creator, Video, Calendar, WorkDrive and the upload server.
     * @param type can be creator, video, zohocalendar, workdrive and uploadServer.
     * @param dbAppVersion Version used when no scope enhanced version is saved.
     */
    fun shouldEnhanceScope(type: String, dbAppVersion: Int = 0): Boolean {
        val isFreshLogin: Boolean = PreferenceUtils.getValueFromStaticPreference(PreferenceConstants.PREFS_IS_FRESH_LOGIN,  false) ?: false
        if (isFreshLogin){
            val scopeEnhancedVersion : Int = PreferenceUtils.getValueFromStaticPreference(
                PreferenceConstants.SHARED_PREFS_SCOPE_ENHANCED_VERSION,  0) ?: 0

            //Checking if scope enhance version is updated in shared preference. If not we will be updating using current version code -1, so that next time it won't go inside this block
            if (scopeEnhancedVersion==0){
                // Saving VERSION_CODE-1 makes the next call skip this block and still fall through
                // to the version checks. For example, with version code 50 it saves 49, and a
                // scope version above 49 still asks again.
                PreferenceUtils.saveToStaticPreference(PreferenceConstants.SHARED_PREFS_SCOPE_ENHANCED_VERSION, BuildConfig.VERSION_CODE-1)
                return true
            }
        }

        // dbAppVersion is used only when nothing has been saved, and a null read counts as 0, so
        // every scope version above 0 triggers enhancement.
        val savedVersion : Int = PreferenceUtils.getValueFromStaticPreference(
            PreferenceConstants.SHARED_PREFS_SCOPE_ENHANCED_VERSION,  dbAppVersion) ?: 0

        // Only an install whose version code is above the saved one can need new scopes. Once
        // setScopeEnhancedVersion has stored the current code, the per-type checks are skipped.
        if (BuildConfig.VERSION_CODE>savedVersion){
            val scopeEnhanceData = ScopeEnhanceData()
            when(type){
                "zohocalendar" -> return scopeEnhanceData.zohocalendar>savedVersion
                "video" -> return scopeEnhanceData.video>savedVersion
                "creator" -> return scopeEnhanceData.creator>savedVersion
                "workdrive", "uploadServer" ->  return scopeEnhanceData.uploadServer>savedVersion
            }
        }
        // This fallback is reached for unknown types and when no upgrade is pending.
        return BuildConfig.SCOPE_ENHANCE_VERSION > savedVersion
    }

    /**
     * Call this after the scopes are granted so later checks on this build return false. The saved
     * version covers SCOPE_ENHANCE_VERSION too, which is above the SDK build's own version code.
     */
    fun setScopeEnhancedVersion(){
        PreferenceUtils.saveToStaticPreference(PreferenceConstants.SHARED_PREFS_SCOPE_ENHANCED_VERSION, maxOf(BuildConfig.VERSION_CODE, BuildConfig.SCOPE_ENHANCE_VERSION))
    }

}

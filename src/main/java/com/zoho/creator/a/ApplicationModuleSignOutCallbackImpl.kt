/*
 * Clears the app module's per-user state on sign-out, as the SignOutCallbackForModule
 * implementation. handleAppSignOut removes shortcuts, accessed components, the sync task,
 * translation and download preferences, profile picture files and the analytics user instance,
 * then calls MobileUtil.logOut. afterAllModulesCleared resets shared framework state: the
 * language, the OAuth cache, a fresh RecordsDBHelper and the analytics switches.
 * clearPortalSharedPref separately resets the customer-portal preferences, and first restores the
 * accounts domain from the stored region flags.
 */
package com.zoho.creator.a

import android.app.Activity
import android.content.Context
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import java.io.File

public object ApplicationModuleSignOutCallbackImpl : SignOutCallbackForModule {
    /**
     * Handle any app class related clearances
     */
    override public fun handleAppSignOut(context: Context, zohoUser: ZOHOUser?) {
        MobileUtil.checkAndIncrementCountForAccessingAppInNight(context, true)
        MobileUtil.checkAndNotifyMultiWindowModePref(context, true)
        AppShortcutsUtil.removeAllShortcuts(context)
        MobileUtil.deleteAccessedComponents(context)
        OfflineSyncingUtil.removeSyncTaskInWorkManager(context)

        MobileUtil.logOut()

        val translations = context.getSharedPreferences("Translation", Context.MODE_PRIVATE)
        // clear() empties the whole "Translation" file, not selected keys, and apply() writes it
        // to disk asynchronously.
        translations.edit().clear().apply()

        val fileDownloadPref = SharedPreferencesUtil.getSharedPreferencesObj("FileDownloadService")
        fileDownloadPref.edit().clear().apply()

        // Any exception here is only printed, so sign-out still goes on to remove the analytics
        // user instance.
        try {
            val externalFileDir = context.getExternalFilesDir(null)
            val userProfileLocationFile = File(externalFileDir, ZCBaseUtil.getUserProfilePicFileLocation(context))
            // Only direct children are deleted and the folder itself is kept; listFiles() returns
            // null on an I/O error, and a non-empty subfolder fails its delete without notice.
            if (userProfileLocationFile.isDirectory) {
                val files = userProfileLocationFile.listFiles()
                if (files != null) {
                    for (file in files) {
                        file.delete()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // zohoUser may be null here; it is passed through unchanged.
        CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser)
    }

    /**
     * This will be called after clearing all data of all/any module
     */
    override public fun afterAllModulesCleared(context: Context) {
        // The language goes back to the device locale only when the context is an Activity.
        if(context is Activity) MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().language, context)
        // The type check guards the cast, so other OAuth helper implementations skip the cache
        // clearing.
        if(ZOHOCreator.getZCOAuthHelper() is OAuthHelperImplementation) {
            (ZOHOCreator.getZCOAuthHelper() as OAuthHelperImplementation).clearCache()
        }
        // Replaces the records helper with a new one built from the given context.
        ZOHOCreator.setRecordsDBHelper(
            com.zoho.creator.a.RecordsDBHelper(
                context
            )
        )
        // Usage stats and crash reporting are turned on only when an analytics provider exists.
        if (CreatorJAnalyticsUtil.appAnalyticsProviderExists) {
            CreatorJAnalyticsUtil.sendUsageStats(true)
            CreatorJAnalyticsUtil.enableCrashReporting(true)
        }
    }

    /**
     * Does nothing for apps that are not customer-portal apps.
     */
    public fun clearPortalSharedPref(context: Context) {
        if (ZCBaseUtil.isCustomerPortalApp(context)) {
            val sharedPreferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
            // The EU flag is checked first, so if both flags are true the EU domain is set; if
            // neither is true the default domain is left as it is.
            if (sharedPreferences.getBoolean("ISEUDOMAIN", false)) {
                ZOHOCreator.setDefaultAccountsDomain("accounts.eu.example")
            } else if (sharedPreferences.getBoolean("ISCNDOMAIN", false)) {
                ZOHOCreator.setDefaultAccountsDomain("accounts.cn.example")
            }
            // Most keys are overwritten with empty values (PORTALTYPE becomes -1, PORTALID becomes
            // 0). The three removed keys, including the domain flags read above, fall back to each
            // reader's default afterwards.
            val editor = sharedPreferences.edit()
            editor.putBoolean("ISCUSTOMERPORTAL", false)
            editor.putString("PORTALSHAREDBY", "")
            editor.putString("PORTALURL", "")
            editor.putString("PORTALAPPLINKNAME", "")
            editor.putLong("PORTALID", 0L)
            editor.putInt("PORTALTYPE", -1)
            editor.putBoolean("PORTALSELFSIGNUP", false)
            editor.putBoolean("AUTHGEN", false)
            editor.putString("PORTALAPPLICATIONID", "")
            editor.putString("PORTALSUBDOMAIN", "")
            editor.remove("IS_LOGIN_SUCCESS_IN_PORTAL")
            editor.remove("ISEUDOMAIN")
            editor.remove("ISCNDOMAIN")
            editor.apply()
        }
    }
}

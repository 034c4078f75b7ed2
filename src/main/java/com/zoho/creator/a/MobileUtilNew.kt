package com.zoho.creator.a

import android.app.Activity
import com.zoho.creator.ui.base.SignOutUtil
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.objectsession.ObjectSessionDbImpl
import com.zoho.creator.a.objectsession.ObjectSessionReferrerDbImpl
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.OfflineEntriesDBStats
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.session.ObjectSessionManagement

/**
 * App shell utilities (the Kotlin half of MobileUtil). Holds only the members that the built
 * app-shell files call so far.
 */
object MobileUtilNew {

    /**
     * Opens the app database and hands its object-session stores to the UI layer's object session
     * management.
     */
    fun initializeAppDatabase(context: Context) {
        val database = ZCAppDatabase.getRoomDatabase(context)
        ObjectSessionManagement.init(ObjectSessionDbImpl(database), ObjectSessionReferrerDbImpl(database))
    }

    /**
     * The theme an app gets when it names none (ZCApplication's own default theme).
     */
    @JvmStatic
    val DEFAULT_ZC_APP_THEME_FOR_APP: Int = 1

    /**
     * Holds the application context for the app shell's static helpers.
     */
    fun initializeStaticVariables(context: Context) {
        appContext = context.applicationContext
    }

    var appContext: Context? = null
        private set

    fun isDarkModeSupported(): Boolean {
        return ZCTheme.isDarkModeSupported()
    }

    /**
     * The night mode the user chose in settings (an AppCompatDelegate mode); follows the system
     * when nothing was chosen.
     */
    fun getDarkModePreference(context: Context): Int {
        return context.getSharedPreferences("DARK_MODE_PREFERENCE", Context.MODE_PRIVATE)
            .getInt("DARK_MODE", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * The China server (ISBAIHUI) switch is not offered by this build.
     */
    fun isChinaServerSwitchFlowSupported(): Boolean {
        return false
    }

    /**
     * The on-demand scope features (Stratus files and AR, MICS, AI skills and features) need OAuth
     * scopes that this build's configuration does not ask for, so none of them is offered.
     */
    fun isStratusFilesOpReadScopeEnhancementRequired(context: Context): Boolean = false

    fun isStratusAPIScopeEnhancementRequiredForARFeature(context: Context): Boolean = false

    fun isMicsFeatureEnabled(): Boolean = false

    fun isAISkillFeatureSupported(): Boolean = false

    fun isAIFeaturesScopesRequired(context: Context): Boolean = false

    /**
     * The user's choice for reopening the app: 1 restores the last screens, 2 opens the home
     * screen.
     */
    fun getStateRestorationPref(context: Context): Int {
        return context.getSharedPreferences("STATE_RESTORATION_PREFERENCE", Context.MODE_PRIVATE)
            .getInt("STATE_RESTORATION_PREF", 1)
    }

    /**
     * An app that runs one Creator app (a customer portal or an individual app) sends feedback and
     * error reports as a mail to that app's owner: the send-feedback-mail API names the app from the
     * app config.
     */
    fun isSendFeedbackAndErrorReportingAsMail(): Boolean = com.zoho.creator.framework.utils.ZOHOCreator.getSharedByFromAppConfig() != null

    /**
     * The app's name as the launcher shows it.
     */
    fun getAndroidAppDisplayName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun isNotificationListingHidden(): Boolean = false

    fun isNotificationListingEnabled(context: Context): Boolean = !isNotificationListingHidden()

    /**
     * Only the Creator app itself lists many applications; a single-app or portal build does not.
     */
    fun isMultipleZCAppSupportedMobileApp(): Boolean {
        val context = ZCBaseUtil.getApplicationContext() ?: return true
        return !ZCBaseUtil.isIndividualMobileCreatorApp(context) && !ZCBaseUtil.isCustomerPortalApp(context)
    }

    fun clearAutomationPreference(context: Context) {
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().remove("Is_Automation").apply()
    }

    fun isConsentShouldShownToUserForSSLError(context: Context): Boolean {
        return !context.getSharedPreferences("SSL_ERROR_CONSENT", Context.MODE_PRIVATE).getBoolean("IS_CONSENT_SHOWN", false)
    }

    fun notifyConsentScreenShownToUserForSSLError(context: Context) {
        context.getSharedPreferences("SSL_ERROR_CONSENT", Context.MODE_PRIVATE).edit().putBoolean("IS_CONSENT_SHOWN", true).apply()
    }

    fun getAppVersionCode(context: Context): Int {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
    }

    /**
     * Starts the offline syncing the app has pending; a start refused while the app is in the
     * background is remembered, so it is tried again when a screen starts.
     */
    fun checkAndInitiateForegroundServices(context: Context) {
        isServiceInitiationErrorOccurred = try {
            MobileUtil.initializeAndStartOfflineSyncingServiceIfRequired(context)
            false
        } catch (e: IllegalStateException) {
            true
        }
    }


    /**
     * OfflineService's blocking call (from its own thread) of the offline records sync.
     */
    fun updateOfflinePerformedActionsSync(isOfflineFlow: Boolean, isNetworkAvailable: Boolean, offlineDetailMap: HashMap<Int, HashMap<String, String>>?, context: Context) {
        kotlinx.coroutines.runBlocking { updateOfflinePerformedActions(isOfflineFlow, isNetworkAvailable, offlineDetailMap, context) }
    }

    /**
     * Sends the records entered offline (offline_action rows as getActionCompLinkNameFromOfflineTable
     * gives them): each entry's form is read from its stored meta, filled from the form's offline
     * table and posted as an offline entry. A sent entry leaves both tables; one the server refuses
     * keeps its rows with the failed status.
     */
    suspend fun updateOfflinePerformedActions(isOfflineFlow: Boolean, isNetworkAvailable: Boolean, offlineDetailMap: HashMap<Int, HashMap<String, String>>?, context: Context) {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        if (offlineDetailMap == null || !isNetworkAvailable) {
            return
        }
        for (i in 0 until offlineDetailMap.size) {
            val entry = offlineDetailMap[i] ?: continue
            val appOwner = entry["APP_OWNER"]!!
            val appLinkName = entry["APP_LINK_NAME"]!!
            val compLinkName = entry["COMP_LINK_NAME"]!!
            val recId = entry["REC_ID"]!!
            val zcApp = ZCApplication(appOwner, appLinkName, appLinkName, false, null)
            val component = ZCComponent(zcApp, ZCComponentType.FORM, entry["COMP_DISP_NAME"] ?: compLinkName, compLinkName)
            component.shouldStoredInOffline = true
            try {
                val zcForm = ZOHOCreatorFormUtil.getSelectedForm(component, false)
                val tableName = ZOHOCreator.getOfflineTableName(zcForm)
                val record = ZCOfflineUtil.getAllOfflinedRecords(arrayListOf(recId), tableName, zcForm.fields, zcForm).firstOrNull() ?: continue
                for (value in record.getValues()) {
                    val field = zcForm.getField(value.field.fieldName) ?: continue
                    value.field = field
                    field.setRecordValueNew(value)
                }
                val stats = recordsDBHelper.getOfflineDbEntriesStats(appOwner, appLinkName, compLinkName)
                val offlineEntriesData = OfflineEntriesDBStats().apply {
                    totalEntriesCount = stats["total_entries"] ?: -1
                    totalFailedEntriesCount = stats["total_failed_entries_count"] ?: -1
                    currentFormPendingEntriesCount = stats["specific_comp_pending_entries_count"] ?: -1
                    currentFormFailedEntriesCount = stats["specific_comp_failed_entries_count"] ?: -1
                }
                val response = ZOHOCreatorFormUtil.getOfflineSubmitResponseV2(appOwner, appLinkName, zcForm.getJsonDataForSubmitV2(false),
                    entry["ACTION"], zcForm.formType, entry["RELATED_VIEW_LINK_NAME"], null, zcForm, offlineEntriesData)
                val result = JSONParserNew.parseForZCActionResultV2(response, zcApp)
                if (result != null && !result.isError) {
                    recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_$tableName", recId)
                    recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recId)
                } else {
                    recordsDBHelper.updateValuesInOfflineTable("zc_$tableName", "1", "SYNC_STATUS", recId)
                    recordsDBHelper.updateValuesInOfflineTable("offline_action", "1", "SYNC_STATUS", recId)
                }
            } catch (e: ZCException) {
                e.printStackTrace()
            }
        }
    }


    fun showMessageAndSignOut(activity: Activity, message: String) {
        val dialog = ZCBaseUtil.showAlertDialog(activity, message, "")
        dialog.setOnDismissListener { MobileUtil.signOut(activity, true) }
    }


    fun getInAppRatingHelper(): InAppRatingHelper? {
        return if (MobileUtil.isBookingsService()) BookingsInAppRatingHelper else CreatorInAppRatingHelper
    }


    fun getSignOutUtilCallback(activity: Activity, logoutListener: CreatorOAuthProvider.OAuthLogoutListener?): SignOutUtil.Callback {
        return SignOutCallbackImpl(activity, logoutListener)
    }

    private var isServiceInitiationErrorOccurred = false

    fun isServiceInitiationErrorOccurredInNetworkCallback(): Boolean = isServiceInitiationErrorOccurred


    /**
     * Notes in the login preferences that a user of the China data centre signed in to Creator.
     */
    fun notifyChineseUserLoginInCreator(context: Context, zohoUser: com.zoho.creator.framework.user.ZOHOUser?) {
        if (zohoUser != null && com.zoho.creator.framework.user.ZOHOUser.dclPfx.equals("cn", ignoreCase = true)) {
            context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("IS_CHINESE_USER_LOGGED_IN", true).apply()
        }
    }

    /**
     * When the user signed in now is not the one whose ZUID is stored (a re-login after an
     * invalid ticket), the old user's cached files are cleared; the new ZUID is stored.
     */
    fun checkAndCleanInvalidTicketReLogin(context: Context, zohoUser: com.zoho.creator.framework.user.ZOHOUser?) {
        val userStorage = com.zoho.creator.framework.user.ZOHOUser.userStorage ?: return
        val zuid = zohoUser?.zuId ?: return
        val storedZuid = userStorage.getZUID()
        if (storedZuid != null && storedZuid != zuid) {
            com.zoho.creator.framework.utils.ZCFileUtil.clearCacheBeforeLogin()
        }
        userStorage.storeZUID(zuid)
    }

    /**
     * The signed-in user with the details from the server when the network is there, else as
     * stored.
     */
    suspend fun getZohoUserObjectFromNetworkIfRequired(context: Context, isOAuthFlow: Boolean, throwException: Boolean): com.zoho.creator.framework.user.ZOHOUser? {
        val zohoUser = com.zoho.creator.framework.utils.ZOHOCreator.currentUser ?: return null
        zohoUser.setZohoUserDetailsForOAuth(ZCBaseUtil.isNetworkAvailable(context), throwException)
        return zohoUser
    }

    /**
     * The token of the old sign-in is dropped once the OAuth sign-in has replaced it.
     */
    fun removeAuthTokenDuringMigration(context: Context) {
        com.zoho.creator.framework.user.ZOHOUser.userStorage?.removeAuthToken()
    }

    /**
     * A failed move from the old token to OAuth signs the user out of the app.
     */
    fun handleAuthToOAuthMigrationFailure(context: Context, errorCode: CreatorOAuthProvider.OAuthErrorCode, logoutListener: CreatorOAuthProvider.OAuthLogoutListener) {
        removeAuthTokenDuringMigration(context)
        CreatorOAuthUtil.getOAuthProvider().logOutFromApp(context, logoutListener)
    }
}

/*
 * Keeps one process-wide instance that passes authentication work (tokens, headers, logout,
 * redirection, domain data) to a ConnectAuthInterface supplied by the host. The first init call
 * builds the instance under a lock. Later init calls swap in the new interface instead, and
 * getInstance throws until init has run. Each time an interface is set, its base and custom
 * domains are pushed into static preferences and BuildConstants, so request URLs follow it.
 * Several members return fixed values or have empty bodies, so callers get "external", false or an
 * empty string rather than a result from the interface.
 */
package com.zoho.zohopulse.flavourSpecific

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.IAMPrivacyCallback
import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.callback.ListenerWMS
import com.zoho.zohopulse.callback.OnLogoutListener
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.BuildConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.sdk.ConnectAuthInterface
import com.zoho.zohopulse.volley.AppController

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class IAMSDKUtils(context: Context) {

    /**
     * Only the application context is kept, so this long-lived singleton holds no reference to an
     * Activity.
     */
    private var context: Context = context.applicationContext
    /**
     * Stays null when the public constructor is used on its own, and the members that use !! on it
     * then throw.
     */
    private var connectAuthInterface: ConnectAuthInterface? = null
    @JvmField
    var  enhancementNotNeededConstant:Boolean? = null

    /**
     * Used only by init: it runs the primary constructor first, then installs the interface and
     * its domains.
     */
    private constructor(context: Context, connectAuthInterface: ConnectAuthInterface) : this(context) {
        updateAuthInterface(connectAuthInterface)
    }

    /**
     * Reports true when no interface is set, so isUserSignedIn returns false instead of throwing.
     */
    val isSDKInstanceNull: Boolean
        get() = if (connectAuthInterface != null) connectAuthInterface!!.isSDKInstanceNull() else true

    val isUserSignedIn: Boolean
        get() = !isSDKInstanceNull && connectAuthInterface!!.isUserSignedIn()

    /**
     * Each call overwrites the stored base domain, then the custom domain, base URL and derived
     * build URLs in that order, all read from the new interface.
     */
    fun updateAuthInterface(connectAuthInterface: ConnectAuthInterface) {
        this.connectAuthInterface = connectAuthInterface
        PreferenceUtils.saveToStaticPreference(PulseConstants.SHARED_PREFS_BASE_DOMAIN,connectAuthInterface.getBaseDomain())
        BuildConstants.setCustomDomain(connectAuthInterface.getCustomDomain());
        BuildConstants.setBaseDomainUrl(connectAuthInterface.getBaseDomain());
        BuildConstants.setBuildUrls(connectAuthInterface.getBaseDomain());
        LoggerUtil.Logger("getBaseDomain", connectAuthInterface.getBaseDomain());
        LoggerUtil.Logger("getCustomDomain", connectAuthInterface.getCustomDomain());
    }

    /**
     * Re-reads the domains from the current interface; with no interface set, null is passed to
     * every setter.
     */
    fun updateBaseDomain() {
        PreferenceUtils.saveToStaticPreference(PulseConstants.SHARED_PREFS_BASE_DOMAIN,connectAuthInterface?.getBaseDomain())
        BuildConstants.setCustomDomain(connectAuthInterface?.getCustomDomain());
        BuildConstants.setBaseDomainUrl(connectAuthInterface?.getBaseDomain());
        BuildConstants.setBuildUrls(connectAuthInterface?.getBaseDomain());
        LoggerUtil.Logger("baseDomain=", connectAuthInterface?.getBaseDomain());
        LoggerUtil.Logger("customDomain=", connectAuthInterface?.getCustomDomain());
    }

    fun setPortalDetails(scopeId: String?) {
        AppController.getInstance().currentScopeId = scopeId
    }

    /**
     * Throws NullPointerException if no interface has been set.
     */
    fun getBaseDomain():String{
        return connectAuthInterface!!.getBaseDomain()
    }
    /**
     * Moves the interface call onto the IO dispatcher and yields null when no interface is set.
     */
    suspend fun getToken(): String? {
        return withContext(Dispatchers.IO) {
            connectAuthInterface?.getToken()
        }
    }

    fun getCustomHeaders() : HashMap<String,String>? = connectAuthInterface?.getCustomHeader()


    /**
     * Unlike getToken, this has no null guard and throws when no interface is set.
     */
    fun getAccessToken(context: Context, callback: IAMSupportCallback): String? {
        return connectAuthInterface!!.getAccessToken(context, callback)
    }

    fun initIAMOAuth(scopes: String?, clientId: String?, clientSecret: String?, accountsBaseUrl: String?, redirectUrl: String?, portalId: String?) {}

    fun initializeWMS(listenerWMS: ListenerWMS?) {}

    fun callLogout(logoutListener: OnLogoutListener, checkAndLogout: Boolean) {
        connectAuthInterface?.callLogout(logoutListener, checkAndLogout);
    }

    /**
     * Does nothing before an interface is set or while its SDK instance is null.
     */
    fun handleRedirection() {
        if (!isSDKInstanceNull)
            connectAuthInterface!!.handleRedirection();
    }

    fun initDeskIntegration(appId: String?, orgId: String?) {}

    fun callLoginApi(callback: IAMSupportCallback?) {}

    fun getDCLData(): Bundle? {
        return connectAuthInterface?.getDCLData();
    }

    /**
     * Gives the same constant for every user, whatever the sign-in state.
     */
    fun getCurrentUserId(): String? {
        return "external"
    }

    fun shouldEnhanceUserScope(type: String?): Boolean {
        return false
    }

    fun loadInsertPendo(appController: AppController?) {
    }

    fun getIAMErrorCodes(error:String?): String {
        return ""
    }


    fun initApptics(application: Application?) {
    }

    fun showPrivacyPolicy(activity: AppCompatActivity?, iAMPrivacyCallback: IAMPrivacyCallback?) {
    }

    fun iamErrorCodesToast(name: String?, desc: String?) {
    }

    fun closeZohoAccount(iamSupportCallback: IAMSupportCallback?) {
    }

    fun callScopeEnhancement(context: Context?,iamSupportCallback: IAMSupportCallback?) {
    }

    fun showEnhancementAlert(context: Context, callback: IAMSupportCallback?, alertDialogCallback: AlertDialogCallback) {

        // Choosing Yes calls callScopeEnhancement, whose body here is empty. Because the dialog is
        // not cancelable, the user must pick a button to close it.
        val customDialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
        customDialogBuilder.setMessage(context.resources.getString(R.string.scope_enhancement_msg))
        customDialogBuilder.setPositiveButton(context.resources.getString(R.string.yes)) { _, _ ->

            callScopeEnhancement(context, callback)
        }

        customDialogBuilder.setNegativeButton(context.resources.getString(R.string.no)) { dialog, _ ->
            try {
                // If the callback throws, dismiss is skipped and the exception is only logged.
                alertDialogCallback.negativeCallback()
                dialog.dismiss()

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        customDialogBuilder.setCancelable(false)
        customDialogBuilder.show()
    }


    fun setAppticsLanguage(locale: Locale?) {
    }

    fun callZanalyticsConsentDialog(activity:Activity?) {
    }

    fun getTransformUrl(url: String?): String? {
        return BuildConstants.getTransformUrl(url)
    }

    companion object {
        /**
         * The context is used only on the first call. Later calls go to the else branch, which
         * swaps the interface outside the lock.
         */
        fun init(context: Context, connectAuthInterface: ConnectAuthInterface) {
            if (INSTANCE == null) {
                synchronized(IAMSDKUtils::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = IAMSDKUtils(context, connectAuthInterface)
                    }
                }
            } else {
                INSTANCE!!.updateAuthInterface(connectAuthInterface)
            }
        }

        @JvmStatic
        fun getInstance(): IAMSDKUtils {
            // Fails fast with a message naming init, instead of returning null.
            if (INSTANCE == null) {
                throw IllegalStateException("IAMSDKUtils not initialized. Call init(context, connectAuthInterface) first.")
            }
            return INSTANCE!!
        }

        // Blocks the calling thread until the token is fetched
        @JvmStatic
         fun getTokenBlocking(): String? = runBlocking {
            // Returns null when init has never run, rather than throwing as getInstance does.
            INSTANCE?.getToken()
        }
        /**
         * Volatile, so the unlocked null check in init sees an instance that another thread has
         * fully constructed.
         */
        @Volatile
        private var INSTANCE: IAMSDKUtils? = null
    }
}

/*
 * Carries out a sign-out in steps. doInBack runs the sign-out sync and clears several preference
 * files. onPostExecute then either logs out of an OAuth provider that still reports a signed-in
 * user, or goes straight to doLogoutSuccess. doLogoutSuccess is reached either directly or through
 * SignOutLogoutListener after the provider confirms. It resets login state, caches and app
 * configuration before notifying the optional listener.
 */
package com.zoho.creator.a

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.a.CreatorOAuthProvider.OAuthLogoutListener
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SignOutUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

class SignOutCallbackImpl(
    private val activity: Activity,
    private val logoutListener: OAuthLogoutListener?
) : SignOutUtil.Callback {

    override suspend fun doInBack() {
        ZCBaseUtilKt.signOutSync(activity)

        val defaultLang = Resources.getSystem().configuration.locale.toString()
        // The BAIHUI flag is kept only when the system locale starts with "zh". For example,
        // "zh_CN" keeps it and "en_US" removes it.
        if (!defaultLang.startsWith("zh")) {
            activity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE)
                .edit().remove("ISBAIHUI").apply()
        }
        activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
            .edit().remove("AUTHGEN").apply()
        activity.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
            .edit().clear().apply()
    }

    override fun onPostExecute(alertDialog: AlertDialog?) {
        ZCBaseUtilKt.postSignOutSync(activity)

        // A provider that still reports a signed-in user is logged out first; its listener then
        // dismisses the dialog and runs doLogoutSuccess.
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(activity)) {
            CreatorOAuthUtil.getOAuthProvider().logOutFromApp(activity, SignOutLogoutListener(activity, alertDialog, this))
        } else {
            alertDialog?.dismiss()
            doLogoutSuccess()
        }
    }

    fun doLogoutSuccess() {
        val login = activity.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Clearing "Login" here also drops flags such as isAuthTokenEnteredManually, which
        // LogoutTask reads.
        login.edit().clear().apply()

        if (ZOHOCreator.getZCOAuthHelper() is OAuthHelperImplementation) {
            val zcOAuthHelper = ZOHOCreator.getZCOAuthHelper() as OAuthHelperImplementation
            zcOAuthHelper.clearCache()
        }

        SharedPreferencesUtil.getSharedPreferencesObj("PlatformApp_StageEnvDetails")
            .edit().clear().apply()

        ZOHOCreator.setCustomSocketFactoryIfRequired(true)
        ApplicationModuleSignOutCallbackImpl.clearPortalSharedPref(activity)

        if (CreatorJAnalyticsUtil.appAnalyticsProviderExists) {
            CreatorJAnalyticsUtil.sendUsageStats(true)
            CreatorJAnalyticsUtil.enableCrashReporting(true)
        }

        // An automation provider is replaced through setDefaultOAuthProvider, so the next sign-in
        // does not reuse it.
        if (CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
            CreatorOAuthUtil.setDefaultOAuthProvider(1)
        }

        MobileUtilNew.getInAppRatingHelper()?.onSignOutSuccess()

        ZCreatorBaseApplication.delegate.reInitializeWithPresetConfigurationIfRequired()

        // Runs last, after every reset above, so the listener sees fully cleared state. A null
        // listener is skipped.
        logoutListener?.onLogoutSuccess()
    }
}

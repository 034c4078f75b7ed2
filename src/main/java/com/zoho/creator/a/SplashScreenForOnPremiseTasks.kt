package com.zoho.creator.a

import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

// The background work of SplashScreenForOnPremise, run on the IO dispatcher.

/**
 * Fetches the portal's details; coming back from the insecure-connection consent, the
 * certificates the user trusted are used. Errors are thrown as ZCException.
 */
suspend fun fetchZCPortal(isFromSecurityConsentPage: Boolean, mobilePortalUrl: String): ZCPortal? {
    if (isFromSecurityConsentPage) {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
    }
    return ZOHOCreator.getPortalDetailsNew(mobilePortalUrl)
}

/**
 * Makes a request to the server so that an untrusted certificate shows up (as ZCException type 15)
 * and the user can be asked for consent.
 */
suspend fun bypassSslConsent(serverUrl: String) {
    ZOHOCreator.validateSSLForDomain(serverUrl)
}

/**
 * The on-premise server's OAuth client details (Accounts_URL, Client_ID, Client_Secret,
 * Portal_Info).
 */
suspend fun fetchClientDetails(activity: SplashScreenForOnPremise, isFromSecurityConsentPage: Boolean, serverURL: String): Map<String, Any> {
    if (isFromSecurityConsentPage) {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
    }
    return ZOHOCreator.getOnPremiseClientDetails(serverURL)
}

/**
 * Loads the signed-in user into the screen's view model; after a fresh sign-in the post-login
 * work runs too.
 */
suspend fun doInitialTasksInBackground(activity: SplashScreenForOnPremise, isUserLoggingIn: Boolean) {
    activity.viewModel.zohoUser = MobileUtilNew.getZohoUserObjectFromNetworkIfRequired(activity, true, true)
    if (isUserLoggingIn) {
        MobileUtil.doInitialWorkAfterLogin(activity)
    }
}

/**
 * For a portal or code-signed app, fetches the app's sections; a network error (type 5) is kept
 * in the view model for the next screen, any other error is thrown.
 */
suspend fun doEnhancedTasksInBackground(activity: SplashScreenForOnPremise, isUserLoggingIn: Boolean) {
    MobileUtilNew.checkAndCleanInvalidTicketReLogin(activity, activity.viewModel.zohoUser)
    if (ZCBaseUtil.isCustomerPortalApp(activity) || ZCreatorBaseApplication.isCodeSignedApp) {
        try {
            ApplicationDashboardUtil.fetchAndSetAppInfo(activity, ZOHOCreator.requireZCApplicationFromAppConfig(), !ZCBaseUtil.isNetworkAvailable(activity))
        } catch (e: ZCException) {
            if (e.type != 5) {
                throw e
            }
            activity.viewModel.setNetworkErrorOccurredInSectionListFetch(e.message)
        }
    }
}

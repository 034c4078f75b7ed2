/*
 * Suspending task that wipes stored customer-portal data and resets portal details, clears the
 * pre-login cache unless started from the security consent page, then returns the server's client
 * details as a map.
 */
package com.zoho.creator.a

import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import java.util.HashMap

internal class ClientDetailsFetchTask(
    private val premise: SplashScreenForOnPremise,
    private val isFromSecurityConsentPage: Boolean,
    private val serverUrl: String
) {
    suspend operator fun invoke(): HashMap<String, Any> {
        CustomerPortalUtil.clearCustomerPortalStoredData(premise)
        CustomerPortalUtil.resetPortalDetailsInZohoCreator()
        if (!isFromSecurityConsentPage) {
            ZCFileUtil.clearCacheBeforeLogin()
        }
        // The build version is fetched and set first, before the client details request to the
        // same serverUrl.
        ZOHOCreator.fetchAndSetOnPremiseBuildVersion(serverUrl, true)
        return ZOHOCreator.getOnPremiseClientDetails(serverUrl)
    }
}

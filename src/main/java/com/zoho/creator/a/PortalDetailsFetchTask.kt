/*
 * Suspending task that clears the pre-login cache unless called from the security consent page,
 * then fetches portal details for the mobile portal URL; the result may be null.
 */
package com.zoho.creator.a

import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZCFileUtil

internal class PortalDetailsFetchTask(
    private val isFromSecurityConsentPage: Boolean,
    private val mobilePortalUrl: String
) {
    suspend operator fun invoke(): ZCPortal? {
        if (!isFromSecurityConsentPage) {
            ZCFileUtil.clearCacheBeforeLogin()
        }
        return CustomerPortalUtil.fetchPortalDetails(mobilePortalUrl)
    }
}

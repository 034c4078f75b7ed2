/*
 * Derives the server URL from the mobile portal URL, then has the framework validate SSL for it.
 */
package com.zoho.creator.a

import com.zoho.creator.framework.utils.ZOHOCreator

internal class SslValidationTask(
    private val mobilePortalUrl: String
) {
    suspend operator fun invoke() {
        val serverUrl =
            SplashScreenForOnPremise.getServerUrlForSSLVerification(mobilePortalUrl)
        ZOHOCreator.validateSSLForDomain(serverUrl)
    }
}

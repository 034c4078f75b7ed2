/*
 * Suspending post-login step: it marks the flow as coming from the splash screen and checks for
 * invalid-ticket re-login before the view model's work.
 */
package com.zoho.creator.a

import com.zoho.creator.framework.utils.ZOHOCreator

internal class SplashScreenDoWorkAfterLoginTask(
    private val premise: SplashScreenForOnPremise,
    private val isUserLoggingIn: Boolean
) {
    suspend operator fun invoke() {
        MobileUtil.setIsFromSplash(true)
        MobileUtilNew.checkAndCleanInvalidTicketReLogin(
            premise.application,
            ZOHOCreator.getZohoUser(false)
        )
        premise.viewModel.doWorkAfterLogin(isUserLoggingIn)
    }
}

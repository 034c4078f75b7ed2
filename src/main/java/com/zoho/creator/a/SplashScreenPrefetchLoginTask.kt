/*
 * Suspending wrapper that passes the login flag to the splash view model's prefetch step.
 */
package com.zoho.creator.a

internal class SplashScreenPrefetchLoginTask(
    private val premise: SplashScreenForOnPremise,
    private val isUserLoggingIn: Boolean
) {
    suspend operator fun invoke() {
        premise.viewModel.prefetchDoWorkAfterLogin(isUserLoggingIn)
    }
}

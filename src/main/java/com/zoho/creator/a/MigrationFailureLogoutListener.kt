package com.zoho.creator.a

import com.zoho.creator.a.CreatorOAuthProvider.OAuthLogoutListener
import com.zoho.creator.framework.utils.ZCAPI

/**
 * Listener used for logging out users after migration failure
 */
class MigrationFailureLogoutListener(
    private val oAuthErrorMessage: String,
    private val oAuthLogoutListener: OAuthLogoutListener
) : OAuthLogoutListener {

    /**
     * Failure is handled exactly like success: the migration error is logged and the wrapped
     * listener always sees a successful logout.
     */
    override fun onLogoutSuccess() = handleLogoutSuccess()

    override fun onLogoutFailed() = handleLogoutSuccess()

    /**
     * Handles callback for logout success
     */
    private fun handleLogoutSuccess() {
        ZCAPI.writeOAuthLogMessage("Migration", oAuthErrorMessage)
        oAuthLogoutListener.onLogoutSuccess()
    }
}

package com.zoho.creator.ui.base.connection

import androidx.fragment.app.Fragment

/**
 * The form module's authorization form for one connection, shown inside the host's sheet; the
 * host passes back the result of the OAuth sign-in it ran for the form.
 */
interface ConnectionFormHelper {

    fun getConnectionFormFragment(): Fragment

    fun onOAuthConnectionAuthorizationTaskCompleted(result: OAuthAuthorizationResult)
}

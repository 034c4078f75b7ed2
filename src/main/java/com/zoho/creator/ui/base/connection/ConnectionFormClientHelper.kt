package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask

/**
 * Host of a connection's authorization form: told when the form saved the authorization (or only
 * renamed it) and handed the OAuth task to run when the service needs the user to sign in.
 */
interface ConnectionFormClientHelper {

    fun onUpdateAuthNameSuccess(message: String)

    fun onAuthorizationSuccess()

    fun handleOAuthAuthorizationTask(authorizationTask: OAuthConnectionAuthorizationTask)
}

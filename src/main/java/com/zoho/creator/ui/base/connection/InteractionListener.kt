/*
 * Callback for a request to authorize a given connection.
 */
package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.ZCConnection

interface InteractionListener {
    fun onAuthorizeConnectionClicked(connection: ZCConnection)
}

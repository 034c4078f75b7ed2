/*
 * Callback contract that hands its implementer a ZCConnection to fetch.
 */
package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.ZCConnection

interface ConnectionAuthorizationListener {
    fun fetchAConnection(zcConnection: ZCConnection)
}

package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.ZCConnection

/**
 * Screen that hosts a [ConnectionDelegate]; told when a connection it asked to authorize has been
 * authorized.
 */
interface ConnectionDelegateCallback {
    fun doActionsAfterSuccessFullAuthorization(zcConnection: ZCConnection)
}

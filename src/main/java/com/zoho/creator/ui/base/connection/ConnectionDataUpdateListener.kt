/*
 * Callback contract that reports authorization and supplies a connection, which may be null.
 */
package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.ZCConnection

interface ConnectionDataUpdateListener {

    fun onConnectionAuthorized()
    fun getConnection(): ZCConnection?
}

package com.zoho.creator.ui.base.connection

/**
 * Screen that can authorize a connection in place (for instance from a connection error shown in
 * it) through its [ConnectionDelegate].
 */
interface ConnectionDelegateProvider {
    fun getConnectionInterceptor(): ConnectionDelegate?
}

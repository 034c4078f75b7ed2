/*
 * Callback interface with two hooks: a Boolean flag, and a nullable name and id pair.
 */
package com.zoho.iot.communicator

interface ClientSelectCallBack {
    fun proceedButtonVisible(clickable:Boolean)
    fun getClientDetails(clientName: String?,clientId: String?)
}

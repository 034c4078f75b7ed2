package com.zoho.creator.framework.model.connection

/**
 * Which connections UI the app offers. The app has the V2 connections screens (the connection
 * form and its authorization), so V2 is on.
 */
object ZCConnectionConfig {

    @JvmStatic
    fun isV2ConnectionsUISupported(): Boolean = true
}

/*
 * Exposes APIService by reading IOTAPIClient.AppModule.instance again on every access.
 */
package com.zoho.iot.networkutils

object ApiCall {
    val APIService: ApiInterface
        get() = IOTAPIClient.AppModule.instance
}

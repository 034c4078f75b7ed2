/*
 * Sealed base for network states; subclasses pass isConnected to it.
 */
package com.zoho.iot.networkutils

sealed class NetworkState constructor(val isConnected: Boolean)

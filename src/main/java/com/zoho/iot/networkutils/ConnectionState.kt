/*
 * Models connectivity as one of two singleton states, Available or Unavailable.
 */
package com.zoho.iot.networkutils

sealed class ConnectionState {

    object Available : ConnectionState()
    object Unavailable : ConnectionState()
}

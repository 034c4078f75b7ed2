/*
 * Lists the three network states that the connectivity observer emits.
 */
package com.zoho.iot.common

enum class ConnectionStates {
    Available, Unavailable, Lost
}

/*
 * Tracks the PNS badge count request: idle, loading, an error with code and message, or a success
 * whose count is a String.
 */
package com.zoho.iot.moremenuitems

sealed class PNSBadgeCountState {
    data object Idle : PNSBadgeCountState()
    data object Loading : PNSBadgeCountState()
    data class Error(val errorCode: Int, val error: String): PNSBadgeCountState()
    data class Success(val count: String) : PNSBadgeCountState()
}

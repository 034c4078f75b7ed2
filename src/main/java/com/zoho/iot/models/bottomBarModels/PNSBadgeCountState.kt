/*
 * Sealed states for a badge count: Success holds the count as a String, and Error holds a code and
 * message.
 */
package com.zoho.iot.models.bottomBarModels

sealed class PNSBadgeCountState {
    data class Success(val count: String) : PNSBadgeCountState()
    data class Error(val errorCode: Int, val error: String) : PNSBadgeCountState()
    data object Idle : PNSBadgeCountState()
    data object Empty : PNSBadgeCountState()
    data object Loading : PNSBadgeCountState()
}

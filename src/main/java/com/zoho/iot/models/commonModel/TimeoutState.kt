/*
 * Closed result type that either wraps a Timeout or is the single Error object.
 */
package com.zoho.iot.models.commonModel

sealed class TimeoutState {
    data class Data(val data: Timeout): TimeoutState()
    data object Error: TimeoutState()
}

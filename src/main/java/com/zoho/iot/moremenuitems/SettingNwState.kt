/*
 * Tracks the settings request: idle, loading, an error with message and code, or a loaded
 * SettingInfoResponse.
 */
package com.zoho.iot.moremenuitems

sealed class SettingNwState {
    data object Idle : SettingNwState()
    data object Loading : SettingNwState()
    data class Error(val error: String, val code: Int) : SettingNwState()
    data class Data(val data: SettingInfoResponse) : SettingNwState()
}

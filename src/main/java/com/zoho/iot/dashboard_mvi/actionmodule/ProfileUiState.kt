/*
 * Represents exactly one of four states: idle, loading, profile lists keyed by string, or an error
 * message.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import java.util.HashMap

sealed class ProfileUiState {
    data object Idle : ProfileUiState()
    data object Loading : ProfileUiState()
    data class Success(val data: HashMap<String, List<ProfileDetail>>) : ProfileUiState()
    data class Error(val error: String) : ProfileUiState()
}

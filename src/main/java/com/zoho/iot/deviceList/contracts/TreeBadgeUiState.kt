/*
 * States for fetching a badge tree, from idle to result.
 */
package com.zoho.iot.deviceList.contracts

import com.zoho.iot.deviceList.datasource.local.DetailTreeBadgeResponse

sealed class TreeBadgeUiState {
    data object Idle : TreeBadgeUiState()
    data object Loading : TreeBadgeUiState()
    data class Error(val message: String) : TreeBadgeUiState()
    /**
     * Holds only the trees part, not the whole response.
     */
    data class Data(val tree: DetailTreeBadgeResponse.Trees) : TreeBadgeUiState()
}

/*
 * Sealed states track a tree details load; only Error carries any data.
 */
package com.zoho.iot.models.bottomBarModels

sealed class TreeDetailsState {
    data object Idle : TreeDetailsState()
    data object Loading : TreeDetailsState()
    data object Success : TreeDetailsState()
    /**
     * errorCode is -1 unless the caller passes one.
     */
    data class Error(val error: String, val errorCode: Int = -1) : TreeDetailsState()
}

/*
 * Three singleton states in a sealed interface, so `when` expressions over them can be exhaustive
 * without an else branch.
 */
package com.zoho.zohopulse.viewmodel

sealed interface StreamScreenUIState {
    data object Idle : StreamScreenUIState
    data object Loading : StreamScreenUIState
    data object Refreshing : StreamScreenUIState
}

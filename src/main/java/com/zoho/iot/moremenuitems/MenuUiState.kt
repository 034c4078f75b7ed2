/*
 * Whether the menu screen is editing or idle.
 */
package com.zoho.iot.moremenuitems

sealed class MenuUiState {
    data object Editing : MenuUiState()
    data object Idle : MenuUiState()
}

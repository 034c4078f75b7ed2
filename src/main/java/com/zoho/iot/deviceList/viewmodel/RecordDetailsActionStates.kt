package com.zoho.iot.deviceList.viewmodel

/**
 * An action picked from the center menu while a record is open (its type, module, title, colour
 * and function template); the details screen keeps them in the order they were picked.
 */
data class ActionUIState(
    val type: String,
    val api_name: String,
    val title: String,
    val bg_color: String,
    val fnTmpl: String
)

/**
 * The details screen's own UI state (expanded parts, scroll); a new instance after a refresh
 * tells the screen to start again from its initial look.
 */
class StatefulRecordDetailsUiState

/*
 * Pairs a tab's name with whether that tab is currently selected.
 */
package com.zoho.iot.dataExplorer

data class TabSelectionMeta(
    val tabName: String,
    val isSelected: Boolean
)

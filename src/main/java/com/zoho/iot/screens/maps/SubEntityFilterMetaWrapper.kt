/*
 * Holds a map sub-entity with its filter state, expansion flag and applied flag (default false).
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.filter.FilterFieldState

data class SubEntityFilterMetaWrapper(
    val entities: MapCustomViewMeta.MapSubEntityMeta,
    val filterUiState: FilterFieldState,
    val expanded: Boolean,
    val isApplied: Boolean = false
)

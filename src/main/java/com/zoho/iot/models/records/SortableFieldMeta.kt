/*
 * Describes a sortable field's display state: whether it is selected, whether its sort-type picker
 * is expanded, and the chosen ApiSortType.
 */
package com.zoho.iot.models.records

import records.filter.ApiSortType

data class SortableFieldMeta(
    val id: String,
    val apiName: String,
    val isSelected: Boolean,
    val isSortTypeSelectionViewExpanded: Boolean,
    val selectedSortType: ApiSortType,
    val label: String
)

/*
 * Search outcome states: idle, loading, found with categories keyed by string, or not found with
 * error text.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

@Suppress("MagicNumber")
sealed interface CustomViewSearchResult {
    data object Idle : CustomViewSearchResult
    data object Loading : CustomViewSearchResult
    data class Found(val categories: Map<String, ExpandableCustomViewCategories>) : CustomViewSearchResult
    data class NotFound(val error: String) : CustomViewSearchResult
}

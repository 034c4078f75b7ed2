/*
 * Draws one location tree row by index. It hands TreeCardUi the node, the current search text from
 * the UI state and the unchanged event callback.
 */
package com.zoho.iot.location

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.location.LocationContract.Event
import com.zoho.iot.location.LocationContract.LocationUiState

internal class LocationTreeItemContent(
    private val items: List<LocationNode>,
    private val locationUiState: LocationUiState,
    private val onAction: (Event) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws if the index lies outside items.
        val item = items[index]
        TreeCardUi(
            node = item,
            searchQuery = locationUiState.searchText,
            onAction = onAction,
        )
    }
}

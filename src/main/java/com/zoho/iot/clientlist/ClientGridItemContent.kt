/*
 * Draws the grid cell at an index by looking up that client in items and rendering ClientGridItem,
 * marked as selected when its id equals selectedClientId.
 */
package com.zoho.iot.clientlist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class ClientGridItemContent(
    private val items: List<ClientPortalItem>,
    private val selectedClientId: String,
    private val onClientClick: (ClientPortalItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val client = items[index]
        val isSelected = client.id == selectedClientId
        ClientGridItem(
            client = client,
            isSelected = isSelected,
            onClick = { onClientClick(client) }
        )
    }
}

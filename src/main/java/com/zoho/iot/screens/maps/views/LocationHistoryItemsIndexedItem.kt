/*
 * Renders the row at a lazy-list index. It casts the item to LocationHistoryMeta.Data and keys the
 * row by millis_in_gmt. It marks the row as first when the index is 0 and as last when the index
 * equals records.size - 1.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

import com.zoho.iot.screens.maps.LocationHistoryMeta

class LocationHistoryItemsIndexedItem(private val items: List<Any>, private val records: List<LocationHistoryMeta.Data>)
    {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index] as LocationHistoryMeta.Data
        key(item.millis_in_gmt) {
            // Lastness is judged against records, not items, so the two lists must have equal
            // length for the final row to omit its line.
            LocationHistoryItem(item, index == records.size - 1, index == 0)
        }
    }
}

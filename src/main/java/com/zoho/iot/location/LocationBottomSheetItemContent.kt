/*
 * Renders one row of the location action bottom sheet by index. It passes the shared UI state
 * along and wraps navigation so the sheet's dismiss event is dispatched before the module callback
 * runs.
 */
package com.zoho.iot.location

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.location.LocationContract.Event
import com.zoho.iot.location.LocationContract.LocationUiState

internal class LocationBottomSheetItemContent(
    private val items: List<ActionDataModel>,
    private val locationUiState: LocationUiState,
    private val onAction: (Event) -> Unit,
    private val navigateToModule: (ActionDataModel, String, String) -> Unit,
) {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The wrapper sends DismissActionBottom first and then forwards the model, node id and
        // node name unchanged.
        BottomCardItemUI(
            actionDataModel = items[index],
            locationUiState = locationUiState,
            navigateToModule = { actionModel, nodeId, nodeName ->
                onAction(Event.DismissActionBottom)
                navigateToModule(actionModel, nodeId, nodeName)
            },
        )
    }
}

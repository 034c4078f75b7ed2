/*
 * Shows the view model's images in a drag-to-reorder lazy column: one reorderable state passes
 * moves and drop-target checks to the view model, and also drives the column's scroll state and
 * gesture modifier.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.test

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zoho.iot.utils.reorderable.reorderable
import com.zoho.iot.utils.reorderable.rememberReorderableLazyListState

@Composable
fun AddMoreScreen(
    modifier: Modifier = Modifier,
    model: AddMoreViewModel = viewModel(),
) {
    // Remembering the method references per model keeps them stable across recompositions.
    val state = rememberReorderableLazyListState(
        onMove = remember(model) { model::onMove },
        canDragOver = remember(model) { model::canDragOver },
    )

    LazyColumn(
        modifier = modifier.then(Modifier.reorderable(state)),
        state = state.listState,
        content = remember(model, state) {{
            // Each image is its own key, so images must be distinct; keys let moved rows keep
            // their identity.
            val images = model.images
            items(
                items = images,
                key = { it },
            ) {
            }
        }},
    )
}

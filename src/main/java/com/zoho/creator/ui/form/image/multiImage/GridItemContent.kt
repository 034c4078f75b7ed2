/*
 * Renders one lazy-grid cell. It looks up the model at the given index in items and wraps its
 * click in a callback that maps it into the images list. It then draws the cell with
 * ImageItemView, passing that file's upload progress looked up by fileID.
 */
package com.zoho.creator.ui.form.image.multiImage

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.ui.form.field.UploadProgressState

internal class GridItemContent(
    private val items: List<MultiFileValueModel>,
    private val images: List<MultiFileValueModel>,
    private val onItemClick: (Int) -> Unit,
    private val fileProgressStates: Map<String, UploadProgressState>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Remembered by images, item and handler, so recomposition reuses the same callback until
        // one of them changes.
        val onClick = remember(images, item, onItemClick) {
            ItemClickCallback(images, item, onItemClick)
        }
        ImageItemView(
            model = item,
            onItemClick = onClick,
            state = fileProgressStates[item.fileID]
        )
    }
}

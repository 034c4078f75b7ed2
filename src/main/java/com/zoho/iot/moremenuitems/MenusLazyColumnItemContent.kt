/*
 * Draws one row of a reorderable menu list, picked by index. Each instance holds the menu list and
 * a ReorderableLazyListState that all its rows share. Each call looks up the menu, wraps it in
 * ReorderableItem under its id, and shows its name beside a handle icon. Only that icon carries
 * detectReorder, so a drag begins there. While the row is dragged, its shadow animates up.
 */
package com.zoho.iot.moremenuitems

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.TreesData
import com.zoho.iot.utils.reorderable.ReorderableItem
import com.zoho.iot.utils.reorderable.ReorderableLazyListState
import com.zoho.iot.utils.reorderable.detectReorder

// region MenusLazyColumnItemContent
class MenusLazyColumnItemContent(
    private val items: List<TreesData.Menu>,
    private val state: ReorderableLazyListState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within items; otherwise this throws.
        val item = items[index]
        // The row is passed to the reorder state under item.id, not its index.
        scope.ReorderableItem(
            state = state,
            key = item.id,
            modifier = Modifier.background(Color.Blue)
        ) { isDragging ->
            // Lift the row while it is being dragged
            val elevation by animateDpAsState(
                targetValue = if (isDragging) 16.dp else 0.dp, label = ""
            )
            // Shadow comes before the surface background, so the raised edge draws around the
            // row's opaque fill.
            Column(
                modifier = Modifier
                    .shadow(elevation)
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = item.name,
                        modifier = Modifier.padding(20.dp)
                    )
                    // Handle icon: detectReorder on the shared state starts drags from here, not
                    // from the text.
                    Image(
                        imageVector = Icons.AutoMirrored.Filled.List,
                        contentDescription = "",
                        modifier = Modifier
                            .detectReorder(state)
                            .padding(10.dp)
                            .size(35.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)

                    )
                }
                HorizontalDivider()
            }
        }

    }

}
// endregion

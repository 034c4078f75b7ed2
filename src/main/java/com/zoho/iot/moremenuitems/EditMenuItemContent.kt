/*
 * Draws one entry of a menu list inside a lazy list. The entry is wrapped in a reorderable item
 * keyed by the menu's id. The list icon carries the reorder gesture detector, which is tied to the
 * ReorderableLazyListState passed in alongside the items.
 */
package com.zoho.iot.moremenuitems

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

import com.zoho.iot.models.TreesData
import com.zoho.iot.utils.reorderable.detectReorder
import com.zoho.iot.utils.reorderable.ReorderableItem
import com.zoho.iot.utils.reorderable.ReorderableLazyListState

// Renders one reorderable menu row; the row gains elevation while it is being dragged.
internal class EditMenuItemContent(
    private val items: List<TreesData.Menu>,
    private val state: ReorderableLazyListState
) {

    /**
     * Being an extension on LazyItemScope, this can only be called from inside a lazy list item
     * block; i indexes into items.
     */
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val menu = items[i]
        // Keying by menu.id ties the reorderable item to the menu rather than to its position, so
        // two menus with the same id would share a key.
        ReorderableItem(state, key = menu.id) { isDragging ->
            val elevation by animateDpAsState(if (isDragging) 16.dp else 0.dp, label = "")
            // The shadow follows the animated elevation, 0 dp at rest and 16 dp while dragged. The
            // surface background keeps the lifted row opaque.
            Column(
                modifier = Modifier
                    .shadow(elevation)
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .background(MaterialTheme.colors.surface)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = menu.name, modifier = Modifier.padding(20.dp))
                    // detectReorder is the outermost modifier, so its area includes the padding:
                    // 35 dp plus 10 dp on each side gives 55 dp.
                    Image(
                        imageVector = Icons.Filled.List,
                        contentDescription = "",
                        modifier = Modifier
                            .detectReorder(state)
                            .padding(10.dp)
                            .size(35.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )
                }
                // The divider sits inside the column, so it moves with the row while dragging.
                Divider()
            }
        }
    }
}

/*
 * Keeps a Compose-observed list of twenty image URLs and reorders it while items are dragged,
 * matching each ItemPosition key against the URL strings themselves.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.test

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.zoho.iot.utils.reorderable.ItemPosition

class AddMoreViewModel : ViewModel() {

    var images by mutableStateOf<List<String>>(
        MutableList(20) { index -> "https://picsum.photos/seed/compose$index/200/300" }
    )

    fun onMove(from: ItemPosition, to: ItemPosition) {
        val newImages = images.toMutableList()
        val indexTo = images.indexOfFirst { it == to.key }
        val indexFrom = images.indexOfFirst { it == from.key }
        // Removing the item and then inserting it at the target's original index puts it there:
        // moving index 2 to 5 leaves it at index 5.
        newImages.add(indexTo, newImages.removeAt(indexFrom))
        // A new list is assigned, not the old one changed, so the state write makes observers
        // recompose.
        images = newImages
    }

    fun canDragOver(draggedOver: ItemPosition, dragging: ItemPosition): Boolean {
        return images.any { it == draggedOver.key }
    }

}

package com.zoho.iot.utils.reorderable

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex

/**
 * Drag-to-reorder for a LazyColumn: the list takes [reorderable], each row is a [ReorderableItem]
 * keyed like the list's items, and a handle inside the row takes [detectReorder].
 */
data class ItemPosition(val index: Int, val key: Any?)

class ReorderableLazyListState(
    val listState: LazyListState,
    private val onMove: (ItemPosition, ItemPosition) -> Unit,
    private val canDragOver: ((draggedOver: ItemPosition, dragging: ItemPosition) -> Boolean)?
) {
    /** The key of the row being dragged, or null. */
    var draggingItemKey by mutableStateOf<Any?>(null)
        private set

    private var pendingKey: Any? = null
    private var startOffset = 0
    private var dragged by mutableFloatStateOf(0f)
    private var movedTo: Int? = null

    private fun itemInfo(key: Any?): LazyListItemInfo? =
        listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }

    /** How far the dragged row is drawn from where the list lays it out now. */
    fun translationOf(key: Any?): Float {
        val info = itemInfo(key) ?: return 0f
        return startOffset + dragged - info.offset
    }

    internal fun onHandleDown(key: Any?) {
        pendingKey = key
    }

    internal fun onDragStart() {
        val key = pendingKey ?: return
        val info = itemInfo(key) ?: return
        draggingItemKey = key
        startOffset = info.offset
        dragged = 0f
    }

    internal fun onDrag(deltaY: Float) {
        val key = draggingItemKey ?: return
        dragged += deltaY
        val current = itemInfo(key) ?: return
        // Wait until the list has laid the row out at its new place before moving it again.
        if (movedTo != null && current.index != movedTo) return
        movedTo = null
        val top = startOffset + dragged
        val center = top + current.size / 2f
        val target = listState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key != key && center >= it.offset && center < it.offset + it.size
        } ?: return
        val from = ItemPosition(current.index, current.key)
        val to = ItemPosition(target.index, target.key)
        if (canDragOver?.invoke(to, from) != false) {
            movedTo = to.index
            onMove(from, to)
        }
    }

    internal fun onDragEnd() {
        draggingItemKey = null
        pendingKey = null
        movedTo = null
        dragged = 0f
    }
}

@Composable
fun rememberReorderableLazyListState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    listState: LazyListState = rememberLazyListState(),
    canDragOver: ((draggedOver: ItemPosition, dragging: ItemPosition) -> Boolean)? = null
): ReorderableLazyListState {
    val move by rememberUpdatedState(onMove)
    val over by rememberUpdatedState(canDragOver)
    return remember(listState) {
        ReorderableLazyListState(listState, { from, to -> move(from, to) },
            { a, b -> over?.invoke(a, b) ?: true })
    }
}

/** Follows the finger over the list once a row's handle has been pressed. */
fun Modifier.reorderable(state: ReorderableLazyListState): Modifier = pointerInput(state) {
    detectDragGestures(
        onDragStart = { state.onDragStart() },
        onDragEnd = { state.onDragEnd() },
        onDragCancel = { state.onDragEnd() },
        onDrag = { change, amount ->
            if (state.draggingItemKey != null) {
                change.consume()
                state.onDrag(amount.y)
            }
        }
    )
}

private val LocalReorderableKey = staticCompositionLocalOf<Any?> { null }

/** Marks the part of a row that starts dragging that row. */
fun Modifier.detectReorder(state: ReorderableLazyListState): Modifier = composed {
    val key = LocalReorderableKey.current
    pointerInput(state, key) {
        awaitEachGesture {
            awaitFirstDown(requireUnconsumed = false)
            state.onHandleDown(key)
        }
    }
}

@Composable
fun LazyItemScope.ReorderableItem(
    state: ReorderableLazyListState,
    key: Any?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(isDragging: Boolean) -> Unit
) {
    val isDragging = state.draggingItemKey == key
    val dragModifier = if (isDragging) {
        Modifier.zIndex(1f).graphicsLayer { translationY = state.translationOf(key) }
    } else {
        Modifier
    }
    CompositionLocalProvider(LocalReorderableKey provides key) {
        Box(modifier.then(dragModifier)) { content(isDragging) }
    }
}

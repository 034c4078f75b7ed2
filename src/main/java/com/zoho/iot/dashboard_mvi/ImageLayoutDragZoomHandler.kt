/*
 * Pans a zoomed image by drag: each drag step moves the shared offset state against the finger,
 * scaled by zoom and clamped to half the extra width and height the zoom adds.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class ImageLayoutDragZoomHandler(
    private val containerSize: MutableState<IntSize>,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, dragAmount ->
            change.consume()

            // Ratio of the scaled image size to the on-screen size
            val scaleX = containerSize.value.width * scale.floatValue / size.width
            val scaleY = containerSize.value.height * scale.floatValue / size.height

            val extraWidth = (scale.floatValue - 1) * containerSize.value.width
            val extraHeight = (scale.floatValue - 1) * containerSize.value.height

            // Example: a container 400 wide at scale 2 gives extraWidth 400 and a pan range of
            // ±200; at scale 1 the range is 0, pinning the offset.
            val maxOffsetX = extraWidth / 2f
            val maxOffsetY = extraHeight / 2f

            // Subtracting moves the offset against the drag; with scaleX 2, a 10 px drag to the
            // right shifts x by -20 before clamping.
            val newX = (offset.value.x - dragAmount.x * scaleX).coerceIn(-maxOffsetX, maxOffsetX)
            val newY = (offset.value.y - dragAmount.y * scaleY).coerceIn(-maxOffsetY, maxOffsetY)

            offset.value = Offset(newX, newY)
        }
    }
}

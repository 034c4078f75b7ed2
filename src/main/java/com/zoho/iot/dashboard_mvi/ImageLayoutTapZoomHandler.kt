/*
 * Recenters a zoomed image on a tap. The tap position, as a fraction of the gesture area, becomes
 * an offset meant to bring that point to the middle, clamped to the pan range the current zoom
 * allows. Scale and container size are only read, and offset is the only state it writes.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class ImageLayoutTapZoomHandler(
    private val scale: MutableFloatState,
    private val containerSize: MutableState<IntSize>,
    private val offset: MutableState<Offset>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {

        // Example: a tap at x 300 of 400 gives xPercent 0.75; with a container 400 wide and scale
        // 2, x = -0.25 * 400 * 2 = -200, right at the ±200 limit.
        detectTapGestures(
            onTap = { tapOffset ->
                val xPercent = tapOffset.x / size.width
                val yPercent = tapOffset.y / size.height

                val scaleValue = scale.floatValue
                val extraWidth = (scaleValue - 1) * containerSize.value.width
                val extraHeight = (scale.floatValue - 1) * containerSize.value.height

                val maxOffsetX = extraWidth / 2f
                val maxOffsetY = extraHeight / 2f

                val newOffset = Offset(
                    x = ((0.5f - xPercent) * containerSize.value.width * scale.floatValue)
                        .coerceIn(-maxOffsetX, maxOffsetX),
                    y = ((0.5f - yPercent) * containerSize.value.height * scale.floatValue)
                        .coerceIn(-maxOffsetY, maxOffsetY)
                )

                offset.value = newOffset
            }
        )
    }
}

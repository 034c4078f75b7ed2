package com.zoho.iot.tooltip

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.roundToInt

/**
 * Places the tooltip popup centred on the anchor's [centerPositionX] and kept inside the window,
 * vertically by [alignment] and [offset] as a Popup with that alignment would. Reports through
 * [onCalculatedPopupCenter] where the anchor's center falls inside the bubble (after its
 * [horizontalPadding]), which is where the arrow is drawn.
 */
internal class TooltipAlignmentOffsetPositionProvider(
    val alignment: Alignment,
    val offset: IntOffset,
    val centerPositionX: Float,
    val horizontalPadding: Float,
    val onCalculatedPopupCenter: (Float) -> Unit
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val anchorPoint = alignment.align(IntSize.Zero, anchorBounds.size, layoutDirection)
        val popupPoint = alignment.align(IntSize.Zero, popupContentSize, layoutDirection)
        val y = anchorBounds.top + anchorPoint.y - popupPoint.y + offset.y
        val maxX = (windowSize.width - popupContentSize.width).coerceAtLeast(0)
        val x = (centerPositionX - popupContentSize.width / 2f).roundToInt().coerceIn(0, maxX)
        onCalculatedPopupCenter(centerPositionX - x - horizontalPadding)
        return IntOffset(x, y)
    }
}

package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.drawWithContent

/**
 * Look of the scrollbar drawn over scrollable lists: thumb colour (scrollBarColor is the name the
 * business card list uses for it), thickness, alpha and the padding kept from the edges.
 */
data class ScrollbarConfig(
    val thumbColor: Color = Color.Gray,
    val thumbThickness: Dp = 4.dp,
    val fadeInAlpha: Float = 1f,
    val scrollBarColor: Color = thumbColor,
    val padding: PaddingValues = PaddingValues(0.dp)
)

/**
 * Draws a thumb whose length and offset follow the scroll state's visible share and position. No
 * thumb is drawn while the content fits without scrolling.
 */
fun Modifier.scrollbar(
    orientation: Orientation,
    scrollState: ScrollState,
    config: ScrollbarConfig = ScrollbarConfig()
): Modifier = drawWithContent {
    drawContent()
    val max = scrollState.maxValue
    if (max <= 0 || max == Int.MAX_VALUE) return@drawWithContent
    val thickness = config.thumbThickness.toPx()
    val vertical = orientation == Orientation.Vertical
    val start = (if (vertical) config.padding.calculateTopPadding() else config.padding.calculateLeftPadding(LayoutDirection.Ltr)).toPx()
    val end = (if (vertical) config.padding.calculateBottomPadding() else config.padding.calculateRightPadding(LayoutDirection.Ltr)).toPx()
    val side = (if (vertical) config.padding.calculateRightPadding(LayoutDirection.Ltr) else config.padding.calculateBottomPadding()).toPx()
    val viewport = if (vertical) size.height else size.width
    val track = viewport - start - end
    if (track <= 0f) return@drawWithContent
    // The visible part is viewport / (viewport + max) of the whole content.
    val thumbLength = track * viewport / (viewport + max)
    val thumbOffset = start + (track - thumbLength) * scrollState.value / max
    val color = if (config.scrollBarColor != config.thumbColor) config.scrollBarColor else config.thumbColor
    if (vertical) {
        drawRoundRect(
            color = color,
            topLeft = Offset(size.width - thickness - side, thumbOffset),
            size = Size(thickness, thumbLength),
            cornerRadius = CornerRadius(thickness / 2),
            alpha = config.fadeInAlpha
        )
    } else {
        drawRoundRect(
            color = color,
            topLeft = Offset(thumbOffset, size.height - thickness - side),
            size = Size(thumbLength, thickness),
            cornerRadius = CornerRadius(thickness / 2),
            alpha = config.fadeInAlpha
        )
    }
}

/**
 * Scrolls the content vertically and draws the scrollbar over it.
 */
fun Modifier.verticalScrollWithScrollbar(
    state: ScrollState,
    scrollBarConfig: ScrollbarConfig = ScrollbarConfig()
): Modifier = scrollbar(Orientation.Vertical, state, scrollBarConfig).verticalScroll(state)

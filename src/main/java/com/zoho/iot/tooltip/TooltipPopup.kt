/*
 * Shows a tooltip bubble in a Popup when the anchor composable is tapped, placed above or below
 * the anchor. The public TooltipPopup measures the anchor on each global layout pass through
 * calculateTooltipPopupPosition, and keeps that result and a visibility flag in remembered state.
 * While the flag is set, the internal TooltipPopup turns the position into an alignment and pixel
 * offset, builds a position provider, and renders BubbleLayout. BubbleLayout draws a white arrow
 * at the x value that the provider reports back. noRippleClickable gives the anchor its tap
 * handler without a ripple.
 */
package com.zoho.iot.tooltip

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlin.math.roundToInt

@Composable
fun TooltipPopup(
    modifier: Modifier = Modifier,
    requesterView: @Composable (Modifier) -> Unit,
    tooltipContent: @Composable () -> Unit
) {
    // Taps on the anchor and the popup's dismiss request both flip this flag, so either one closes
    // an open tooltip.
    var showTooltip by remember {
        mutableStateOf(false)
    }
    var position by remember {
        mutableStateOf(TooltipPopupPosition())
    }
    val rootView = LocalView.current.rootView
    if (showTooltip) {
        TooltipPopup(
            position = position,
            onDismissRequest = { showTooltip = showTooltip.not() }
        ) {
            tooltipContent()
        }
    }
    requesterView(
        modifier
            .noRippleClickable {
                showTooltip = showTooltip.not()
            }
            .onGloballyPositioned {
                // Recomputed each time the anchor is laid out or moves, so the popup follows the
                // anchor's latest window bounds measured against the root view's visible frame.
                position = calculateTooltipPopupPosition(rootView, it)
            }
    )
}

@Composable
internal fun TooltipPopup(
    position: TooltipPopupPosition,
    backgroundShape: Shape = MaterialTheme.shapes.medium,
    arrowHeight: Dp = 4.dp,
    horizontalPadding: Dp = 16.dp,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val offset = position.offset
    val horizontalPaddingPx = with(LocalDensity.current) {
        horizontalPadding.toPx()
    }
    // Starts at the anchor's centre and is replaced by the x reported through
    // onCalculatedPopupCenter; BubbleLayout redraws the arrow at whatever value this holds.
    var centerX by remember {
        mutableStateOf(position.centerPositionX)
    }
    // Keeps the bubble clear of the anchor, leaving room for the arrow
    val arrowOffsetPx = with(LocalDensity.current) {
        // Rounded before tripling: 4.dp at density 2.75 is 11px, giving a 33px vertical shift.
        val arrowOffsetPx = arrowHeight.toPx()
        (arrowOffsetPx.roundToInt()) * 3
    }
    val alignment: Alignment
    val intOffset: IntOffset
    // TopCenter moves the offset down by arrowOffsetPx and BottomCenter moves it up, so the gap
    // grows on the side where the bubble sits; in the worked example below, y 80 becomes 113.
    when (position.alignment) {
        TooltipAlignment.TopCenter -> {
            alignment = Alignment.TopCenter
            intOffset = offset.copy(
                y = offset.y + arrowOffsetPx
            )
        }

        TooltipAlignment.BottomCenter -> {
            alignment = Alignment.BottomCenter
            intOffset = offset.copy(
                y = offset.y - arrowOffsetPx
            )
        }
    }
    // Rebuilt only when alignment or intOffset change, so the anchor moving creates a new provider
    // while other recompositions reuse the same one.
    val popupPositionProvider = remember(
        alignment,
        intOffset
    ) {
        TooltipAlignmentOffsetPositionProvider(
            alignment = alignment,
            offset = intOffset,
            centerPositionX = position.centerPositionX,
            horizontalPadding = horizontalPaddingPx,
            onCalculatedPopupCenter = {
                centerX = it
            }
        )
    }
    // Back press does not dismiss the popup; its other dismiss events still reach
    // onDismissRequest.
    Popup(
        popupPositionProvider = popupPositionProvider,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            dismissOnBackPress = false
        )
    ) {
        // The 4.dp vertical padding equals the default arrowHeight, which leaves room inside the
        // popup for an arrow drawn just outside the bubble's background.
        BubbleLayout(
            modifier = Modifier.padding(
                horizontal = horizontalPadding,
                vertical = 4.dp
            ).background(Color.White, backgroundShape),
            alignment = position.alignment,
            arrowHeight = arrowHeight,
            arrowPositionX = centerX
        ) {
            content()
        }
    }
}

@Composable
internal fun BubbleLayout(
    modifier: Modifier = Modifier,
    alignment: TooltipAlignment = TooltipAlignment.TopCenter,
    arrowHeight: Dp,
    arrowPositionX: Float,
    content: @Composable () -> Unit
) {
    val arrowHeightPx = with(LocalDensity.current) {
        arrowHeight.toPx()
    }
    Box(
        modifier = modifier.drawBehind {
            // A non-positive x, such as a zero centre, skips the arrow entirely.
            if (arrowPositionX <= 0f) return@drawBehind
            val path = Path().apply {
                // Top alignment draws an upward triangle above the top edge, with its tip at y =
                // -arrowHeightPx and a base 2 × arrowHeightPx wide centred on arrowPositionX; the
                // other branch mirrors this below size.height.
                if (alignment == TooltipAlignment.TopCenter) {
                    moveTo(x = arrowPositionX, y = 0f)
                    lineTo(x = arrowPositionX - arrowHeightPx, y = 0f)
                    lineTo(x = arrowPositionX, y = -arrowHeightPx)
                    lineTo(x = arrowPositionX + arrowHeightPx, y = 0f)
                    lineTo(x = arrowPositionX, y = 0f)
                } else {
                    moveTo(x = arrowPositionX, y = size.height)
                    lineTo(x = arrowPositionX + arrowHeightPx, y = size.height)
                    lineTo(x = arrowPositionX, y = size.height + arrowHeightPx)
                    lineTo(x = arrowPositionX - arrowHeightPx, y = size.height)
                    lineTo(x = arrowPositionX, y = size.height)
                }
            }
            drawPath(
                path, color = Color.White
            )
            path.close()
        },
        contentAlignment = Alignment.TopStart,
        content = { content() }
    )
}

// Places the tooltip on the side of the anchor that has more free space
fun calculateTooltipPopupPosition(
    view: View, layoutCoordinates: LayoutCoordinates?
): TooltipPopupPosition {
    // Without coordinates the default position is returned.
    if (layoutCoordinates == null) {
        return TooltipPopupPosition()
    }
    val rect = Rect()
    // The visible display frame leaves out system bars and the on-screen keyboard, so free space
    // is measured against what the user can see.
    view.getWindowVisibleDisplayFrame(rect)
    val boundsInWindow = layoutCoordinates.boundsInWindow()
    val top = boundsInWindow.top - rect.top
    val bottom = (rect.bottom - rect.top) - boundsInWindow.bottom
    // Example: frame 0..1080 by 0..2000, anchor from (100, 400) to (300, 480); top = 400, bottom =
    // 1520, centre x = 200, offsetX = 200 - 540 = -340.
    val centerPositionX = boundsInWindow.right - (boundsInWindow.right - boundsInWindow.left) / 2f
    val offsetX = centerPositionX - rect.centerX()
    // In the example 400 < 1520, so the result is TopCenter with offset (-340, 80), the anchor
    // height; otherwise it is BottomCenter with the height negated.
    return if (top < bottom) {
        TooltipPopupPosition(
            offset = IntOffset(offsetX.toInt(), (layoutCoordinates.size.height)),
            alignment = TooltipAlignment.TopCenter,
            centerPositionX = centerPositionX
        )
    } else {
        TooltipPopupPosition(
            offset = IntOffset(offsetX.toInt(), -(layoutCoordinates.size.height)),
            alignment = TooltipAlignment.BottomCenter,
            centerPositionX = centerPositionX
        )
    }
}

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    composed {
        val source = remember {
            MutableInteractionSource()
        }
        this.clickable(
            interactionSource = source,
            indication = null,
            onClick = { onClick() }
        )
    }

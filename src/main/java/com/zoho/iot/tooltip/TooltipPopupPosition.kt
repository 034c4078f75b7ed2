package com.zoho.iot.tooltip

import androidx.compose.ui.unit.IntOffset

/**
 * Where a tooltip opens: [offset] from the aligned point, the side given by [alignment], and the
 * anchor's horizontal center in window coordinates ([centerPositionX]; 0 before it is measured).
 */
data class TooltipPopupPosition(
    val offset: IntOffset = IntOffset(0, 0),
    val alignment: TooltipAlignment = TooltipAlignment.TopCenter,
    val centerPositionX: Float = 0f
)

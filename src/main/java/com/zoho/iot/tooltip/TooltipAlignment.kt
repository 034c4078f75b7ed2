package com.zoho.iot.tooltip

/** Side of the anchor that a tooltip opens on: TopCenter puts it below, BottomCenter above. */
enum class TooltipAlignment {
    TopCenter,
    BottomCenter
}

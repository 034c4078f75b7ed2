/*
 * Tooltip settings, enabled by default, with a horizontal or vertical type that defaults to
 * horizontal.
 */
package com.drararex.core.jsonparser.model

class ZCTooltipView {

    var type:ToolTipType = ToolTipType.HORIZONTAL

    var enable:Boolean = true

    enum class ToolTipType{
        HORIZONTAL,
        VERTICAL,
    }

}

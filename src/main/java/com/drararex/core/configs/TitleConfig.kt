package com.drararex.core.configs

import com.drararex.core.components.TextOffset
import com.drararex.core.data.property.TextProperty

/**
 * Holds title settings: whether it is shown, its text and text property, placement, and offset.
 */
class TitleConfig {

    var enable = true
    var titleText = "Chart-SDK-Core Title"
    var titleTextProp: TextProperty = TextProperty()
    /**
     * Defaults place the title at the top left, using alignment enums nested in ZChartConfig.
     */
    var vAlign: ZChartConfig.VerticalAlignmentPosition = ZChartConfig.VerticalAlignmentPosition.TOP
    var hAlign: ZChartConfig.HorizontalAlignmentPosition = ZChartConfig.HorizontalAlignmentPosition.LEFT
    var offset: TextOffset = TextOffset()

}

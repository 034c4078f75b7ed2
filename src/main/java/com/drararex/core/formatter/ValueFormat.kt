/*
 * Common contract for turning a value into display text, with the dataType strings that callers
 * pass to choose a format.
 */
package com.drararex.core.formatter

import com.drararex.core.scale.ZDataType

interface ValueFormat {

    fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String

    companion object {
        val AXIS_TYPE = "AXIS"
        /**
         * Same string as AXIS, so code comparing dataType cannot tell tooltips from axis values.
         */
        val TOOLTIP_TYPE = AXIS_TYPE
        val DATA_TYPE = "DATA"
        val MEDIAN_TYPE = "MEDIAN"
        val WHISKER_TYPE = "WHISKER"
        val LIMITLINE_TYPE = "LIMITLINE"
        val STACK_LABEL_TYPE = "STACK_LABEL"
        val MINMAX_LABEL_TYPE = "MIN_MAX_LABEL"
        val TARGET_LABEL_TYPE = "TARGET_LABEL_TYPE"
        val STRING_TYPE = "STRING"
        val NONE_TYPE = "NONE"
    }
}

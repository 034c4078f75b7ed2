/*
 * Declares a hook that formats a value, given its types and optional format, into text.
 */
package com.drararex.core.viz

import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType

interface CustomCallBackforNamedFunctions {
    fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType, formatReference: ValueFormat?): String
}

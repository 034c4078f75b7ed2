/*
 * Formats category values as text. A named-function result wins, a boolean custom format maps true
 * and false to Yes and No, and otherwise the text is case-converted before the base Formats
 * handles it.
 */
package com.drararex.core.formatter

import com.drararex.core.scale.ZDataType

open class OrdinalFormats : Formats() {

    var letterCase: LetterCase = LetterCase.NONE

    override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String {
        formatValueforNamedFunction(data, value, dataType, valueType)?.let {
            return it
        }
        // Matches only the strings "true" and "false"; anything else, including null, gets
        // nullFormatting.
        if (customFormat == "FORMAT_BOOLEAN_VALUES") {
            return when (value) {
                "true" -> "Yes"
                "false" -> "No"
                else -> nullFormatting
            }
        }
        // A null value reaches super as the text "null", or as "NULL" under UPPER.
        return when (letterCase) {
            LetterCase.UPPER -> {
                super.formatValue(data, value.toString().uppercase(), dataType, valueType)
            }

            LetterCase.LOWER -> {
                super.formatValue(data, value.toString().lowercase(), dataType, valueType)
            }

            else -> {
                super.formatValue(data, value.toString(), dataType, valueType)
            }
        }
    }

    enum class LetterCase {
        UPPER, LOWER, NONE
    }
}

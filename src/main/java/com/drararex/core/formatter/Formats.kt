/*
 * Turns a value into text by wrapping it in a prefix and suffix, unless a named function supplies
 * the text first. Java callers get renamed getters so they do not clash with the property
 * accessors.
 */
package com.drararex.core.formatter

import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.NamedFunctionModel

open class Formats : ValueFormat {
    @JvmName("getPrefixFn") fun getPrefix() = prefix
    var prefix: String = ""
    @JvmName("getSuffixFn") fun getSuffix() = suffix
    var suffix: String = ""
    var nullFormatting: String = "null"

    @JvmName("getCustomFormatFn") fun getCustomFormat() = customFormat
    protected val customFormat: String = ""

    var customNamedFunction: NamedFunctionModel? = null // Optional, default = null

    fun formatValueforNamedFunction(
            data: Any?,
            value: Any?,
            dataType: String,
            valueType: ZDataType
    ): String? {

        // When a named function is set, a missing delegate or a null result falls back to the
        // callback name, and formatValue goes on to the prefix and suffix only if that name is
        // also null.
        customNamedFunction?.let { customNamedFunction ->
            val formattedValue : String? = customNamedFunction.configReference?.callBackDelegateForNamedFunctions?.formatValue(data, value, dataType, valueType, this);
            return formattedValue?: customNamedFunction.callBackName // Fall back to the callback name
        }

        return null // No named function provided
    }

    override fun formatValue(
            data: Any?,
            value: Any?,
            dataType: String,
            valueType: ZDataType
    ): String {


        val formattedValue = formatValueforNamedFunction(data, value, dataType, valueType);
        if (formattedValue != null) {
            return formattedValue;
        }

        // The check is made on the text, so a null value and the string "null" both become
        // nullFormatting. Example: prefix "$", suffix "k" and value 5 give "$5k".
        val valueText: String = if (value.toString() == "null") nullFormatting else value.toString()


        return prefix + valueText + suffix
    }
}

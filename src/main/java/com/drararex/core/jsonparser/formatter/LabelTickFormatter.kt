/*
 * Holds the formatting choices for one label or tick column: indices, data type and subtype,
 * optional ordinal, numeric or date-time formatters, a custom format string, the column name and a
 * discreteness flag. getFormatter returns the first formatter set, checked in that order, and
 * otherwise builds a default formatter for dataType. The Fn-named functions give JVM callers
 * accessors under names distinct from the property getters.
 */
package com.drararex.core.jsonparser.formatter

import com.drararex.core.formatter.DateTimeFormatter
import com.drararex.core.formatter.Formatter
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.formatter.OrdinalFormatter
import com.drararex.core.jsonparser.helper.DataType

class LabelTickFormatter {

    @JvmName("getDataIndexFn") fun getDataIndex() = dataIndex
    var dataIndex: Int? = null
    var yIndex: Int? = null
    @JvmName("getDataTypeFn") fun getDataType() = dataType
    var dataType: DataType = DataType.Ordinal
    @JvmName("getSubTypeFn") fun getSubType() = subType
    var subType: DataType = DataType.None
    var numericFormatter: NumericFormatter? = null
    @JvmName("getDateTimeFormatterFn") fun getDateTimeFormatter() = dateTimeFormatter
    var dateTimeFormatter: DateTimeFormatter? = null
    var ordinalFormatter: OrdinalFormatter? = null
    @JvmName("getCustomFormatFn") fun getCustomFormat() = customFormat
    var customFormat: String = ""
    var columnname: String? = null
    @JvmName("isDiscreteFn") fun isDiscrete() = isDiscrete
    var isDiscrete: Boolean? = null

    /**
     * Returns this same instance, so edits made through the result show on the original.
     */
    fun copy(): LabelTickFormatter {
        return this
    }

    val formatter: Formatter
        @JvmName("formatterGet") get() = getFormatter()
    /**
     * An explicit formatter wins over dataType; for example, with dataType Numeric and
     * ordinalFormatter set, the ordinal one is returned. Fallbacks are built anew on each call and
     * never stored, and Geo and None fall back to an ordinal formatter.
     */
    fun getFormatter(): Formatter {

        if (ordinalFormatter != null) {
            return ordinalFormatter!!
        } else if (numericFormatter != null) {
            return numericFormatter!!
        } else if (dateTimeFormatter != null) {
            return dateTimeFormatter!!
        } else {
            return when (dataType) {
                DataType.Ordinal -> {
                    OrdinalFormatter()
                }
                DataType.Numeric -> {
                    NumericFormatter()
                }
                DataType.Time -> {
                    DateTimeFormatter()
                }
                DataType.Geo -> OrdinalFormatter()
                DataType.None -> OrdinalFormatter()
            }
        }
    }

}

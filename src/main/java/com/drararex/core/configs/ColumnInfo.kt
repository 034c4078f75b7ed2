/*
 * Holds one column's settings: its index, name, data type and one formatter per data type, and
 * getCurrentFormatter returns the formatter that matches dataType. The @JvmName annotations give
 * Java callers extra getter names and keep the currentFormatter getter from clashing with
 * getCurrentFormatter on the JVM.
 */
package com.drararex.core.configs

import com.drararex.core.formatter.DateTimeFormatter
import com.drararex.core.formatter.Formatter
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.formatter.OrdinalFormatter
import com.drararex.core.scale.ZDataType

class ColumnInfo {
    @JvmName("getDataIndexFn") fun getDataIndex() = dataIndex
    var dataIndex: Int = 0
    var columnName: String = ""
    @JvmName("getDataTypeFn") fun getDataType() = dataType
    var dataType: ZDataType = ZDataType.ORDINAL

    var ordinalFormatter: OrdinalFormatter = OrdinalFormatter()
    var numericFormatter: NumericFormatter = NumericFormatter()
    @JvmName("getDateTimeFormatterFn") fun getDateTimeFormatter() = dateTimeFormatter
    var dateTimeFormatter: DateTimeFormatter = DateTimeFormatter()

    val currentFormatter: Formatter
        @JvmName("currentFormatterGet") get() = getCurrentFormatter()
    fun getCurrentFormatter(): Formatter =
        when (dataType) {
            ZDataType.ORDINAL -> ordinalFormatter
            ZDataType.LINEAR -> numericFormatter
            ZDataType.DATETIME -> dateTimeFormatter
        }
}

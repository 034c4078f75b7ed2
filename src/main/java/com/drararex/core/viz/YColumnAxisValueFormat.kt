/*
 * Adapts a y column to ValueFormat by forwarding each call to the column's current axis formatter,
 * which is read fresh on every call.
 */
package com.drararex.core.viz

import com.drararex.core.configs.ColumnInfo
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType

class YColumnAxisValueFormat(val yColumn: ColumnInfo) : ValueFormat {
    override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String {
        return yColumn.currentFormatter.axisFormat.formatValue(data, value, dataType, valueType)
    }
}

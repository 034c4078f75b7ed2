/*
 * Mutable record of a column order, an optional joinBy string and an optional formatter, with
 * extra JVM-renamed accessors for Java callers.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.formatter.LabelTickFormatter

data class GeoAxisData(
    var columnOrder: Int,
    var joinBy: String? = null,
    var formatter: LabelTickFormatter? = null,
) {
    @JvmName("getColumnOrderFn") fun getColumnOrder() = columnOrder
    @JvmName("setColumnOrderFn") fun setColumnOrder(value: Int) { columnOrder = value }
    @JvmName("setFormatterFn") fun setFormatter(value: LabelTickFormatter?) { formatter = value }
}

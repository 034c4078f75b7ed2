/*
 * Describes an x axis: its label, optional formatter, category values, source column order and
 * threshold list. As a data class, its equality and copy cover all five constructor fields, and
 * the Fn-named methods give Java callers explicit accessors.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.formatter.LabelTickFormatter

data class XAxisData(
    var axisLabel: String,
    var formatter: LabelTickFormatter? = null,
    var categories: ArrayList<Any?>,
    var columnOrder: Int? = null,
    var thresholds: ArrayList<ThresholdData> = arrayListOf()
) {
    @JvmName("getAxisLabelFn") fun getAxisLabel() = axisLabel
    @JvmName("setAxisLabelFn") fun setAxisLabel(value: String) { axisLabel = value }
    @JvmName("setFormatterFn") fun setFormatter(value: LabelTickFormatter?) { formatter = value }
    @JvmName("getColumnOrderFn") fun getColumnOrder() = columnOrder
    @JvmName("setColumnOrderFn") fun setColumnOrder(value: Int?) { columnOrder = value }
    @JvmName("getThresholdsFn") fun getThresholds() = thresholds
}

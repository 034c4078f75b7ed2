package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.formatter.LabelTickFormatter

/**
 * Data class: equality and copy() cover all five fields, but copy() shares the categories and
 * thresholds lists.
 */
data class XAxisData(
    var axisLabel: String,
    var formatter: LabelTickFormatter? = null,
    var categories: ArrayList<Any?>,
    var columnOrder: Int? = null,
    var thresholds: ArrayList<ThresholdData> = arrayListOf()
)

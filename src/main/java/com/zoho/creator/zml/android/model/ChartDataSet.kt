/*
 * Groups the column data, colors and series of one chart, with a mutable stack size that starts at
 * 1.
 */
package com.zoho.creator.zml.android.model

class ChartDataSet(val columnData: List<ChartColumnData>, val colors: List<Int>, val chartSeries: List<ChartSeries>, val maxStackValuesSize: Int = 1) {
    var stackValuesSize = 1
}

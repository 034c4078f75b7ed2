/*
 * Holds one chart series' name, comparison value and Int color.
 */
package com.zoho.creator.zml.android.model

class ChartSeries(val seriesName: String, val seriesCompareValue: String, val seriesColor: Int) {
}

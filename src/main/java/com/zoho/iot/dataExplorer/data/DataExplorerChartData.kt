/*
 * Holds chart-ready data: category labels, one entry list per series, series names, and lookups
 * from a name to its entries and its color value.
 */
package com.zoho.iot.dataExplorer.data

import com.drararex.core.data.Entry

data class DataExplorerChartData(
    val categories: List<String>,
    val chartEntries: List<List<Entry>>,
    val seriesName: List<String>,
    val chartAndValueMap: Map<String, List<Entry>>,
    val colors: Map<String, Int>,
)

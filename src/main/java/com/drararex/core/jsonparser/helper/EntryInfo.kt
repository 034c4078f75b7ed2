package com.drararex.core.jsonparser.helper

/**
 * An entry on any chart
 *
 *
 * @property dataSetIndex Index of the dataset on the chart
 * @property Xindex Index of the X data on the dataset
 * @property Yindex Index of the Y data on the dataset
 */
data class EntryInfo(
    var dataSetIndex: Int,
    /** to identify XVals sequence*/
    var Xindex: Int,
    var Yindex: Int,
    /** show on tooltip */
    var tooltipLabels: ArrayList<String>,
    var tooltipData: ArrayList<String>,
    var data: ArrayList<Any?>,
    var XLabel: String,
) {
    @JvmName("getDataSetIndexFn") fun getDataSetIndex() = dataSetIndex
}

/*
 * Holds one chart axis: its label, its series, its thresholds, its category values, a reversal
 * flag and a time-operation string. The explicit accessor functions get their own JVM names so
 * they don't clash with the getters Kotlin generates for the same properties. copy() gives a
 * duplicate that is only partly deep.
 */
package com.drararex.core.jsonparser.helper

data class AxisData(
        var axisLabel: String,
        var series: ArrayList<Series> = ArrayList(),
        var thresholds: ArrayList<ThresholdData> = ArrayList(),
        var showThreshold: Boolean = false,
        var dataType: DataType = DataType.None,
        var categoriesData: ArrayList<Any?>? = null,
        var reversed: Boolean? = null,
        var timeOperation: String = "-") {
    @JvmName("getAxisLabelFn") fun getAxisLabel() = axisLabel
    @JvmName("setAxisLabelFn") fun setAxisLabel(value: String) { axisLabel = value }
    @JvmName("getSeriesFn") fun getSeries() = series
    @JvmName("getThresholdsFn") fun getThresholds() = thresholds
    @JvmName("getShowThresholdFn") fun getShowThreshold() = showThreshold
    @JvmName("getCategoriesDataFn") fun getCategoriesData() = categoriesData
    @JvmName("getReversedFn") fun getReversed() = reversed
    @JvmName("setTimeOperationFn") fun setTimeOperation(value: String) { timeOperation = value }
    /**
     * Only the series list is rebuilt, with each Series copied. The thresholds and categoriesData
     * lists stay shared with the original, so a change made through either object shows in both.
     */
    fun copy(): AxisData {
        return AxisData(
                axisLabel = axisLabel,
                series = series.mapTo(ArrayList()) { it.copy() },
                thresholds = thresholds,
                showThreshold = showThreshold,
                dataType = dataType,
                categoriesData = categoriesData,
                reversed = reversed,
                timeOperation = timeOperation)
    }
}

/*
 * Computes y-axis bounds for chart measures from the datasets behind them and returns a list of
 * (min, max) pairs. Each value is the second element of an entry's values, parsed as a Double.
 * Entries where that element is missing or not numeric are dropped. With a custom single y-axis,
 * the result holds one pair covering every measure; otherwise it holds one pair per measure, in
 * measure order.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData

 fun chartMinAndMaxData(chartMeasureData: List<ZIotChartAxisData>,newDataset:List<DataSet>): List<Pair<Double?, Double?>> {
    val minMaxValuesList = ArrayList<Pair<Double?,Double?>>()
    // chartMeasureData must not be empty, because its first element decides which mode is used.
    if(chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if (chartMeasureData[0].customYAxis.isSingleYaxis ) {
            if(chartMeasureData.size==1){
                if(newDataset.isNotEmpty()){
                    val dataList =newDataset[0].values
                    // For entries whose second values are "4", "n/a" and 9.5, this gives min 4.0
                    // and max 9.5.
                    val valuesList = dataList.mapNotNull { entry: Entry -> entry.values.getOrNull(1)?.toString()?.toDoubleOrNull() }
                    val minValue = valuesList.minOrNull()
                    val maxValue = valuesList.maxOrNull()
                    minMaxValuesList.add(Pair(minValue,maxValue))
                }
            }
            else {
                // all measures share one y axis, so min and max span every dataset
                val dataList=ArrayList<Double>()
                // Missing datasets add nothing. If no values remain across all measures, the
                // single pair is (null, null).
                for(i in chartMeasureData.indices){
                    val datasetValues=newDataset.getOrNull(i)?.values?.mapNotNull { entry: Entry -> entry.values.getOrNull(1)?.toString()?.toDoubleOrNull() } ?: emptyList()
                    dataList.addAll(datasetValues)
                }
                minMaxValuesList.add(Pair(dataList.minOrNull(),dataList.maxOrNull()))
            }

        }
        else{
            // One pair per measure; a measure without a dataset gets (null, null).
            for (i in chartMeasureData.indices) {
                // When newDataset is empty, no pair is added at all, so the result is an empty
                // list rather than one padded with nulls.
                if(newDataset.isNotEmpty()){
                    val dataList =newDataset.getOrNull(i)?.values ?: emptyList()
                    val valuesList = dataList.mapNotNull { entry: Entry -> entry.values.getOrNull(1)?.toString()?.toDoubleOrNull() }
                    val minValue = valuesList.minOrNull()
                    val maxValue = valuesList.maxOrNull()
                    minMaxValuesList.add(Pair(minValue,maxValue))
                }
            }
        }
    }
    else{
        // Runs the same per-measure computation as the branch above; this path is used when the
        // custom y-axis is off.
        for (i in chartMeasureData.indices) {
            if (newDataset.isNotEmpty()) {
                val dataList = newDataset.getOrNull(i)?.values ?: emptyList()
                val valuesList = dataList.mapNotNull { entry: Entry -> entry.values.getOrNull(1)?.toString()?.toDoubleOrNull() }
                val minValue = valuesList.minOrNull()
                val maxValue = valuesList.maxOrNull()
                minMaxValuesList.add(Pair(minValue, maxValue))
            }
        }
    }


    return minMaxValuesList
}

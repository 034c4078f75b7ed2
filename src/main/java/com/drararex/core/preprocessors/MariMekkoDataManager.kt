/*
 * Maps the x value of each visible entry, as a string, to a two-slot array holding 0.0 and the
 * entry's size value. A LinkedHashMap keeps first-insertion order, and a later entry with the same
 * x replaces the earlier array. Each run clears the map and resets sizeSum to 0.
 */
package com.drararex.core.preprocessors

import com.drararex.core.data.DataSet
import com.drararex.core.viz.ZChart

class MariMekkoDataManager {
    var sizeSum = 0.0
    var xStringSizeMap: MutableMap<String, Array<Double>> = LinkedHashMap()

    fun prepareMekkoSizeData(chart: ZChart, mekkoSets: List<DataSet>, sizeIndex: Int) {
        // A negative size index returns early and leaves the previous map and sum as they were.
        if (sizeIndex < 0) return

        var sizeValDouble: Double
        var xStringVal: String
        xStringSizeMap.clear()

        for (set in mekkoSets) {
            if (set.isVisible) {
                for (i in set.values.indices) {
                    val entry = set.values[i]
                    // Entries are skipped when invisible, when their x is null, or when their x is
                    // a Double NaN.
                    if (entry.isVisible && chart.dataInfo.getX(entry) != null
                            && (chart.dataInfo.getX(entry) as? Double)?.isNaN() != true) {

                        // The cast throws if the value at sizeIndex is not a Double.
                        sizeValDouble = chart.dataInfo.getValue(entry, sizeIndex) as Double
                        xStringVal = chart.dataInfo.getX(entry).toString()
                        val arr2 = arrayOf(0.0, sizeValDouble)
                        xStringSizeMap[xStringVal] = arr2
                    }
                }
            }
        }
        // Only zeroed here; nothing in this method adds to it.
        sizeSum = 0.0
    }

}

/*
 * Holds one chart column: its x label, its values and the series that each value belongs to.
 * getValuesInPercent turns the values into percentages of their non-negative sum and caches the
 * result until the number of values changes. Series name lookups fall back to empty strings.
 */
package com.zoho.creator.zml.android.model

class ChartColumnData(private var xValue: String, val values: FloatArray?,private val dataSeries: Array<ChartSeries?>?) {

    private var valuesInPercent : FloatArray?= null

    fun getxValue(): String {
        return xValue
    }

    fun getValuesInPercent(): FloatArray {
        if (values != null) {
            var valuesSum = 0.0f
            // The cached array is rebuilt only when it is missing or its length differs from
            // values.
            if (valuesInPercent == null || valuesInPercent?.size != values.size) {
                valuesInPercent = FloatArray(values.size)
                values.forEach {
                    if (it >= 0) {
                        valuesSum += it
                    }
                }
                // Negative values are left out of the sum and map to 0: values [2, -1, 6] give sum
                // 8, multiplier 12.5 and result [25, 0, 75].
                val multiplier = 100.0f / valuesSum
                for (i in values.indices) {
                    valuesInPercent!![i] = if (values[i] < 0) {
                        0.0f
                    } else {
                        values[i] * multiplier
                    }
                }
            }
        }
        // When values is null this stores and returns an empty array.
        valuesInPercent = valuesInPercent ?: FloatArray(0)
        return valuesInPercent as FloatArray
    }

    fun getSeriesNameForValue(index: Int): String {
        return dataSeries?.getOrNull(index)?.seriesName ?: ""
    }

    fun getStackedSeriesNames(): Array<String> {
        return if (dataSeries != null) {
            val result = Array(dataSeries.size) { "" }
            for (i in result.indices) {
                result[i] = ""
            }
            for (i in dataSeries.indices) {
                result[i] = dataSeries[i]?.seriesName ?: ""
            }
            result
        } else {
            emptyArray()
        }
    }


}

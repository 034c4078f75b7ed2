/*
 * Converts the pixel padding configured on the x axis and on each enabled y axis into padding in
 * data units, using the plot's pixel size along that axis.
 */
package com.drararex.core.preprocessors

import com.drararex.core.viz.ZChart

class PxPaddingScaleAdjuster : IPlotScaleAdjuster() {

    companion object {
        /**
         * A range R drawn in S − p pixels leaves p pixels of padding, which is worth R·p/(S − p)
         * data units; for example, R 100, p 20 and S 220 give 100·20/200 = 10.
         */
        fun returnPadPixelForValue(dataRangeY: Double, value: Double, plotSize: Double): Double {
            // ΔPadding = (dataRange * Padding) / (PlotSize - Padding)
            return dataRangeY * value / (plotSize - value)
        }
    }

    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
        val dataSet = chart.data?.dataSets ?: return

        // On a rotated plot the x axis runs vertically, so height serves as the x-plot size and
        // width as the y-plot size.
        val plotWidth = if (chart.plotConfig.isRotated) chart.contentRect.height else chart.contentRect.width

        if (dataSet.isNotEmpty()) {

            val paddingInPixel = chart.xAxis.configs.paddingInPixel
            if (paddingInPixel != 0.0) {
                // Dividing by scaleX shrinks the data padding as zoom grows, so the pixel gap
                // stays the same: at scaleX 2 the 10 above becomes 5. With zero padding, xPadVal
                // is left as it was.
                xPadVal = chart.xAxis.domainRange * paddingInPixel / (plotWidth - paddingInPixel) / scaleX
            }

            val plotHeight = if (chart.plotConfig.isRotated) chart.contentRect.width else chart.contentRect.height

            // Disabled y axes get no value set for their index.
            chart.getYAxisList().forEachIndexed { i, yAxis ->
                if (yAxis.configs.enabled) {
                    if (yAxis.configs.paddingInPixel == 0.0) setYPadVal(i, 0.0)
                    else {
                        val padVal = returnPadPixelForValue(
                            yAxis.domainRange,
                            yAxis.configs.paddingInPixel,
                            plotHeight
                        )

                        setYPadVal(i, padVal)
                    }
                }

            }
        }
    }
}

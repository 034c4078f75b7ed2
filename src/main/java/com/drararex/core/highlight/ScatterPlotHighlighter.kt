/*
 * Restyles scatter-plot markers when they gain or lose highlight. Highlighting restores the fill
 * and stroke colours and alphas from the owning data set's axis-chart option, and de-highlighting
 * paints the marker grey at reduced alpha. Both paths find the data set through the chart data and
 * leave the shape as it is when no data set holds its entry.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AxisChartDataSetOption
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape

class ScatterPlotHighlighter(var chartData: ChartData) : IShapeHighlighter() {

    override fun atStart() {

    }

    override fun atEnd() {

    }

    override fun highlightEntry(shape: IShape) {
        shape as MarkerShape
        var dataSet = chartData.getDataSetForEntry(shape.data as Entry) ?: return;
        var option = dataSet.dataSetOption as AxisChartDataSetOption
        shape.color = option.shapeProperties.fillColor
        shape.strokeColor = option.shapeProperties.strokeColor
        shape.alpha = option.shapeProperties.fillAlpha
        shape.strokeAlpha = option.shapeProperties.strokeAlpha
    }

    override fun deHighlightEntry(shape: IShape) {
        shape as MarkerShape
        var dataSet = chartData.getDataSetForEntry(shape.data as Entry) ?: return;
        var option = dataSet.dataSetOption as AxisChartDataSetOption

        shape.strokeColor = Colors.grey
        shape.color = Colors.grey
        // The alphas scale the configured values: a fill alpha of 1.0 becomes 0.3, and a stroke
        // alpha of 0.8 becomes 0.4.
        shape.alpha = option.shapeProperties.fillAlpha * 0.3
        shape.strokeAlpha = option.shapeProperties.strokeAlpha * 0.5
    }

    override fun highlightDataset(shape: IShape) {
        highlightEntry(shape)
    }

    override fun deHighlightDataset(shape: IShape) {
        deHighlightEntry(shape)
    }

}

package com.drararex.core.components

import com.drararex.core.axis.AxisHelper
import com.drararex.core.color.Colors
import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.plotoption.AxisChartPlotOption
import com.drararex.core.formatter.RangeSliderActionListener
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.scale.ZScaleType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.OverviewHighlightMarker
import com.drararex.core.shape.OverviewThumbMarker
import com.drararex.core.shape.OverviewUnhighlightMarker
import com.drararex.core.utils.helpers.ScatterBubbleHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.RangeUpdateListener
import com.drararex.core.viz.ZChart

/**
 * Get and store overview related config and listeners used for the chart.
 *
 */

class OverviewObject {

    /**
     * Stores properties for the overview chart.
     */
    var overviewConfig: OverviewConfig = OverviewConfig()

    /**
     * Callback listeners for overview chart.
     */
    var overviewListener: OverViewListener? = null

    /**
     * Overview chart used.
     *
     * @return chart instance for which the callbacks have to be defined.
     */
    fun getOverviewZChart(rangeSliderObj:RangeSliderObject): ZChart {

        return object : ZChart() {

            override fun notifyDataSetChanged(isNewData: Boolean) {
                super.notifyDataSetChanged(isNewData)
                val newRange = mutableListOf<Any>()
                // the most limiting chart type and its zoom restriction in pixels
                var restrictedChartType: ChartType? = null
                var mostMinXIntervalPx: Float = Float.MAX_VALUE
                // The option with the smallest maxWidthZoomRestrictionPixel wins, and its chart
                // type is kept for measuring entry spacing. Non-axis plot options are ignored.
                plotConfig.plotOptions.keys.forEach {
                    val chartOption = plotConfig.plotOptions[it]!!
                    if(chartOption is AxisChartPlotOption){
                        if(chartOption.maxWidthZoomRestrictionPixel < mostMinXIntervalPx){
                            mostMinXIntervalPx = chartOption.maxWidthZoomRestrictionPixel
                            restrictedChartType = it
                        }
                    }
                }
                // If no axis plot option exists, the sentinel stays at MAX_VALUE and
                // minimumSelectableRange is left untouched.
                if(mostMinXIntervalPx != Float.MAX_VALUE && restrictedChartType != null) {
                    // On an ordinal scale, one unit is the pixel range of domain value 1.0.
                    // Otherwise it is the widest gap between visible entries.
                    val oneUnitWidthPx = if(xAxis.zScale.zScaleType == ZScaleType.ORDINAL){
                        xAxis.zScale.getPixelRangeForDomainValue(1.0).toFloat()
                    }else{
                        ScatterBubbleHelper
                                .getMaxWidthBetweenEntriesAcrossAllVisibleData(this, restrictedChartType!!)
                    }

                    // The smallest pixel limit is converted into axis units. With a limit of 50 px
                    // and 10 px per unit, unitsDiffAllowed is 5, and a domainRange of 100 gives a
                    // minimumRange of 20.
                    val unitsDiffAllowed = mostMinXIntervalPx.div(oneUnitWidthPx)
                    val minimumRange = xAxis.domainRange / unitsDiffAllowed
                    rangeSliderObj.minimumSelectableRange =minimumRange
                }
                // when overview chart is loaded the range slider must follow xAxis of main chart
                if(xAxis.configs.reverse) {
                    if(xAxis.zScale.isOrdinal) {
                        // Ordinal axes report band indices rather than category values.
                        val currentMinMaxIndices = AxisHelper.getCurrentMinMaxBandScale(this)
                        val minIndex = currentMinMaxIndices.first
                        val maxIndex = currentMinMaxIndices.second
                        newRange.add(maxIndex)
                        newRange.add(minIndex)
                    } else {
                        newRange.add(xAxis.maxDomain)
                        newRange.add(xAxis.minDomain)
                    }
                } else {
                    if(xAxis.zScale.isOrdinal) {
                        val currentMinMaxIndices = AxisHelper.getCurrentMinMaxBandScale(this)
                        val minIndex = currentMinMaxIndices.first
                        val maxIndex = currentMinMaxIndices.second
                        newRange.add(minIndex)
                        newRange.add(maxIndex)
                    } else {
                        newRange.add(xAxis.minDomain)
                        newRange.add(xAxis.maxDomain)
                    }
                }
                // The values are assigned before the thumbs are repositioned, so the thumbs read
                // the new range.
                rangeSliderObj.values = newRange
                rangeSliderObj.updateThumbViewsToSelectedArea()

            }
        }
    }

    /**
     * Function to provide marker properties for range views of range slider with color and shape
     * specified.
     */
    fun initializeMarkerProperties(config: RangeSliderConfig): OverviewUnhighlightMarker {
        // shaping the visible track width to the maximum
        config.trackerLengthPercent = 1F
        config.trackerHeightPercent = 1F
        config.drawLabels = false
        config.drawBaseTrackerShape = false

        val highlightMarkerProperty = MarkerProperties()
        highlightMarkerProperty.style = AbstractShape.Style.STROKE
        highlightMarkerProperty.strokeWidth = 2
        highlightMarkerProperty.type = MarkerShape.MarkerType.CUSTOM
        highlightMarkerProperty.customMarkerRenderer = OverviewHighlightMarker()
        config.highlightMarkerProperty = highlightMarkerProperty

        val thumbViewMarkerProperty = MarkerProperties()
        thumbViewMarkerProperty.style = AbstractShape.Style.FILL
        thumbViewMarkerProperty.fillColor = Colors.black
        thumbViewMarkerProperty.fillAlpha = 1.0
        thumbViewMarkerProperty.strokeWidth = 2
        thumbViewMarkerProperty.type = MarkerShape.MarkerType.CUSTOM
        // The thumb uses a custom renderer with size 5 and an opaque black fill.
        thumbViewMarkerProperty.customMarkerRenderer = OverviewThumbMarker(5F)
        config.thumbViewMarkerProperty = thumbViewMarkerProperty

        // This renderer is created here and also returned, so the caller keeps a handle to the
        // same instance that the config uses.
        val overviewUnhighlightMarker = OverviewUnhighlightMarker()
        val unhighlightedMarkerProperty = MarkerProperties()
        unhighlightedMarkerProperty.style = AbstractShape.Style.FILL
        unhighlightedMarkerProperty.fillColor = Colors.lightgray
        unhighlightedMarkerProperty.strokeColor = Colors.lightgray
        unhighlightedMarkerProperty.fillAlpha = 1.0
        unhighlightedMarkerProperty.strokeWidth = 2
        // Stroke alpha 0 hides the outline, leaving only the light gray fill.
        unhighlightedMarkerProperty.strokeAlpha = 0.0
        unhighlightedMarkerProperty.type = MarkerShape.MarkerType.CUSTOM
        unhighlightedMarkerProperty.customMarkerRenderer = overviewUnhighlightMarker

        config.unHighlightMarkerProperty = unhighlightedMarkerProperty

        return overviewUnhighlightMarker
    }

    /**
     * Since we need to define the ChartActionListener functions in the editor chart we use this
     * abstraction to get ChartActionListener object which incorporates the ChartActionListener
     * defined by the user
     */
    fun getChartActionListenerForContainerWithOverview(containerListener: ChartActionListener): ChartActionListener {

        // Every callback is forwarded to the container listener first. Only entry additions and
        // deletions also trigger an overview redraw.
        return object : ChartActionListener {

            var containerActionListener = containerListener

            override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {
                containerActionListener.onLegendDataChange(chart, entry)
            }

            override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {
                containerActionListener.onValueSelected(chart, entry)
            }

            override fun checkEmptyData(chart: ZChart): Boolean {
                return containerActionListener.checkEmptyData(chart)
            }

            override fun onEntryDeleted(chart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, dataSetRemoved: Boolean) {
                containerActionListener.onEntryDeleted(chart, entries, dataSets, dataSetRemoved)
                // every time chart is modified the overview needs a redraw
                if(overviewListener != null)
                overviewListener!!.callRedraw()
            }

            override fun onEntryAdded(chart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, dataSetAdded: Boolean) {
                containerActionListener.onEntryAdded(chart, entries, dataSets, dataSetAdded)
                if(overviewListener != null)
                overviewListener!!.callRedraw()
            }

            override fun onScrollEnd(chart: ZChart) {
                containerActionListener.onScrollEnd(chart)
            }

        }
    }

    /**
     * Range slider action listener for overview chart which updates the chart range on overview
     * when range slider is interacted with.
     */
    fun getRangeSlideActionListenerForOverviewChart(chartToBeUpdated: ZChart): RangeSliderActionListener {

        return object : RangeSliderActionListener {

            var prevDiff: Double = 0.0

            override fun rangeSelected(values: List<Any?>) {
                // The values are expected as Doubles, with index 0 the start and index 1 the end.
                // A ClassCastException is thrown for any other type.
                val currentDiff = values[1] as Double - values[0] as Double
                // An unchanged span means the slider was dragged rather than resized, so only a
                // pan is done. The comparison is an exact Double equality. Because prevDiff starts
                // at 0.0, the first non-empty selection is treated as a resize.
                if (prevDiff == currentDiff) {
                    // we have to move only keeping diff fixed
                    if (chartToBeUpdated.xAxis.configs.reverse) {
                        // On a reversed axis the larger value is on the left, so the pan target is
                        // the maximum. Otherwise it is the minimum.
                        moveXTo(chartToBeUpdated, (Math.max(values[0] as Double, values[1] as Double)))
                    } else {
                        moveXTo(chartToBeUpdated, Math.min(values[0] as Double, values[1] as Double))
                    }
                } else
                    updateRange(chartToBeUpdated, values[0] as Double, values[1] as Double)

                prevDiff = currentDiff
            }

        }
    }

    /**
     * Updates the visible x range of the chart to the given domain values.
     */
    fun updateRange(chart: ZChart, from: Double, to: Double) {

        var toX = to
        var fromX = from

        val xAxis = chart.xAxis

        // For a non-ordinal axis these bounds must be Doubles, because of the casts below.
        val currentAxisMinDomain =
                AxisHelper.getCurrentAxisMinDomain(
                        chart,
                        chart.xAxis)
        val currentAxisMaxDomain =
                AxisHelper.getCurrentAxisMaxDomain(
                        chart,
                        chart.xAxis)

        val minMaxBands: Pair<Any?, Any?> =
                if (chart.xAxis.zScale.isOrdinal) {
                    AxisHelper.getCurrentMinMaxBandScale(chart)
                } else {
                    Pair(currentAxisMinDomain, currentAxisMaxDomain)
                }
        // These casts require both values to be Doubles, including the band positions returned for
        // ordinal axes.
        val minRangeInit = minMaxBands.first as Double
        val maxRangeInit = minMaxBands.second as Double

        // top edge of the content area when rotated, otherwise the left edge
        val currentRangeContentWidth =
                if (chart.plotConfig.isRotated) chart.viewPortHandler.contentTop() else chart.viewPortHandler.contentLeft()

        val contentRangeForDomainValue =
                xAxis.zScale.getRange(fromX)

        val intervalX = if (chart.xAxis.zScale.isOrdinal) {
            // an extra dummy offset on both left and right
            if (fromX < -xAxis.zScale.dummyDomainCount)
                // Ordinal positions are clamped to the category index range, widened by
                // dummyDomainCount on each side.
                fromX = (-xAxis.zScale.dummyDomainCount).toDouble()
            if (toX > (xAxis.currentCategories.size - 1 + xAxis.zScale.dummyDomainCount))
                toX = (xAxis.currentCategories.size - 1 + xAxis.zScale.dummyDomainCount).toDouble()

            // we will be moving only to a particular banded entries which is bounded on both sides
            // this is to make sure that there is no losing of an index on a side when you
            // translate by too little
            // also minX - maxX >= 0.1 must be satisifed by the caller
            if (fromX > (xAxis.currentCategories.size - 1 + xAxis.zScale.dummyDomainCount))
                // When the start lies past the last category plus the dummy bands, it is pulled to
                // 0.1 below the end. This keeps a non-empty span that still touches the last band.
                fromX = toX - 0.1

            val bandwidth = chart.xAxis.zScale.step
            val contentXForDomainOffsetFromBandLeft =
                    (bandwidth - xAxis.zScale.bandwidth).div(2.0)

            // Negative positions use band 0 as the anchor and positions past the end use the last
            // band. This keeps the lookup index inside currentCategories.
            val indexInit = if (Math.floor(fromX) < 0) 0.0 else Math.floor(fromX)

            val modifiedIndexInit =
                    if (indexInit >= chart.xAxis.currentCategories.size)
                        (chart.xAxis.currentCategories.size - 1).toDouble()
                    else indexInit

            // If there are no categories, getOrNull gives null and the anchor falls back to 0.0
            // minus the band offset.
            val xInitAtLeftShiftedBy =
                    (chart.xAxis.currentCategories.getOrNull(modifiedIndexInit.toInt())
                            ?.let { xAxis.zScale.getRange(it) } ?: 0.0) - contentXForDomainOffsetFromBandLeft

            // To have minX at 0th index left extreme of the screen it would be at left edge of the band
            // Offset this minX by contentXForDomainOffsetFromBandLeft
            var realXInit =
                    xInitAtLeftShiftedBy + (fromX - modifiedIndexInit) * bandwidth

            // A negative position is measured backwards from band 0. For example, -1 with step 40
            // lies 40 px left of band 0's edge.
            if (fromX < 0) {
                realXInit = xInitAtLeftShiftedBy - Math.abs(fromX) * bandwidth
            }

            // A position beyond the last index is measured forward from the last band's left edge.
            if (fromX >= chart.xAxis.currentCategories.size) {
                val indexFinal = chart.xAxis.currentCategories.size - 1
                realXInit = (chart.xAxis.currentCategories.getOrNull(indexFinal)
                        ?.let { xAxis.zScale.getRange(it) } ?: 0.0) - contentXForDomainOffsetFromBandLeft +
                        bandwidth * Math.abs(fromX - indexFinal)
            }
            realXInit

        } else {
            contentRangeForDomainValue
        }

        // This is the pixel shift that brings the start of the selection onto the content's left
        // edge, or its top edge when rotated. It is measured before any zoom is applied.
        val dX = currentRangeContentWidth - intervalX

        // zoom by the ratio of the current width to the selected width
        val initialWidth = Math.abs(maxRangeInit - minRangeInit)
        val finalWidth = Math.abs(fromX - toX)

        // Worked example: if the current visible span is 0..100 and the selection is 20..40, then
        // zoomX = 100 / 20 = 5. The y scale is left at 1.
        val zoomX = initialWidth / finalWidth
        val zoomY = 1.0

        // The translate comes before the scale, and the scale is about the origin (0, 0). This way
        // the selected start is first moved to the content's edge and then stretched.
        // Swapping the two calls would scale the shift as well.
        chart.viewPortHandler.xTouchMatrix.postTranslate(dX, 0.0)

        chart.viewPortHandler.xTouchMatrix.postScale(zoomX, zoomY, 0.0, 0.0)

        chart.viewPortHandler.refreshXWithoutReset(chart.viewPortHandler.xTouchMatrix, chart, false)

        // plotAffected is called before invalidate so that the redraw uses the updated matrix.
        chart.plotAffected()
        chart.invalidate()
    }

    fun moveXTo(chart: ZChart, to: Double) {
        var toX = to

        val contentRangeForDomainValue =
                chart.xAxis.zScale.getRange(toX)
        val intervalX = if (chart.xAxis.zScale.isOrdinal) {
            // an extra dummy offset on both left and right
            if (toX < -chart.xAxis.zScale.dummyDomainCount)
                toX = (-chart.xAxis.zScale.dummyDomainCount).toDouble()

            if (toX > (chart.xAxis.currentCategories.size - 1 + chart.xAxis.zScale.dummyDomainCount))
                toX =
                        (chart.xAxis.currentCategories.size - 1 + chart.xAxis.zScale.dummyDomainCount)
                                .toDouble()

            val indexInit = if (Math.floor(toX) < 0) 0.0 else Math.floor(toX)

            val modifiedIndexInit =
                    if (indexInit >= chart.xAxis.currentCategories.size)
                        (chart.xAxis.currentCategories.size - 1).toDouble()
                    else indexInit

            val bandwidth = chart.xAxis.zScale.step
            val contentXForDomainOffsetFromBandLeft =
                    (bandwidth - chart.xAxis.zScale.bandwidth).div(
                            2.0)

            // Unlike updateRange, this direct lookup needs at least one category, or the index
            // access throws.
            val xInitAtLeftShiftedBy =
                    chart.xAxis.zScale.getRange(
                            chart.xAxis.currentCategories[modifiedIndexInit.toInt()]) - contentXForDomainOffsetFromBandLeft

            // To have minX at 0th index left extreme of the screen it would be at left edge of the band
            // Offset this minX by contentXForDomainOffsetFromBandLeft

            var realXInit =
                    xInitAtLeftShiftedBy + (toX - modifiedIndexInit) * bandwidth

            if (toX < 0) {
                realXInit = chart.xAxis.zScale.getRange(
                        chart.xAxis.currentCategories[modifiedIndexInit.toInt()]) - contentXForDomainOffsetFromBandLeft -
                        bandwidth * Math.abs(toX)
            }

            if (toX >= chart.xAxis.currentCategories.size) {
                val indexFinal = chart.xAxis.currentCategories.size - 1
                realXInit =
                        chart.xAxis.zScale.getRange(
                                chart.xAxis.currentCategories[indexFinal]) - contentXForDomainOffsetFromBandLeft +
                                bandwidth * Math.abs(toX - indexFinal)
            }
            realXInit
        } else {
            contentRangeForDomainValue
        }

        // shift measured from the content top when rotated, otherwise from the content left
        val currentRangeContentWidth =
                if (chart.plotConfig.isRotated) intervalX - chart.viewPortHandler.contentTop() else intervalX - chart.viewPortHandler.contentLeft()

        // The shift is negated so that the target position lands on the content edge. The edge is
        // the top when rotated and the left otherwise.
        val offsetXShift = -currentRangeContentWidth
        chart.viewPortHandler.xTouchMatrix.postTranslate(offsetXShift, 0.0)
        chart.viewPortHandler.refreshXWithoutReset(
                chart.viewPortHandler.xTouchMatrix,
                chart,
                false)
        chart.plotAffected()
        chart.invalidate()
    }

    /**
     * Range update listener on overview chart as range gets updated on the main chart.
     */
    fun getDefaultAxisRangeUpdateListenerForOverviewChart(mainChart: ZChart): RangeUpdateListener {

        return object : RangeUpdateListener {

            /**
             * Both values start at infinity so that the first update always differs from the
             * stored range.
             */
            private var prevMinimum: Double = Double.POSITIVE_INFINITY
            private var prevMaximum: Double = Double.POSITIVE_INFINITY
            private var prevMinScaleX: Float = 1.0F
            private var prevMaxScaleX: Float = Float.MAX_VALUE


            override fun onXRangeUpdated(min: Double, max: Double) {


                var minToBePassed: Any? = mainChart.xAxis.minDomain
                var maxToBePassed: Any? = mainChart.xAxis.maxDomain

                if(mainChart.xAxis.zScale.isOrdinal){

                    // On an ordinal axis the range is passed as category indices. A domain value
                    // not found in currentCategories becomes -1.0.
                    minToBePassed=mainChart.xAxis.currentCategories.indexOf(mainChart.xAxis.minDomain).toDouble()
                    maxToBePassed=mainChart.xAxis.currentCategories.indexOf(mainChart.xAxis.maxDomain).toDouble()
                }

                if (prevMinimum != minToBePassed || prevMaximum != maxToBePassed) {
                    val newRange = mutableListOf<Any?>()
                    val overviewChart = overviewListener!!.getOverviewChartRef()!!
                    if(overviewChart.xAxis.configs.reverse) {
                        newRange.add(maxToBePassed)
                        newRange.add(minToBePassed)
                    } else {
                        newRange.add(minToBePassed)
                        newRange.add(maxToBePassed)
                    }
                    // These casts hold because both branches above produce Doubles. On a
                    // non-ordinal axis, this relies on minDomain and maxDomain being Doubles.
                    prevMinimum = minToBePassed as Double
                    prevMaximum = maxToBePassed as Double
                }

                // keep the range slider's selectable limits in sync with the main chart's zoom limits
                if (mainChart.viewPortHandler.minScaleX != 1F) {
                    prevMinScaleX = mainChart.viewPortHandler.minScaleX
                    overviewListener?.
                            getRangeSliderObject()?.
                            maximumSelectableRange =
                            Math.abs(max - min)* mainChart.viewPortHandler.scaleX/mainChart.viewPortHandler.minScaleX
                } else {
                    // The limit is lifted only once, after a restriction was previously applied,
                    // so repeated updates leave it alone.
                    if (prevMinScaleX != 1F) {
                        prevMinScaleX = 1F
                        overviewListener?.getRangeSliderObject()?.maximumSelectableRange = Double.MAX_VALUE
                    }
                }

                // The same conversion applies for zoom-in. A span of 20 at scaleX 5 with maxScaleX
                // 10 gives a smallest selectable range of 10.
                if (mainChart.viewPortHandler.maxScaleX != Float.MAX_VALUE) {
                    prevMaxScaleX = mainChart.viewPortHandler.maxScaleX
                    overviewListener?.
                            getRangeSliderObject()?.
                            minimumSelectableRange =
                            Math.abs(max - min)* mainChart.viewPortHandler.scaleX/mainChart.viewPortHandler.maxScaleX
                } else {
                    if (prevMaxScaleX != Float.MAX_VALUE) {
                        prevMaxScaleX = Float.MAX_VALUE
                        // Negative MAX_VALUE removes the lower bound on the selectable span.
                        overviewListener?.getRangeSliderObject()?.minimumSelectableRange = -Double.MAX_VALUE
                    }
                }

                // On ordinal axes the overview receives band positions from the main chart, not
                // the raw min and max.
                if(mainChart.xAxis.zScale.isOrdinal) {
                    val minMaxBands = AxisHelper.getCurrentMinMaxBandScale(mainChart)
                    overviewListener?.rangeUpdatedOnPrimaryChart(minMaxBands.first, minMaxBands.second)
                }else{
                    overviewListener?.rangeUpdatedOnPrimaryChart(min,max)
                }



            }
        }

    }
}

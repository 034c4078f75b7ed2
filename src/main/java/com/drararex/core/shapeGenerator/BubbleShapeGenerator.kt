/*
 * Builds the bubble chart's shapes from a ZChart, one marker per visible bubble entry. Each marker
 * sits at the entry's x and y, mapped through the axis scales to a screen pixel. Its diameter
 * comes from interpolating the entry's size value between the smallest and largest size values of
 * all bubble datasets into the pixel range set in BubblePlotOptions. generatePlotSeries reads
 * chart.finalYDataValues, which must already hold render info for every visible bubble entry, and
 * it may add a data label beside each marker. It applies dataset or entry highlighting between the
 * highlighter's atStart and atEnd calls, and generatePlotShapes stores the resulting series on the
 * chart.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Color
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.BubbleDataSetOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.DataLabelType
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType.BUBBLE
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point

internal object BubbleShapeGenerator {

    fun generatePlotShapes(chart: ZChart) {
        // The cast throws if the plot object registered under BUBBLE is not a BubblePlotObject.
        val bubblePlotObj: BubblePlotObject = chart.plotObjects[BUBBLE] as BubblePlotObject
        bubblePlotObj.bubbleSeries = generatePlotSeries(chart)
    }

    fun generatePlotSeries(chart: ZChart): PlotSeries {
        val bubbleSeriesObj = PlotSeries()
        val shapes: ArrayList<IShape> = ArrayList()

        val bubbleDataSets = chart.data!!.getDataSetByType(BUBBLE)
        // The body returns as soon as it meets the first visible bubble dataset. The inner loop
        // then walks every dataset in chart.data, so this outer loop only decides whether any
        // visible bubble dataset exists.
        for (dataSet in bubbleDataSets) {
            if (!dataSet.isNotEmptyAndVisible){
                continue
            }

            val dataSets = chart.data!!.dataSets
            val plotOption: BubblePlotOptions = chart.plotConfig.plotOptions[BUBBLE] as BubblePlotOptions
            val sizeIndex: Int = plotOption.sizeIndex
            val multiLabel: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>> = chart.finalYDataValues
            // getMinSize starts its minimum at 0.0, so the domain's lower end is never above zero.
            // Sizes 5 and 20 give the domain 0..20, while sizes -3 and 20 give -3..20.
            val f_mi_zi = getMinSize(chart.data!!.getDataSetByType(BUBBLE), sizeIndex)
            val f_ma_zi = getMaxSize(chart.data!!.getDataSetByType(BUBBLE), sizeIndex)

            val plotOption2: BubblePlotOptions = chart.plotConfig.plotOptions[BUBBLE] as BubblePlotOptions
            val interpolate_z: Interpolator<Double> = InterpolatorInstanciator.getInterpolator(f_mi_zi, f_ma_zi)
            val interpolate_p: Interpolator<Float> = InterpolatorInstanciator.getInterpolator(plotOption2.minimumShapeSizeInPixel, plotOption2.maximumShapeSizeInPixel)
            val showLimit =
                    chart.chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL
            val isRotated = chart.plotConfig.isRotated
            // Zero offset passed to both the marker creator and the label generator.
            val BUBBLE_ZERO_SIZE_IN_PIXEL = 0F
            try {
                val subShapes: ArrayList<IShape> = ArrayList()
                val contentRect = chart.viewPortHandler.contentRect
                var contentLeft = contentRect.left
                var contentRight = contentRect.right

                //notice the change x,y
                if (isRotated) {
                    // On a rotated chart the x axis runs vertically, so the visible x extent is
                    // top..bottom instead of left..right.
                    contentLeft = contentRect.top
                    contentRight = contentRect.bottom
                }

                // Widens the accepted span by half the largest bubble on each side, so bubbles
                // centred just outside the plot but overlapping it are still drawn. For example,
                // left 50 with a maximum size of 40 gives 30.
                val left: Double = (contentLeft
                        - plotOption2.maximumShapeSizeInPixel / 2).toDouble()
                val right: Double = (contentRight
                        + plotOption2.maximumShapeSizeInPixel / 2).toDouble()

                val xScale: ZScale = chart.xAxis!!.zScale!!
                val plotHighlighter = chart.getPlotHighlighter(BUBBLE)

                // Pairs with atEnd after the loops, and every highlight or de-highlight call
                // happens between the two.
                plotHighlighter?.atStart()

                val lastSelectedDataSet = chart.lastSelectedDataSet
                // Elvis binds tighter than &&, so this reads as non-null selection and (isEnabled,
                // or false when there is no highlighter).
                val hasSelectedDataSet = lastSelectedDataSet != null && plotHighlighter?.isEnabled ?: false
                val lastSelectedEntries = chart.lastSelectedEntries
                val hasSelectedEntries = lastSelectedEntries != null && plotHighlighter?.isEnabled ?: false


                // Walks all datasets by their position because finalYDataValues is keyed by axis
                // index, then by this dataset index.
                for (i in dataSets!!.indices) {
                    val set: DataSet = dataSets[i]
                    if (set.chartType !== BUBBLE) continue
                    if (set.isEmptyOrHidden) continue
                    val zScale_y = chart.getYAxis(getAxisIndex(set))!!.zScale!!
                    val xylist: LinkedHashMap<Int, EntryRenderInfo> =
                            multiLabel[getAxisIndex(set)]!![i]!!
                    val shapeproperty = (set.dataSetOption as BubbleDataSetOption).getShapeProperties()
                    val pointX = MPPointF.getInstance()
                    // Datasets with no y-column metadata are skipped entirely, so none of their
                    // entries get markers.
                    val metaYColumn = chart.metaInfo.getYColumn(getAxisIndex(set), getColumnIndex(set))
                            ?: continue

                    val dataLabelsFormat = metaYColumn.currentFormatter.getDataLabelsFormat()

                    for (j in 0 until set.entryCount) {
                        val e: Entry = set.getEntryForIndex(j)!!
                        if (e.isVisible.not()) continue
                        // Render info is keyed by entry index, matching j.
                        val xy: EntryRenderInfo = xylist[j]!!
                        if (xy.x.isNullOrNan() || xy.to.isNullOrNan()) {
                            continue
                        }
                        val xi = xy.x
                        val yi = xy.to
                        val pxx = xScale.getRange(xi)
                        val pxy = zScale_y.getRange(yi)
                        // Only x is tested against the widened span; y is not bounded here.
                        if (!(pxx <= left || pxx >= right)) { // check if bubble is inside the plot
                            // getXYPixelForChart writes the final pixel into pointX, which is
                            // reused for every entry of the dataset. It is passed the content-rect
                            // centre and the rotation flag.
                            val currentRect = chart.viewPortHandler.contentRect
                            val center =
                                    MPPointF(
                                            currentRect.centerX.toFloat(),
                                            currentRect.centerY.toFloat()
                                    )
                            Utils.getXYPixelForChart(
                                    false,
                                    center, isRotated, pointX, pxx.toFloat(), pxy.toFloat()
                            )

                            // A missing or non-numeric size value becomes NaN. The bubble then
                            // takes the pixel size interpolated at 0.0 instead of being dropped.
                            val z_data: Double = (e.values.getOrNull(sizeIndex)).getAsDoubleOrNan()
                            val size = if (!z_data.isNaN()) {
                                interpolate_p.interpolate(
                                        interpolate_z.getPercentage(z_data)
                                )
                            } else {
                                interpolate_p.interpolate(0.0)
                            }

                            // The same shape-properties object serves every entry of the dataset,
                            // so its size must be set again before each marker is created.
                            shapeproperty.size = FSize.getInstance(size, size)
                            val marker =
                                    MarkerShapeCreator.createMarkerAtCenter(shapeproperty, pointX.x, pointX.y, BUBBLE_ZERO_SIZE_IN_PIXEL)

                            if (set.isDrawValuesEnabled) {
                                val finalyLabel = dataLabelsFormat.formatValue(
                                        e,
                                        xy.actualY,
                                        ValueFormat.DATA_TYPE,
                                        chart.getYAxis(getAxisIndex(set))!!.getDataType()
                                )

                                val textShape = TextShapeGenerator.generateDataLabel(finalyLabel,
                                        pointX.x,
                                        pointX.y, BUBBLE_ZERO_SIZE_IN_PIXEL, BUBBLE_ZERO_SIZE_IN_PIXEL, Point(0.5, 0.5), isRotated, set, chart.viewPortHandler, chart.canvas)

                                val isForDebug = plotOption2.showLongDataLabels
                                // True when showLongDataLabels is on, or when the label's bound is
                                // smaller than the bubble in both width and height. A 30x12 label
                                // on a 24 px bubble fails the size test, so it is only added when
                                // showLongDataLabels is set.
                                val isLongLabel = isForDebug || textShape.bound.width() < size && textShape.bound.height() < size
                                // The label is kept only if both the screen mapper's fit check and
                                // the size test above pass. The lambda hands the mapper the whole
                                // content rect and the marker size for repositioning.
                                if (chart.getScreenPxMapper().isFittedInPlot(
                                                textShape,
                                                showLimit,
                                                i,
                                                j,
                                                DataLabelType.Y,
                                                { chart.getScreenPxMapper().stepAndPositionForPointCharts(textShape, RectBound(contentRect.left.toFloat(), contentRect.top.toFloat(), contentRect.right.toFloat(), contentRect.bottom.toFloat()) , shapeproperty.size, BUBBLE_ZERO_SIZE_IN_PIXEL, false) },
                                                isLongLabel
                                        )
                                        && isLongLabel
                                ) {
                                    subShapes.add(textShape)
                                }
                            }
                            // Links the marker back to its entry; the entry-selection check below
                            // compares entries, not markers.
                            marker.data = e
                            marker.gradient = plotOption2.gradient

                            // A selected dataset takes priority over selected entries. When
                            // neither is set, markers are left as they are.
                            if (hasSelectedDataSet){
                                if ( lastSelectedDataSet == set){
                                    plotHighlighter!!.highlightDataset(marker)
                                }else{
                                    plotHighlighter!!.deHighlightDataset(marker)
                                }

                            }else if (hasSelectedEntries){
                                if ( lastSelectedEntries!!.contains(e)){
                                    plotHighlighter!!.highlightEntry(marker)
                                }else{
                                    plotHighlighter!!.deHighlightEntry(marker)
                                }
                            }

                            shapes.add(marker)
                        }
                    }
                }
                plotHighlighter?.atEnd()
                bubbleSeriesObj.subShapes = subShapes
            } catch (e: Exception) {
                // Concatenating with an empty string turns a null message into the text "null".
                Logger.error("generating Bubble", (""+e.message))
            }

            bubbleSeriesObj.shapeList = shapes
            return bubbleSeriesObj
        }

        // Reached only when there is no visible bubble dataset, giving a series with an empty
        // shape list.
        bubbleSeriesObj.shapeList = shapes
        return bubbleSeriesObj
    }

    /**
     * Builds a data-label text shape at an entry's pixel plus offsets, styled with the dataset's
     * value font, size and colour. When rotated, the x and y roles are swapped and the text is
     * turned 90 degrees.
     */
    fun generateLabels(
        isRotated: Boolean,
        labelXOffSet: Float,
        labelYOffSet: Float,
        xPxForEntry: Float,
        yPxForEntry: Float,
        anchor: MPPointF?,
        text: String?,
        currentDataSet: DataSet
    ): TextShape {
        if (isRotated) {
            val textShape = TextShape()
            // Rotated layout: the entry's y pixel plus y offset becomes the label's x, and the x
            // pixel plus x offset becomes its y.
            textShape.x = yPxForEntry + labelYOffSet
            textShape.y = xPxForEntry + labelXOffSet
            // A null text or anchor leaves that property of the new TextShape at its default.
            text?.let {
                textShape.text = it
            }
            anchor?.let {
                textShape.anchorPoint = Point(it.x.toDouble(), it.y.toDouble())
            }
            textShape.rotationAngle = 90.toFloat()
            textShape.fontSizeInDp = currentDataSet.valueTextSize
            textShape.font = currentDataSet.valueFont
            // The cast throws if toRgb returns anything other than a Color.
            textShape.color = currentDataSet.valueTextColor.toRgb() as Color

            return textShape
        } else {
            val textShape = TextShape()
            textShape.x = xPxForEntry + labelXOffSet
            textShape.y = yPxForEntry + labelYOffSet
            text?.let {
                textShape.text = it
            }
            anchor?.let {
                textShape.anchorPoint = Point(it.x.toDouble(), it.y.toDouble())
            }
            textShape.rotationAngle = 0.toFloat()
            textShape.fontSizeInDp = currentDataSet.valueTextSize
            textShape.font = currentDataSet.valueFont
            textShape.color = currentDataSet.valueTextColor.toRgb() as Color

            return textShape
        }
    }

    /**
     * Returns the smallest size value among visible entries of visible datasets. Since the running
     * minimum starts at 0.0, positive-only data yields 0.0.
     */
    private fun getMinSize(mData: List<DataSet>, sizeIndex: Int): Double {
        var maxima = -Double.MAX_VALUE
        var minima = 0.0
        for (d in mData) {
            if (d.isVisible) {
                for (e: Entry in d.values!!) {
                    // Entries too short to hold a value at sizeIndex are skipped, as are hidden
                    // ones.
                    if (!e.isVisible || e.values.size <= sizeIndex) {
                        continue
                    } else {
                        val f = (e.values[sizeIndex]).getAsDoubleOrNan()
                        if (f.isNaN()) continue
                        if (f > maxima) maxima = f
                        if (f < minima) minima = f
                    }
                }
            }
        }
        return minima
    }

    private fun getMaxSize(mData: List<DataSet>, sizeIndex: Int): Double {
        // Returns -Double.MAX_VALUE when no visible entry has a numeric size value.
        var maxima = -Double.MAX_VALUE
        for (d in mData) {
            if (d.isVisible) {
                for (e: Entry in d.values!!) {
                    if (!e.isVisible ||
                            e.values.size <= sizeIndex
                    ) {
                        continue
                    } else {
                        val f = (e.values[sizeIndex]).getAsDoubleOrNan()
                        // NaN values are ignored, so non-numeric sizes never raise the maximum.
                        if (!f.isNaN() && f > maxima) maxima = f
                    }
                }
            }
        }
        return maxima
    }
}

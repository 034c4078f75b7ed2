/*
 * Turns a Sankey layout computed on the JavaScript side into node bars, node labels and link
 * ribbons for a ZChart. When built, it records a colour order for node names from the chart's
 * first Sankey data set. The callback from getOnDataPackedCallback stores the returned layout in
 * jsonArray and the node names in currentVisibleNodes, then hands off to the subclass through
 * generatePlotShapeFromJsResponse. parseData reads jsonArray, maps layout values to pixels through
 * the chart's plot scales, and writes the shapes into the chart's Sankey plot object. jsonArray
 * must be set by a string response before parseData can draw anything.
 */
package com.drararex.core.js.plot.sankey

import com.drararex.core.color.RgbColor
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.js.JSDataManager
import com.drararex.core.js.ValueCallBack
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.getToDouble
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.getToInt
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.SankeyPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getColumnIndex

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.min

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray

abstract class SankeyDataManager(val zchart: ZChart) : JSDataManager {

    /**
     * Layout from the most recent string response: an array of objects, each with "nodes" and
     * "links". It stays null until such a response arrives, and parseData draws nothing while it
     * is null or empty.
     */
    var jsonArray: JsonArray? = null
    /**
     * Cleared at the start of every parseData run and set when at least one link in that run is
     * drawn as a circular path.
     */
    var containsCircularLink = false
    /**
     * Written only when the JavaScript result arrives as a MutableList; string responses leave it
     * untouched.
     */
    protected var prevPreparedJson: Any? = null

    override fun getChart(): ZChart = zchart

    /**
     * An explicit setter function with this signature would clash on the JVM with the setter
     * Kotlin generates for the property below, so it is given its own JVM name.
     */
    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    var onShapesPreparedOnJsResponse: (() -> Unit)? = { zchart.invalidate() }
    /**
     * Receives the JavaScript result for one layout pass; invalidate is passed through unchanged
     * to generatePlotShapeFromJsResponse.
     */
    private class SankeyValueCallBack(val invalidate: Boolean, val sankeyDataManager: SankeyDataManager) :
        ValueCallBack<Any> {
        override fun onReceiveValue(value: Any) {
            // Emptied on every response, so after a list or a "null" response no nodes are
            // recorded as visible.
            sankeyDataManager.currentVisibleNodes.clear()
            // A JavaScript null arrives as the text "null". Parsing is skipped, but shapes are
            // still generated from whatever jsonArray already holds.
            if (value != "null")
            {
                if (value is MutableList<*>) {
                    sankeyDataManager.prevPreparedJson = value
                    print(" Response as List ${value}")
                    for (obj in value) {
                        print(" Response Obj ${obj}")
                    }
                } else {
                    if (value is String) {
                        // A missing "nodes" key or a non-object element throws out of
                        // onReceiveValue here, before jsonArray is replaced or shapes are
                        // generated.
                        var jArray = Json.Default.parseToJsonElement(value as String).jsonArray
                        for (jObj in jArray) {
                            var jsonObject = jObj as JsonObject
                            var nodes = (jsonObject["nodes"]!!).jsonArray
                            for (node in nodes) {
                                var nodeObj = node as JsonObject
                                sankeyDataManager.currentVisibleNodes.add(
                                    nodeObj["name"]
                                        .toString()
                                        .replace("\"", "")
                                        .trim()
                                )
                            }
                        }
                        // The same string is parsed again, and the layout is stored only after
                        // every node name has been collected.
                        sankeyDataManager.jsonArray = Json.Default.parseToJsonElement(value as String).jsonArray
                    } else {
                        print(" Response ${value}")
                    }
                }
            }

            // Runs for every response that gets this far, including the list, "null" and other
            // non-string cases.
            sankeyDataManager.generatePlotShapeFromJsResponse(invalidate)
        }
    }

    /**
     * Colour index for each node name: dataSet.getColor is called with a name's position in this
     * list. It is never cleared, so a later call to prepareNodeOrder only appends new names, and
     * existing names keep their colours.
     */
    val initialNodeOrder: ArrayList<Any> = ArrayList()
    /**
     * Quote-stripped, trimmed node names from the latest string response.
     */
    var currentVisibleNodes: MutableSet<Any> = HashSet()
    /**
     * Builds the order with every source first, in order of first appearance, followed by any name
     * that appears only as a target. For example, the rows A→B, B→C and A→C give the sources A and
     * B, then the target C, so the order is A, B, C.
     */
    fun prepareNodeOrder() {
        if (zchart.data != null && zchart.data!!.getDataSetByType(ChartType.SANKEY)!!.size >= 1) {
            val dataSet = zchart.data!!.getDataSetByType(ChartType.SANKEY)!![0]
            var nodes = mutableSetOf<String>()
            dataSet.values!!.forEach {
                val x = zchart.dataInfo.getX(it)
                // The source value x is compared and stored as a string, so each source is added
                // once, at its first appearance.
                if (!initialNodeOrder.contains(x.toString()))
                    initialNodeOrder.add(x.toString())
                // mutableSetOf keeps insertion order, so targets are appended in the order of
                // their first appearance.
                nodes.add(zchart.dataInfo.getY(it).toString())
            }
            for (node in nodes) {
                if (!initialNodeOrder.contains(node)) initialNodeOrder.add(node)
            }
        }
    }


    /**
     * The block runs after the property initialisers above it, so initialNodeOrder already exists
     * when prepareNodeOrder fills it.
     */
    init {

        onShapesPreparedOnJsResponse = { zchart.invalidate() }

        prepareNodeOrder()
    }

    /**
     * A new callback is made on each call. It holds only the flag and this manager.
     */
    fun getOnDataPackedCallback(invalidate: Boolean): ValueCallBack<Any> {
        return SankeyValueCallBack(invalidate, this)
    }

    /**
     * Rebuilds every Sankey shape from jsonArray. A new PlotSeries and a new node list are
     * attached to the plot object first, so old shapes are dropped even when nothing is drawn.
     */
    protected open fun parseData(data: Any?) {

        containsCircularLink = false
        val sankeyPlotObject = zchart.plotObjects.get(ChartType.SANKEY) as SankeyPlotObject
        val sankeyPlotOption = zchart.plotConfig.plotOptions.get(ChartType.SANKEY) as SankeyPlotOption
        val plotSeries = PlotSeries()
        sankeyPlotObject.sankeyPlotSeries = plotSeries
        var barShapes = mutableListOf<BarShape>()
        var linkShapes = mutableListOf<IShape>()
        var labelShapes = mutableListOf<IShape>()
        sankeyPlotObject.nodeShapes = barShapes
        // An early return leaves the new series without the link and label lists that the finally
        // block would set.
        if (jsonArray == null || jsonArray!!.size == 0) return
        val xs = zchart.plotScaleX!!
        val ys = zchart.plotScaleY!!
        try {
            val dataSet = zchart.data!!.getDataSetByType(ChartType.SANKEY)[0] as DataSet?
            val shapeRenderer: IShapeRenderer? = if (dataSet!!.dataSetOption != null) {
                dataSet.dataSetOption!!.shapeRenderer
            } else {
                null
            }
            // The formatter of the data set's column; it formats node names as ordinal values for
            // the labels.
            var labelFormat =
                zchart.chartConfig.metaInfo.columns[dataSet.getColumnIndex()].currentFormatter.dataLabelsFormat

            var totalWidth = 0f
            zchart.viewPortHandler.contentRight()
            // Scratch holder that getControlX overwrites for each straight link; its values are
            // read right after each call.
            var pathCommand = MPPointF.instance

            // Width limits are fractions of the content width. Past the start value the node width
            // starts shrinking, and at the end value it reaches minNodeWidthInPx.
            var barWidthMax =
                (sankeyPlotOption.nodeWidthInterpolateStartPercent * zchart.viewPortHandler.contentWidth()).toFloat()
            var barWidthMin =
                (sankeyPlotOption.nodeWidthInterpolateEndPercent * (zchart.viewPortHandler.contentWidth())).toFloat()

            // Each layout object is handled on its own, but totalWidth is declared outside this
            // loop and carries over between objects.
            for (i in 0 until jsonArray!!.size) {
                val sankeyData = jsonArray!![i] as JsonObject
                var nodes = sankeyData["nodes"]!!.jsonArray
                var links = sankeyData["links"]!!.jsonArray
                var barShapes_x0 = mutableListOf<Float>()
                // Bars from earlier layout objects stay in barShapes, so the resize pass below
                // only touches bars from this index on.
                val firstBarIndex = barShapes.size
                for (j in 0 until nodes.size) {
                    val barShape = BarShape()
                    var node = nodes[j] as JsonObject
                    var label = node["name"].toString().replace("\"", "")
                    // Layout coordinates are domain values; getRange turns them into pixel
                    // positions.
                    val x0 = xs.getRange(getToDouble(node["x0"]!!)).toFloat()
                    val x1 = xs.getRange(getToDouble(node["x1"]!!)).toFloat()
                    val y0 = ys.getRange(getToDouble(node["y0"]!!)).toFloat()
                    val y1 = ys.getRange(getToDouble(node["y1"]!!)).toFloat()
                    barShape.x = x0
                    barShape.y = y0
                    var width = x1 - x0
                    barShape.width = width
                    barShape.height = y1 - y0
                    barShape.label = label
                    // Colour comes from the name's index in initialNodeOrder.
                    barShape.color = dataSet.getColor(initialNodeOrder.indexOf(label)) as RgbColor
                    barShape.alpha = sankeyPlotOption.nodeOpacity
                    barShapes.add(barShape)
                    // A column is a distinct x value, matched exactly. Only the first node seen in
                    // each column adds its width to totalWidth.
                    if (!barShapes_x0.contains(barShape.x))
                    {
                        barShapes_x0.add(barShape.x)
                        totalWidth += width
                    }
                }
                barShapes_x0.sort()
                // Mean bar width per column, in zoomed pixels.
                val averageBarWidth = totalWidth / (barShapes_x0.size)
                // Dividing by the horizontal zoom compares the unzoomed width with limits taken
                // from the content width.
                totalWidth /= zchart.viewPortHandler.scaleX
                var marginOfBar = 0f
                var finalBarWidth = sankeyPlotOption.maxNodeWidthInPx
                var needsResize = false
                // Too much total width leads to interpolation below. Otherwise, a mean width above
                // maxNodeWidthInPx only clamps bars to that width and shifts the last column.
                if (totalWidth > barWidthMax || averageBarWidth > sankeyPlotOption.maxNodeWidthInPx) {
                    if (totalWidth > barWidthMax) {
                        needsResize = true
                    } else {
                        // With a mean of 60 and a max of 40, the margin is 20: every bar becomes
                        // 40 wide, and last-column bars move 20 right, so their right edge stays
                        // at x + 60.
                        marginOfBar = averageBarWidth - finalBarWidth
                    }
                }

                // interpolate the node width from maxNodeWidthInPx towards minNodeWidthInPx
                if (needsResize) {
                    // With limits of 200 and 500 and a total width of 320, percentLength is 0.4.
                    // With a min of 10 and a max of 40, the width is 0.4·10 + 0.6·40 = 28. Only
                    // the upper bound is clamped to 1.
                    var percentLength = (totalWidth - barWidthMax) / (barWidthMin - barWidthMax)
                    percentLength = (min(1.0, percentLength.toDouble())).toFloat()
                    finalBarWidth = (((percentLength * sankeyPlotOption.minNodeWidthInPx) +
                            ((1 - percentLength) * sankeyPlotOption.maxNodeWidthInPx))).toInt()
                    var relativeMarginOfBar =
                        (((zchart.viewPortHandler.scaleX * totalWidth) / (barShapes_x0.size)) - finalBarWidth)
                    marginOfBar = relativeMarginOfBar
                }
                // Index of the rightmost column, since barShapes_x0 is sorted. With no nodes it is
                // -1 and the loop below does not run.
                val maxValue = barShapes_x0.size - 1
                for (barShape in barShapes.subList(firstBarIndex, barShapes.size)) {
                    val index = barShapes_x0.indexOf(barShape.x)
                    // Only the last column moves. Every other bar keeps its left edge and gets the
                    // new width.
                    if (index == maxValue) {
                        barShape.x += marginOfBar
                        barShape.width = finalBarWidth.toFloat()
                    } else barShape.width = finalBarWidth.toFloat()
                    //region add labels

                    if (dataSet.isDrawValuesEnabled) {

                        // When the formatter returns null, the raw node name is used as the label.
                        var txt: String = labelFormat.formatValue(
                            null,
                            barShape.label,
                            ValueFormat.DATA_TYPE,
                            ZDataType.ORDINAL
                        )
                            ?: barShape.label
                        val textShape = TextShape()
                        textShape.text = txt
                        textShape.y = barShape.centerY()

                        // This lookup happens after the last column may have moved, so for shifted
                        // bars it can be -1. That is why the last-column test uses index, which
                        // was taken before the shift.
                        val labelIndex = barShapes_x0.indexOf(barShape.x)
                        // The first column is tested first, so when there is only one column and
                        // it did not move, its labels sit to the right of the bars.
                        if (labelIndex == 0) {
                            // Right label
                            textShape.x = (barShape.x + barShape.width)
                            textShape.anchorPoint = Point(0.0, 0.5)
                        } else if (index == maxValue) {
                            // Left label for last column
                            textShape.x = (barShape.x)
                            textShape.anchorPoint = Point(1.0, 0.5)
                        } else {
                            // Center label for middle columns
                            textShape.x = (barShape.centerX())
                            textShape.anchorPoint = Point(0.5, 0.5)
                        }
                        textShape.fontSizeInDp = (dataSet.valueTextSize)
                        textShape.color = dataSet.valueTextColor as RgbColor
                        textShape.font = dataSet.valueFont
                        labelShapes.add(textShape)
                    }

                }
                // Each link becomes either a circular ribbon or a straight band, coloured like its
                // source node.
                for (j in 0 until links.size) {
                    val link = links[j] as JsonObject
                    // A null entry throws here, which ends the whole parse, but the shapes built
                    // so far are still published by the finally block.
                    val entry =
                        dataSet.getEnabledEntryForIndex(getToInt(link["index"]!!))!!
                    val y0 = ys.getRange(getToDouble(link["y0"]!!)).toFloat()
                    val y1 = ys.getRange(getToDouble(link["y1"]!!)).toFloat()
                    val target = link["target"] as JsonObject
                    val targetX0 = xs.getRange(getToDouble(target["x0"]!!)).toFloat()
                    val linkWidth = ys.getPixelRangeForDomainValue(getToDouble(link["width"]!!)).toFloat()
                    // Compares the JSON text. A missing key gives "null", so the link is drawn
                    // straight.
                    val isCircular = link["circular"].toString() == "true"
                    val source = link["source"] as JsonObject
                    val label = source["name"].toString().replace("\"", "").trim()
                    val sourceX1 = xs.getRange(getToDouble(source["x1"]!!)).toFloat()
                    if (isCircular) {
                        containsCircularLink = true
                        // Any value other than "top", including a missing key, takes
                        // getCircularLink's other branch.
                        val circularLinkType = link["circularLinkType"].toString().replace("\"", "").trim()
                        val pathData = link["circularPathData"] as JsonObject
                        val path = getCircularLink(
                            pathData,
                            linkWidth,
                            sankeyPlotOption.linkPaddingInDp,
                            circularLinkType
                        )
                        path.data = entry
                        var idx = initialNodeOrder.indexOf(label)
                        // A source name that is not in initialNodeOrder falls back to colour index
                        // 0.
                        idx = if (idx == -1) 0 else idx
                        path.color = dataSet.getColor(idx) as RgbColor
                        path.alpha = sankeyPlotOption.linkOpacity
                        if (shapeRenderer != null) path.shapeRenderer = shapeRenderer

                        linkShapes.add(path)
                    } else {
                        var path = DataPathShape()
                        path.label = "STRAIGHT_LINK"
                        // Both ends are pulled in by the link padding. Despite their names,
                        // targetY and yBottom are the band's top and bottom at the source end, and
                        // sourceY and sourceYBottom are its top and bottom at the target end.
                        val sourceX = sourceX1 + sankeyPlotOption.linkPaddingInDp
                        val targetX = targetX0 - sankeyPlotOption.linkPaddingInDp
                        val targetY = y0 - (linkWidth / 2)
                        val yBottom = targetY + linkWidth
                        val sourceY = y1 - (linkWidth / 2)
                        val sourceYBottom = linkWidth + sourceY
                        // Fills pathCommand.x with the control x for the top edge and
                        // pathCommand.y with the control x for the bottom edge.
                        getControlX(sourceX, targetX, targetY, sourceY, yBottom, pathCommand)
                        // The outline goes along the top edge from source to target, drops by
                        // linkWidth at the target, runs back along the bottom edge, and closes.
                        // Both controls of each curve share one x and sit at the two ends' y
                        // values.
                        path.moveTo(sourceX, targetY)
                        path.cubicTo(
                            targetX,
                            sourceY,
                            pathCommand.x,
                            targetY,
                            pathCommand.x,
                            sourceY
                        )
                        path.lineTo(targetX, sourceYBottom)
                        path.cubicTo(
                            sourceX,
                            yBottom,
                            pathCommand.y,
                            sourceYBottom,
                            pathCommand.y,
                            yBottom
                        )
                        path.close()
                        path.data = entry
                        var idx = initialNodeOrder.indexOf(label)
                        idx = if (idx == -1) 0 else idx
                        path.color = dataSet.getColor(idx) as RgbColor
                        path.alpha = sankeyPlotOption.linkOpacity
                        if (shapeRenderer != null) path.shapeRenderer = shapeRenderer
                        linkShapes.add(path)
                    }
                }
            }

        } catch (ex: Exception) {
            // Every exception is swallowed, including those from !! and from casts, and this
            // branch does nothing.
            if (ex.message == "No value for y0") {

            }
        } finally {
            // Runs even after a failure, so the links and labels built before the error are still
            // shown.
            plotSeries.shapeList = linkShapes
            plotSeries.subShapes = labelShapes
        }
        sankeyPlotObject.nodeShapes = barShapes
    }

    /**
     * Finds the control x positions for a straight link. It returns nothing; the results go into
     * controlPoint's x and y fields, which hold two x values rather than a point.
     */
    fun getControlX(
        left: Float,
        right: Float,
        sourceTop: Float,
        targetTop: Float,
        sourceBottom: Float,
        controlPoint: MPPointF,

        ) {
        // As parseData calls it, this is half the link width, because the two y values passed here
        // differ by linkWidth.
        val d = abs(sourceBottom - sourceTop) / 2
        var curveX1 = (left + right) / 2
        var curveX2 = curveX1
        val horizontal = right - left
        // With left = 100, right = 300 and width 20, d is 10 and the midpoint is 200. The gap of
        // 200 exceeds 10, so one edge's control moves to 210: the bottom edge's when the source
        // top is the larger y, otherwise the top edge's.
        if (horizontal > d) {
            if (sourceTop > targetTop) {
                curveX2 += d
            } else {
                curveX1 += d
            }
        }
        controlPoint.x = curveX1
        controlPoint.y = curveX2
    }


    /**
     * Builds a closed ribbon from circularPathData: one edge runs from source to target through
     * the listed extents, and the edge offset by linkWidth, built from the keys ending in "1",
     * runs back.
     */
    fun getCircularLink(
        pathCommends: JsonObject,
        linkWidth: Float,
        linkPadding: Float,
        circularLinkType: String
    ): DataPathShape {
        var shape = DataPathShape()
        shape.label = "CIRCULAR_LINK"
        val xs = zchart.plotScaleX!!
        val ys = zchart.plotScaleY!!
        // Any missing key in circularPathData makes !! throw, which is swallowed here and returns
        // an empty path.
        try {
            val sourceX = xs.getRange(getToDouble(pathCommends["sourceX"]!!)).toFloat()
            val sourceY = ys.getRange(getToDouble(pathCommends["sourceY"]!!)).toFloat()
            val targetX = xs.getRange(getToDouble(pathCommends["targetX"]!!)).toFloat()
            val targetY = ys.getRange(getToDouble(pathCommends["targetY"]!!)).toFloat()
            val leftInnerExtent = xs.getRange(
                getToDouble(pathCommends["leftInnerExtent"]!!)
            ).toFloat()
            val leftInnerExtent1 = xs.getRange(
                getToDouble(pathCommends["leftInnerExtent1"]!!)
            ).toFloat()
            val leftFullExtent = xs.getRange(
                getToDouble(pathCommends["leftFullExtent"]!!)
            ).toFloat()
            val leftFullExtent1 = xs.getRange(
                getToDouble(pathCommends["leftFullExtent1"]!!)
            ).toFloat()
            val leftLargeArcRadius1 = ys.getRange(
                getToDouble(pathCommends["leftLargeArcRadius1"]!!)
            ).toFloat()
            val leftSmallArcRadius = ys.getRange(
                getToDouble(pathCommends["leftSmallArcRadius"]!!)
            ).toFloat()
            val leftSmallArcRadius1 = ys.getRange(
                getToDouble(pathCommends["leftSmallArcRadius1"]!!)
            ).toFloat()
            val rightInnerExtent = xs.getRange(
                getToDouble(pathCommends["rightInnerExtent"]!!)
            ).toFloat()
            val rightInnerExtent1 = xs.getRange(
                getToDouble(pathCommends["rightInnerExtent1"]!!)
            ).toFloat()
            val rightFullExtent = xs.getRange(
                getToDouble(pathCommends["rightFullExtent"]!!)
            ).toFloat()
            val rightFullExtent1 = xs.getRange(
                getToDouble(pathCommends["rightFullExtent1"]!!)
            ).toFloat()
            val rightLargeArcRadius1 = ys.getRange(
                getToDouble(pathCommends["rightLargeArcRadius1"]!!)
            ).toFloat()
            val rightSmallArcRadius = ys.getRange(
                getToDouble(pathCommends["rightSmallArcRadius"]!!)
            ).toFloat()
            val rightSmallArcRadius1 = ys.getRange(
                getToDouble(pathCommends["rightSmallArcRadius1"]!!)
            ).toFloat()
            val verticalLeftInnerExtent = ys.getRange(
                getToDouble(pathCommends["verticalLeftInnerExtent"]!!)
            ).toFloat()
            val verticalLeftInnerExtent1 = ys.getRange(
                getToDouble(pathCommends["verticalLeftInnerExtent1"]!!)
            ).toFloat()
            val verticalRightInnerExtent = ys.getRange(
                getToDouble(pathCommends["verticalRightInnerExtent"]!!)
            ).toFloat()
            val verticalRightInnerExtent1 = ys.getRange(
                getToDouble(pathCommends["verticalRightInnerExtent1"]!!)
            ).toFloat()
            val verticalFullExtent = ys.getRange(
                getToDouble(pathCommends["verticalFullExtent"]!!)
            ).toFloat()
            val verticalFullExtent1 = ys.getRange(
                getToDouble(pathCommends["verticalFullExtent1"]!!)
            ).toFloat()

            // The same link padding as straight links, applied at both ends.
            val sourcePadX = sourceX + linkPadding
            val targetPadX = targetX - linkPadding
            // For "top", the arc offsets and the second edge are subtracted from y. The other
            // branch mirrors this by adding them.
            if (circularLinkType == "top") {
                shape.moveTo(sourcePadX, sourceY)
                shape.lineTo(leftInnerExtent, sourceY)
                addArc(
                    shape,
                    leftInnerExtent,
                    sourceY,
                    leftFullExtent,
                    sourceY - leftSmallArcRadius,
                    true
                )
                shape.lineTo(leftFullExtent, verticalLeftInnerExtent)
                addArc(
                    shape,
                    leftFullExtent,
                    verticalLeftInnerExtent,
                    leftInnerExtent,
                    verticalFullExtent,
                    true
                )
                shape.lineTo(rightInnerExtent, verticalFullExtent)
                addArc(
                    shape,
                    rightInnerExtent,
                    verticalFullExtent,
                    rightFullExtent,
                    verticalRightInnerExtent,
                    true
                )
                shape.lineTo(rightFullExtent, targetY - rightSmallArcRadius)
                addArc(
                    shape,
                    rightFullExtent,
                    targetY - rightSmallArcRadius,
                    rightInnerExtent,
                    targetY,
                    true
                )
                shape.lineTo(targetPadX, targetY)
                // At the target the outline steps across by linkWidth to the second edge, then
                // retraces the route with the arc flag flipped.
                shape.lineTo(targetPadX, targetY - linkWidth)
                shape.lineTo(rightInnerExtent1, targetY - linkWidth)
                addArc(
                    shape,
                    rightInnerExtent1,
                    targetY - linkWidth,
                    rightFullExtent1,
                    targetY - linkWidth - rightSmallArcRadius1,
                    false
                )
                shape.lineTo(
                    rightFullExtent1,
                    verticalRightInnerExtent1 + rightLargeArcRadius1
                )
                addArc(
                    shape,
                    rightFullExtent1,
                    verticalRightInnerExtent1 + rightLargeArcRadius1,
                    rightInnerExtent1,
                    verticalFullExtent1,
                    false
                )
                shape.lineTo(leftInnerExtent1, verticalFullExtent1)
                addArc(
                    shape,
                    leftInnerExtent1,
                    verticalFullExtent1,
                    leftFullExtent1,
                    verticalLeftInnerExtent1 + leftLargeArcRadius1,
                    false
                )
                shape.lineTo(
                    leftFullExtent1,
                    sourceY - linkWidth - leftSmallArcRadius1
                )
                addArc(
                    shape,
                    leftFullExtent1,
                    sourceY - linkWidth - leftSmallArcRadius1,
                    leftInnerExtent1,
                    sourceY - linkWidth,
                    false
                )
                // Returns to the padded source x on the second edge; close joins it back to the
                // start.
                shape.lineTo(sourcePadX, sourceY - linkWidth)
                shape.close()
            } else {
                // Mirror of the "top" branch: every offset is added to y, and every arc flag is
                // inverted.
                shape.moveTo(sourcePadX, sourceY)
                shape.lineTo(leftInnerExtent, sourceY)
                addArc(
                    shape,
                    leftInnerExtent,
                    sourceY,
                    leftFullExtent,
                    sourceY + leftSmallArcRadius,
                    false
                )
                shape.lineTo(leftFullExtent, verticalLeftInnerExtent)
                addArc(
                    shape,
                    leftFullExtent,
                    verticalLeftInnerExtent,
                    leftInnerExtent,
                    verticalFullExtent,
                    false
                )
                shape.lineTo(rightInnerExtent, verticalFullExtent)
                addArc(
                    shape,
                    rightInnerExtent,
                    verticalFullExtent,
                    rightFullExtent,
                    verticalRightInnerExtent,
                    false
                )
                shape.lineTo(rightFullExtent, targetY + rightSmallArcRadius)
                addArc(
                    shape,
                    rightFullExtent,
                    targetY + rightSmallArcRadius,
                    rightInnerExtent,
                    targetY,
                    false
                )
                shape.lineTo(targetPadX, targetY)
                shape.lineTo(targetPadX, targetY + linkWidth)
                shape.lineTo(rightInnerExtent1, targetY + linkWidth)
                addArc(
                    shape,
                    rightInnerExtent1,
                    targetY + linkWidth,
                    rightFullExtent1,
                    targetY + linkWidth + rightSmallArcRadius1,
                    true
                )
                shape.lineTo(rightFullExtent1, verticalRightInnerExtent1 - rightLargeArcRadius1)
                addArc(
                    shape,
                    rightFullExtent1,
                    verticalRightInnerExtent1 - rightLargeArcRadius1,
                    rightInnerExtent1,
                    verticalFullExtent1,
                    true
                )
                shape.lineTo(leftInnerExtent1, verticalFullExtent1)
                addArc(
                    shape,
                    leftInnerExtent1,
                    verticalFullExtent1,
                    leftFullExtent1,
                    verticalLeftInnerExtent1 - leftLargeArcRadius1,
                    true
                )
                shape.lineTo(
                    leftFullExtent1,
                    sourceY + linkWidth + leftSmallArcRadius1
                )
                addArc(
                    shape,
                    leftFullExtent1,
                    sourceY + linkWidth + leftSmallArcRadius1,
                    leftInnerExtent1,
                    sourceY + linkWidth,
                    true
                )
                shape.lineTo(sourcePadX, sourceY + linkWidth)
                shape.close()
            }
        } catch (ex: Exception) {
            // A fresh shape replaces any partial outline, so a failed link is drawn as an empty
            // path.
            shape = DataPathShape()
            shape.label = "CIRCULAR_LINK"
        }
        return shape
    }

    /**
     * Joins the current point (x0, y0) to (x1, y1) with one quadTo. (x1, y1) is always the first
     * pair passed, and reverse picks which corner of their bounding box, (x0, y1) or (x1, y0), is
     * the second.
     */
    private fun addArc(
        pathShape: DataPathShape,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        reverse: Boolean
    ) {
        // For example, from (0, 0) to (10, 10) with reverse set, the second pair is (0, 10). When
        // x or y is equal at both points neither branch runs, and nothing is added.
        if ((x1 > x0 && y1 > y0) || (x1 < x0 && y1 < y0)) {
            if (reverse) {
                pathShape.quadTo(x1, y1, x0, y1)
            } else {
                pathShape.quadTo(x1, y1, x1, y0)
            }
        } else if ((x1 < x0 && y1 > y0) || (x1 > x0 && y1 < y0)) {
            if (reverse) {
                pathShape.quadTo(x1, y1, x1, y0)
            } else {
                pathShape.quadTo(x1, y1, x0, y1)
            }
        }
    }


    abstract fun getDataInFormat(): Any?
    abstract fun getSankeyOptions(): Any?
    abstract fun getSizeData(): ArrayList<Any>
    /**
     * Called by the response callback every time, even when the response was "null" or not parsed.
     */
    abstract fun generatePlotShapeFromJsResponse(invalidate: Boolean)

}

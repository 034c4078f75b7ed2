/*
 * Turns a plot-option map of string keys such as "marker", "datalabels" and "mode" into per-series
 * option objects and attaches them to a DataSet. prepareSetOption picks a builder from the set's
 * chart type. Each builder reuses the passed option when it has the matching class, or else
 * creates one, and fills it from the map. It then applies the shared data-label settings through
 * prepareCommonDataSetOptions and finally assigns the option to set.dataSetOption. Area and radar
 * sets go through the line builder. Bubble, scatter and line markers and bar target markers all
 * read their keys through setMarkerOptions.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.AxisChartDataSetOption
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.BubbleDataSetOption
import com.drararex.core.data.datasetoption.IDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.datasetoption.PackedBubbleDataSetOption
import com.drararex.core.data.datasetoption.ScatterDataSetOption
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.jsonparser.helper.ChartUtils
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DashStyle
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx

/**
 * Holds no fields of its own; every function writes only into the DataSet and option objects
 * passed to it.
 */
internal object DatasetOptionParser {

    /**
     * Chart types without a branch get only the data-label settings, and their set.dataSetOption
     * is left as it was.
     */
    fun prepareSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: IDataSetOption?,
    ) {
        when (set.chartType) {
            ChartType.BAR -> prepareBarDataSetOption(plotOptionData, set, setOption)
            ChartType.WATERFALL -> prepareWaterFallDataSetOption(plotOptionData, set, setOption)
            ChartType.LINE -> prepareLineDataSetOption(plotOptionData, set, setOption)
            ChartType.AREA,
            ChartType.RADAR,
            ChartType.AREA_RANGE,
            -> {
                prepareAreaRadarDataSetOption(plotOptionData, set, setOption)
            }

            ChartType.BUBBLE -> {
                // Any AxisChartDataSetOption passed in is used as is, whatever its subclass; only
                // a null or non-axis option is replaced by a new BubbleDataSetOption. The same
                // holds for the packed-bubble and scatter branches below.
                prepareBubbleDataSetOption(
                    plotOptionData, set,
                    setOption as? AxisChartDataSetOption ?: BubbleDataSetOption(),
                )
            }

            ChartType.PACKED_BUBBLE -> {
                prepareBubbleDataSetOption(
                    plotOptionData, set,
                    setOption as? AxisChartDataSetOption ?: PackedBubbleDataSetOption(),
                )
            }

            ChartType.SCATTER -> {
                prepareBubbleDataSetOption(
                    plotOptionData, set,
                    setOption as? AxisChartDataSetOption ?: ScatterDataSetOption(),
                )
            }

            else -> prepareCommonDataSetOptions(plotOptionData, set)
        }
    }

    /**
     * Applies the "datalabels" block to every set; a null chartData or null dataSets list does
     * nothing. Unlike prepareCommonDataSetOptions, fontSize must be a Number here, so a string
     * such as "12" is ignored.
     */
    fun updateDataSetOptionForAllSet(
        chartData: ChartData?,
        plotOptionData: Map<String, Any?>,
    ) {
        chartData?.dataSets?.forEach { set ->
            if (set.chartType == ChartType.DIAL) {
                // Dial sets get these values first, so a "datalabels" block in the map can still
                // override them.
                set.drawValuesEnabled = true
                set.valueTextSize = 15f
            }
            (plotOptionData["datalabels"] as? MutableMap<*, *>)?.let {
                (it["fontColor"] as? String)?.let { s -> set.valueTextColor = ChartUtils.parseColor(s) }
                (it["fontSize"] as? Number)?.let { n -> set.valueTextSize = n.toFloat() }
                (it["show"] as? Boolean)?.let { b -> set.drawValuesEnabled = b }
                (it["innerLabel"] as? MutableMap<*, *>)?.let { inner ->
                    val show = inner["show"] as? Boolean
                    // Read after "show", so it wins: with show=false and innerLabel.show=true,
                    // values end up drawn.
                    if (show != null) set.drawValuesEnabled = show
                }
            }
        }
    }

    private fun prepareWaterFallDataSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: IDataSetOption?,
    ) {
        val dataSetOption: WaterfallDataSetOption =
            (setOption as? WaterfallDataSetOption) ?: WaterfallDataSetOption()
        (plotOptionData["fallingCategories"] as? MutableMap<*, *>)?.let {
            // A color that is present but is not a String throws ClassCastException, because this
            // is a hard cast; a missing key leaves the option's color unchanged.
            it["color"]?.let { c -> dataSetOption.fallingCategoriesColor = ChartUtils.parseColor(c as String) }
        }
        (plotOptionData["risingCategories"] as? MutableMap<*, *>)?.let {
            it["color"]?.let { c -> dataSetOption.risingCategoriesColor = ChartUtils.parseColor(c as String) }
        }
        (plotOptionData["cascadeCategories"] as? MutableMap<*, *>)?.let {
            it["color"]?.let { c -> dataSetOption.cascadeCategoriesColor = ChartUtils.parseColor(c as String) }
        }

        // Only data-label fields on the set are touched here; the waterfall option is attached
        // afterwards.
        prepareCommonDataSetOptions(plotOptionData, set)
        set.dataSetOption = dataSetOption
    }

    private fun prepareBubbleDataSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: AxisChartDataSetOption,
    ) {
        // These defaults overwrite fields on a reused option as well, but they run before the
        // "marker" block so map values still override them. Scatter gets a hollow white marker,
        // getPx(10) square, stroked in the series color.
        if (setOption is ScatterDataSetOption) {
            setOption.shapeProperties.apply {
                size = FSize.getInstance(getPx(10f), getPx(10f))
                fillColor = Colors.white
                strokeColor = set.color
            }
        } else if (setOption is BubbleDataSetOption) {
            setOption.shapeProperties.fillColor = set.color
            setOption.shapeProperties.strokeColor = set.color
        }

        // Set for every bubble-like option; setMarkerOptions can switch it again only through
        // innerFillColor, which sets the same style.
        setOption.shapeProperties.style = AbstractShape.Style.FILL_AND_STROKE
        (plotOptionData["marker"] as? MutableMap<*, *>)?.let {
            setMarkerOptions(it as Map<String, Any>, setOption.shapeProperties)
        }
        prepareCommonDataSetOptions(plotOptionData, set)
        set.dataSetOption = setOption
    }

    private fun prepareBarDataSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: IDataSetOption?,
    ) {
        // A reused BarDataSetOption keeps any level or target marker settings the map does not
        // mention.
        val dataSetOption: BarDataSetOption = (setOption as? BarDataSetOption) ?: BarDataSetOption()
        (plotOptionData["levelMarker"] as? MutableMap<*, *>)?.let {
            it["color"]?.let { c ->
                if (c is MutableList<*>) {
                    // A list gives one color per level, while a single string becomes a
                    // one-element list; other value types leave the colors unchanged.
                    dataSetOption.levelMarkerColors = ChartUtils.parseColor(c as List<String>)
                } else {
                    (c as? String)?.let { s -> dataSetOption.levelMarkerColors = mutableListOf(ChartUtils.parseColor(s)) }
                }
            }
        }
        (plotOptionData["targetMarker"] as? MutableMap<*, *>)?.let {
            (it["padding"] as? Number)?.let { padding -> dataSetOption.targetMarkerPaddingInDp = padding.toFloat() }
            // dashStyle only takes effect when the target marker uses a LineTargetMarkerRenderer.
            // "dashed" maps to DASH, "dotted" to DOT and any other string to SOLID, and an absent
            // key keeps the current style.
            if (dataSetOption.targetMarkerProperties.customMarkerRenderer is LineTargetMarkerRenderer) {
                val ls = dataSetOption.targetMarkerProperties.customMarkerRenderer as LineTargetMarkerRenderer
                val style = it["dashStyle"] as? String
                if (style != null) {
                    ls.dashStyle = when (style) {
                        "dashed" -> DashStyle.DASH
                        "dotted" -> DashStyle.DOT
                        else -> DashStyle.SOLID
                    }
                }
            }
            setMarkerOptions(it as Map<String, Any>, dataSetOption.targetMarkerProperties)
        }

        prepareCommonDataSetOptions(plotOptionData, set)
        set.dataSetOption = dataSetOption
    }

    /**
     * Defaults for newly created line-like options: a getPx(10) marker with a transparent stroke
     * and full fill alpha. Shapes are drawn for plain lines but switched off for
     * AreaRadarDataSetOption.
     */
    private fun applyWebLineDatasetOptions(options: AxisChartDataSetOption) {
        val isAreaRadarDatasetOption = options is AreaRadarDataSetOption
        options.drawShapeEnabled = !isAreaRadarDatasetOption
        options.shapeProperties.apply {
            size = FSize.getInstance(getPx(10f), getPx(10f))
            strokeColor = Colors.transparent
            fillAlpha = 1.0
        }
    }

    private fun prepareLineDataSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: IDataSetOption?,
    ) {
        val dataSetOption: LineDataSetOption =
            (setOption as? LineDataSetOption) ?: LineDataSetOption()
        // Runs before the defaults and the marker block, so a map stroke or fill color still
        // overrides the series color.
        dataSetOption.shapeProperties.fillColor = set.color
        dataSetOption.shapeProperties.strokeColor = set.color
        // Only a freshly created option gets the defaults, so a caller-supplied LineDataSetOption
        // keeps its own shape settings.
        if (setOption as? LineDataSetOption == null) {
            applyWebLineDatasetOptions(dataSetOption)
        }
        (plotOptionData["marker"] as? MutableMap<*, *>)?.let {
            (it["enabled"] as? Boolean)?.let { enabled -> dataSetOption.drawShapeEnabled = enabled }
            setMarkerOptions(it as Map<String, Any>, dataSetOption.shapeProperties)
        }
        (plotOptionData["mode"] as? String)?.let {
            // Both step variants map to STEPPED, and all three cardinal or monotone names map to
            // MONOTONE. An unknown string falls back to LINEAR, while an absent key keeps the
            // current mode.
            dataSetOption.mode = when (it) {
                "linear" -> LineDataSetOption.Mode.LINEAR
                "stepBefore" -> LineDataSetOption.Mode.STEPPED
                "stepAfter" -> LineDataSetOption.Mode.STEPPED
                "cardinal" -> LineDataSetOption.Mode.MONOTONE
                "monotone" -> LineDataSetOption.Mode.MONOTONE
                "cardinalClosed" -> LineDataSetOption.Mode.MONOTONE
                else -> LineDataSetOption.Mode.LINEAR
            }
        }
        (plotOptionData["strokeWidth"] as? Number)?.let { n ->
            dataSetOption.lineWidth = n.toInt()
        }
        (plotOptionData["dashStyle"] as? String)?.let {
            // Any value other than "solid" gives one dash pattern of getPx(10) on and getPx(5) off
            // with zero phase. "solid" leaves existing dash values untouched, so it does not clear
            // a pattern already set.
            if (it != "solid") {
                dataSetOption.dashEffectValues =
                    mutableListOf(DashEffectValues(mutableListOf(getPx(10.0).toFloat(), getPx(5.0).toFloat()), 0f))
            }
        }
        prepareCommonDataSetOptions(plotOptionData, set)
        set.dataSetOption = dataSetOption
    }

    private fun prepareAreaRadarDataSetOption(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
        setOption: IDataSetOption?,
    ) {
        // The option's type is checked at each step below, so a caller's AreaRadarDataSetOption
        // skips all the fresh-option defaults.
        val dataSetOption: AreaRadarDataSetOption =
            (setOption as? AreaRadarDataSetOption) ?: AreaRadarDataSetOption()
        if (setOption as? AreaRadarDataSetOption == null) {
            applyWebLineDatasetOptions(dataSetOption)
        }
        // applyWebLineDatasetOptions has just turned shapes off for area-radar options, so this
        // turns them back on for a new radar option only.
        if (setOption as? AreaRadarDataSetOption == null && set.chartType == ChartType.RADAR) {
            dataSetOption.drawShapeEnabled = true
        }
        // Reads the marker, mode, stroke and dash keys into the area/radar option.
        // set.dataSetOption is reassigned at the end, so the set keeps this object.
        prepareLineDataSetOption(plotOptionData, set, dataSetOption)
        // Forced after the line builder so the area always draws filled, whatever a reused option
        // held.
        dataSetOption.drawFilled = true
        (plotOptionData["fillColor"] as? String)?.let { dataSetOption.areaFillColor = ChartUtils.parseColor(it) }
        (plotOptionData["fillOpacity"] as? Number)?.let { n ->
            dataSetOption.areaFillAlpha = n.toDouble()
        }
        prepareCommonDataSetOptions(plotOptionData, set)
        set.dataSetOption = dataSetOption
    }

    /**
     * fontSize is parsed from its string form, so both 12 and "12" set 12f; a value that cannot be
     * parsed is ignored.
     */
    private fun prepareCommonDataSetOptions(
        plotOptionData: Map<String, Any?>,
        set: DataSet,
    ) {
        (plotOptionData["datalabels"] as? MutableMap<*, *>)?.let {
            (it["fontSize"])?.toString()?.toFloatOrNull()?.let { f -> set.valueTextSize = f }
            (it["show"] as? Boolean)?.let { show -> set.drawValuesEnabled = show }
            (it["innerLabel"] as? MutableMap<*, *>)?.let { inner ->
                val show = inner["show"] as? Boolean
                // Applied after "show", so innerLabel.show decides when both are present.
                show?.let { set.drawValuesEnabled = it }
            }
            (it["fontColor"] as? String)?.let { color -> set.valueTextColor = ChartUtils.parseColor(color) }
        }
    }

    /**
     * Several keys write the same property, and the later line in this function wins. With
     * innerStrokeWidth 1 and outerStrokeWidth 2, strokeWidth ends as getPx(2) truncated, because
     * only the outer width is converted through getPx. In the same way, innerStrokeOpacity
     * overrides outerStrokeOpacity.
     */
    fun setMarkerOptions(
        markerData: Map<String, Any?>,
        markerProperties: MarkerProperties,
    ) {
        (markerData["innerStrokeWidth"] as? Number)?.let { markerProperties.strokeWidth = it.toInt() }
        (markerData["outerStrokeWidth"] as? Number)?.let { markerProperties.strokeWidth = getPx(it.toFloat()).toInt() }
        (markerData["innerStrokeColor"] as? String)?.let { markerProperties.strokeColor = ChartUtils.parseColor(it) }
        (markerData["outerStrokeColor"] as? String)?.let { markerProperties.strokeColor = ChartUtils.parseColor(it) }
        (markerData["outerFillColor"] as? String)?.let { markerProperties.strokeColor = ChartUtils.parseColor(it) }
        (markerData["innerFillColor"] as? String)?.let {
            // Setting a fill color also forces a style that draws it, even if the option's style
            // was stroke-only.
            markerProperties.fillColor = ChartUtils.parseColor(it)
            markerProperties.style = AbstractShape.Style.FILL_AND_STROKE
        }
        (markerData["innerFillOpacity"] as? Number)?.let { markerProperties.fillAlpha = it.toDouble() }
        (markerData["outerStrokeOpacity"] as? Number)?.let { markerProperties.strokeAlpha = it.toDouble() }
        (markerData["innerStrokeOpacity"] as? Number)?.let { markerProperties.strokeAlpha = it.toDouble() }
        (markerData["size"] as? Number)?.let {
            // Marker size is scaled but never drawn smaller than 10px
            val size = maxOf(getPx(10.0), getPx(it.toDouble() * ChartParser.markerSizeFactor))
            // The marker is kept square. For example, if size times markerSizeFactor is 6,
            // getPx(6) is smaller than getPx(10), so getPx(10) is used.
            markerProperties.size = FSize.getInstance(size, size)
        }
    }
}

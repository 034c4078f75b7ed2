/*
 * Turns a report's chart JSON and parsed series into chart-library settings: it fills x and y
 * AxisConfig objects, builds DataSet lists of Entry values with per-type styling, tunes the plot
 * options already registered on a ZChartConfig, and builds bullet, dial and note data. axesSetup
 * hands each axis to xAxisCompleteSetup or yAxisCompleteSetup, and both of those end in
 * updateScaleType. updateXYStringOrder copies categories only into axes that those calls left
 * ORDINAL, so it has to run after them. prepareChartData and prepareGeoChartData turn each data
 * row into an Entry through prepareEntry, then colour and style each DataSet through
 * updateDataSetOption and setDataSetOptions, caching built entries on each series in chartEntries
 * so later calls copy them instead of reading the rows again. JSON arrives as nested maps read
 * with as? casts, so a missing key or an unexpected type mostly leaves the current or default
 * value in place.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.components.LimitLine
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.configs.AxisConfig.ZAxisOrient.LEFT
import com.drararex.core.configs.PlotConfig
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.RectMarker
import com.drararex.core.viz.getPx
import com.drararex.core.color.Color
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import java.io.IOException
import com.drararex.core.formatter.ValueFormat
import kotlinx.serialization.json.JsonNull
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.BubbleDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.datasetoption.PackedBubbleDataSetOption
import com.drararex.core.data.datasetoption.ScatterDataSetOption
import com.drararex.core.data.datasetoption.SunBurstDataSetOption
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.ChartType
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.data.plotoption.BoxPlotOptions
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.shape.NeedleMarker
import com.drararex.core.utils.MPPointF
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import com.drararex.core.color.getCol
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.jsonparser.formatter.FormatterUtils
import com.drararex.core.jsonparser.model.BulletData
import com.drararex.core.jsonparser.model.NoteEntry
import com.drararex.core.jsonparser.model.Notes
import com.drararex.core.viz.getAxisIndex

/**
 * Holds no mutable state of its own. Every function reads the report objects and JSON maps it is
 * given, then either writes into the configs, data sets or plot options passed in, or returns new
 * chart data built from them.
 */
object ReportHelperFunctions {

    /**
     * The number a report value holds, read as getToDouble, getToFloat and getToInt read it; a
     * weekday gives its number from Sunday = 0.
     */
    val Any.toDouble: Double
        /**
         * MONDAY has ordinal 0, so it gives (0 + 1) % 7 = 1.0, and SUNDAY, ordinal 6, gives 7 % 7
         * = 0.0. Any other value goes through getToDouble, so "45%" gives 45.0, text "null" gives
         * 0.0, and other non-numeric text throws NumberFormatException.
         */
        @JvmName("toDoubleOf") get() = if (this is kotlinx.datetime.DayOfWeek) (this.ordinal + 1) % 7 + 0.0 else getToDouble(this)

    val Any.toFloat: Float
        @JvmName("toFloatOf") get() = if (this is kotlinx.datetime.DayOfWeek) ((this.ordinal + 1) % 7).toFloat() else getToFloat(this)

    val Any.toInt: Int
        /**
         * Numbers are truncated by Number.toInt, so a Double 7.9 gives 7. Anything else is parsed
         * from its text by getToInt, which has no "null" case, so text such as "7.9" or "null"
         * throws NumberFormatException, while "40%" gives 40.
         */
        @JvmName("toIntOf") get() = when (this) {
            is kotlinx.datetime.DayOfWeek -> (this.ordinal + 1) % 7
            is Number -> this.toInt()
            else -> getToInt(this)
        }


    /**
     * Hides the x axis line and tick marks but leaves the axis enabled. Its labels, title and data
     * type stay as they were.
     */
    fun nonAxisSetup(xConfigs: AxisConfig) {
        xConfigs.drawAxisLine = false
        xConfigs.drawAxisTick = false
    }

    /**
     * Reads chartJSON.chart.axes from the report view data, fills xConfigs in place, and appends
     * one y AxisConfig per value axis to yConfigList. Sunburst and packed bubble charts get no y
     * axis and only page margins. Web (radar) charts get exactly one y axis, driven by the first
     * JSON y axis. Dial charts get one y axis per axis data entry with the line hidden. Every
     * other type runs the full x and y setup and draws each threshold as a limit line.
     */
    @Suppress("UNCHECKED_CAST")
    fun axesSetup(
        plotConfig: PlotConfig,
        reportData: ReportDataModal,
        chartType: DashboardsChartType,
        xConfigs: AxisConfig,
        yConfigList: MutableList<AxisConfig>
    ) {

        // Each level is read with an as? cast, so a missing chartJSON, chart or axes map leaves
        // chartMap or axesMap null, and every later lookup falls back to its default.
        val chartJsonMap = reportData.viewData["chartJSON"] as? MutableMap<String, Any>
        val chartMap = chartJsonMap?.get("chart") as? MutableMap<String, Any>
        val axesMap = chartMap?.get("axes") as? MutableMap<String, Any>
        // These two casts are plain as casts to a nullable type. An absent key gives an empty map
        // or an empty list, but an xaxis or yaxis value of another type throws ClassCastException.
        val xAxisJson = axesMap?.get("xaxis") as MutableMap<String, Any>? ?: mutableMapOf()
        val yAxisJsonList = axesMap?.get("yaxis") as ArrayList<Map<String, Any>>? ?: ArrayList()

        val dashboardChartData = reportData.dashboardChartData
        // The chart type decides how many y axes are made and which JSON drives them. Types not
        // named in a branch take the full x and y setup in the else branch.
        when (chartType) {
            DashboardsChartType.SunBurst -> {
                // The x axis is switched off first, but xAxisCompleteSetup below sets enabled
                // again from xaxis.show, with true as the default. A sunburst that has x axis data
                // therefore ends with its x axis enabled unless the JSON says show: false.
                xConfigs.enabled = false
                dashboardChartData.xAxis?.let {
                    xAxisCompleteSetup(
                        xConfigs,
                        it,
                        chartType,
                        plotConfig.isRotated,
                        xAxisJson
                    )
                }
                // A margin counts only when it is stored as a Float: marginLeft 12f becomes
                // getPx(12f), while a missing value, or one held as Int or Double, falls back to
                // 0. The other three margins follow the same rule.
                plotConfig.extraLeftOffset = (chartMap?.get("marginLeft") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraTopOffset = (chartMap?.get("marginTop") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraRightOffset = (chartMap?.get("marginRight") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraBottomOffset = (chartMap?.get("marginBottom") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                // minOffset is zeroed here, while the dial branch below sets it to 10.
                plotConfig.minOffset = 0.0f
            }

            // Uses the same margin handling as the sunburst branch but runs no x axis setup, so
            // the x axis stays disabled.
            DashboardsChartType.PackedBubble -> {
                xConfigs.enabled = false
                plotConfig.extraLeftOffset = (chartMap?.get("marginLeft") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraTopOffset = (chartMap?.get("marginTop") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraRightOffset = (chartMap?.get("marginRight") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraBottomOffset = (chartMap?.get("marginBottom") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.minOffset = 0.0f
            }

            DashboardsChartType.Web -> {
                // A radar chart gets a single LEFT y axis. Its scale type comes from the first
                // series of the first axis data entry; when there is no such formatter, the
                // AxisConfig keeps its own default type.
                val axisConfig = AxisConfig(LEFT)
                dashboardChartData.axisDataList.firstOrNull()?.series
                    ?.firstOrNull()?.dataFormatter?.let {
                        updateScaleType(axisConfig, it, false)
                    }
                // Needs at least one y axis entry in the JSON. When chart.axes.yaxis is missing,
                // the empty fallback list built above makes this index throw
                // IndexOutOfBoundsException.
                val yAxisJson = yAxisJsonList[0] // Access the first map in the list
                val ticklabel = yAxisJson["ticklabel"] as? MutableMap<String, Any>
                val marginLeft =
                    ticklabel?.get("marginLeft") as? Float ?: 5f
                val marginTop =
                    ticklabel?.get("marginTop") as? Float ?: 5f
                // The four offsets are left, top, right and bottom, with the left margin reused
                // for the right and the top margin for the bottom. For example, marginLeft 8f with
                // no marginTop gives getPx(8f), getPx(5f), getPx(8f), getPx(5f).
                axisConfig.axisTickOffset.set(
                    getPx(marginLeft),
                    getPx(marginTop),
                    getPx(marginLeft),
                    getPx(marginTop)
                )
                // Tick marks are off. The axis line is drawn only when axisline.show is true. Its
                // width goes through the toInt extension, so 2.0 gives 2 and a missing value gives
                // 1.
                axisConfig.drawAxisTick = false
                val axisline = yAxisJson["axisline"] as? MutableMap<String, Any>
                axisConfig.drawAxisLine =
                    axisline?.get("show") as? Boolean ?: false
                axisConfig.axisLineWidth =
                    axisline?.get("strokeWidth")?.toInt
                        ?: 1
                // Handle minRange and maxRange
                yAxisJson["minRange"]?.let {
                    axisConfig.customAxisMinimum = it.toDouble
                }
                yAxisJson["maxRange"]?.let {
                    axisConfig.customAxisMaximum = it.toDouble
                }
                // This is the only y config a radar chart gets, however many axis data entries the
                // report holds.
                yConfigList.add(axisConfig)
                // Passing true makes a time-typed x formatter give ORDINAL instead of DATETIME, so
                // time values are treated as categories on the radar x axis.
                dashboardChartData.xAxis?.formatter?.let { updateScaleType(xConfigs, it, true) }

                val chartXaxisTicklabel: Map<String, Any?>? =
                    xAxisJson["ticklabel"] as? MutableMap<String, Any?>
                // X tick label margins default to 5, as on the radar y axis above, and are taken
                // only when stored as Float.
                val xTickMarginLeft: Float =
                    chartXaxisTicklabel?.get("marginLeft") as? Float ?: 5f
                val xTickMarginTop: Float =
                    chartXaxisTicklabel?.get("marginTop") as? Float ?: 5f

                xConfigs.axisTickOffset.set(
                    getPx(xTickMarginLeft),
                    getPx(xTickMarginTop),
                    getPx(xTickMarginLeft),
                    getPx(xTickMarginTop)
                )
                // Rotation is applied only when present. It goes through the toFloat extension, so
                // "45" gives 45f and non-numeric text throws NumberFormatException.
                chartXaxisTicklabel?.get("rotation")?.let {
                    xConfigs.labelRotationAngle = it.toFloat
                }
                val chartXaxisAxisline: Map<String, Any?>? =
                    xAxisJson["axisline"] as? MutableMap<String, Any?>
                xConfigs.drawAxisLine =
                    (chartXaxisAxisline?.get("show") as? Boolean) ?: false
                // Unlike the radar y axis, this x axis always draws its tick marks. The x axis
                // line again needs axisline.show to be true, and its width defaults to 1.
                xConfigs.drawAxisTick = true
                xConfigs.axisLineWidth =
                    chartXaxisAxisline?.get("strokeWidth")?.toInt
                        ?: 1
            }

            // Dial charts keep the x axis as an ordinal axis with its line, ticks and title
            // hidden, unless xaxis.show turns all three on together. They build one y config per
            // axis data entry.
            DashboardsChartType.Dial, DashboardsChartType.FullDial -> {

                // Dial charts get a fixed minimum offset of 10 and a horizontal padding of
                // getPx(5f) on each side, whatever the JSON says.
                plotConfig.minOffset = 10.0f

                plotConfig.extraRightOffset = getPx(5.0f)
                plotConfig.extraLeftOffset = getPx(5.0f)

                // ORDINAL is set directly because no xAxisCompleteSetup runs for dials that could
                // derive a type from a formatter.
                xConfigs._dataType = ZDataType.ORDINAL
                xConfigs.drawAxisLine = false
                xConfigs.drawAxisTick = false
                xConfigs.drawAxisTitle = false

                (xAxisJson["show"] as? Boolean)?.let {
                    xConfigs.drawAxisLine = it
                    xConfigs.drawAxisTick = it
                    xConfigs.drawAxisTitle = it
                }

                // Every axis data entry is configured from the first JSON y axis, so the yaxis
                // list must be non-empty whenever axisDataList has entries. With two axis data
                // entries, both get the same margins, fonts and ranges.
                dashboardChartData.axisDataList.forEach { chartYaxis ->
                    val yAxisConfig = AxisConfig(LEFT)
                    yAxisConfig.drawAxisLine = false
                    // The axis line is turned off before setup, so only an axisline.show or show
                    // value in the JSON can bring it back.
                    yAxisCompleteSetup(yAxisConfig, chartYaxis, yAxisJsonList[0], plotConfig)
                    (yAxisJsonList[0]["subtickmark"] as? MutableMap<String, Any?>)?.let {
                        // A subtickmark map, even an empty one, turns minor tick marks on at 15
                        // px. Its color is applied only when it is a String, and its count only
                        // when it is an Int.
                        yAxisConfig.minorTickMarkSizeInPx = 15.0f
                        yAxisConfig.drawMinorTickMark = true
                        (it["color"] as? String)?.let {
                            yAxisConfig.minorTickMarkColor = ChartUtils.parseColor(it)
                        }
                        (it["count"] as? Int)?.let {
                            yAxisConfig.minorTickMarkCount = it
                        }
                    }
                    yConfigList.add(yAxisConfig)
                }

            }

            else -> {
                // All remaining chart types get the full x axis setup when the report has x axis
                // data, followed by one y config per value axis.
                dashboardChartData.xAxis?.let {
                    xAxisCompleteSetup(
                        xConfigs,
                        it,
                        chartType,
                        plotConfig.isRotated,
                        xAxisJson
                    )
                }
                // Stacked and horizontal stacked charts merge every axis data entry into one
                // numeric axis, so they always get a single y config at index 0.
                val yAxisDataList = if (chartType == DashboardsChartType.HStacked || chartType == DashboardsChartType.Stacked) {
                    arrayListOf(
                        dashboardChartData.mergeAxisData(dashboardChartData.axisDataList, DataType.Numeric)
                    )
                } else {
                    dashboardChartData.axisDataList
                }
                // Each y config takes the JSON y axis at the same index. The yaxis list must
                // therefore be at least as long as the axis data list, or this throws
                // IndexOutOfBoundsException.
                yAxisDataList.forEachIndexed { index, chartYaxis ->
                    val yAxisConfig = AxisConfig(LEFT)
                    // On a rotated chart the first value axis goes on TOP and later ones on
                    // BOTTOM. Otherwise the first goes LEFT and later ones RIGHT, except that
                    // bullet charts put even the first on the RIGHT. A JSON orient value read in
                    // yAxisCompleteSetup replaces this choice.
                    yAxisConfig.orient = if (plotConfig.isRotated) {
                        if (index >= 1) {
                            ZAxisOrient.BOTTOM
                        } else {
                            ZAxisOrient.TOP
                        }
                    } else {
                        if (index < 1 && chartType != DashboardsChartType.Bullet) {
                            ZAxisOrient.LEFT
                        } else {
                            ZAxisOrient.RIGHT
                        }
                    }
                    if (chartType.isBullet()) {
                        yAxisConfig._dataType = ZDataType.LINEAR
                    }
                    yAxisCompleteSetup(yAxisConfig, chartYaxis, yAxisJsonList[index], plotConfig)
                    // Heat map y axes are forced to ORDINAL after setup because yAxisCompleteSetup
                    // ends in updateScaleType. That call assigns a data type in every case and
                    // would otherwise replace this one.
                    if (chartType.isHeatMapFamily()) {
                        yAxisConfig._dataType = ZDataType.ORDINAL
                    }
                    // Each threshold of this axis data becomes one limit line at its value,
                    // labelled with its label. An empty list adds none.
                    if (chartYaxis.thresholds.isNotEmpty()) {
                        chartYaxis.thresholds.forEach {
                            // The line@ label lets the marker block reach the LimitLine's
                            // lineColor, because inside markerProperties.apply the plain this is
                            // the marker properties. The marker fill therefore matches the blue
                            // line, and the label text size follows the axis tick font size set
                            // during setup.
                            val limitLine = LimitLine(it.value, it.label).apply line@{
                                lineColor = Colors.blue
                                lineWidth = 1.0f
                                textSizeInDp = yAxisConfig.axisTickFontSizeInDp
                                markerProperties.apply {
                                    type = MarkerShape.MarkerType.CUSTOM
                                    customMarkerRenderer = RectMarker()
                                    fillAlpha = 1.0
                                    fillColor = this@line.lineColor as RgbColor
                                }
                                textColor = Colors.black
                            }
                            yAxisConfig.addLimitLine(limitLine)
                        }
                    }

                    yConfigList.add(yAxisConfig)
                }
            }
        }
    }

    /**
     * Chooses an axis data type from a label formatter. A discrete formatter gives ORDINAL,
     * numeric gives LINEAR, time gives DATETIME (or ORDINAL for the radar x axis), and anything
     * else gives ORDINAL. Every path assigns _dataType, so whatever type the axis had before this
     * call is replaced.
     */
    private fun updateScaleType(
        axisConfig: AxisConfig,
        formatter: LabelTickFormatter,
        isWebChartXaxis: Boolean
    ) {
        // Discrete is checked first, so a discrete numeric or time formatter still ends up
        // ORDINAL. A null isDiscrete counts as not discrete.
        if (formatter.isDiscrete == true) {
            axisConfig._dataType = ZDataType.ORDINAL
            return
        }

        when (formatter.dataType) {
            DataType.Numeric -> {
                axisConfig._dataType = ZDataType.LINEAR
                // Numeric axes also get maximumDecimalInterval 0.9. No other branch touches that
                // field, so the value is left as it was for non-numeric axes.
                axisConfig.maximumDecimalInterval = 0.9
            }

            DataType.Time -> {
                // xAxisCompleteSetup passes chartType.isWeb() here and yAxisCompleteSetup passes
                // false. Only a radar x axis therefore turns time values into ORDINAL; all y axes
                // and all other x axes get DATETIME.
                if (isWebChartXaxis) {
                    axisConfig._dataType = ZDataType.ORDINAL
                } else {
                    axisConfig._dataType = ZDataType.DATETIME
                }


            }

            else -> {
                axisConfig._dataType = ZDataType.ORDINAL
            }
        }
    }




/*
 * This file shows part of the ReportHelperFunctions object. This part applies the
 * JSON settings of an x axis (orientation, tick labels, axis line, limits, thresholds)
 * to its configuration, and the helpers it needs.
 * Members used here, declared in other parts:
 *   private fun updateScaleType(axisConfig: AxisConfig, formatter: LabelTickFormatter, isWebChartXaxis: Boolean)
 *   val Any.toDouble: Double
 *   val Any.toFloat: Float
 *   val Any.toInt: Int
 */

    /** Apply per-axis display settings (font, tick width, color, etc.). */
    private fun xAxisCompleteSetup(
        xConfigs: AxisConfig,
        xAxisData: XAxisData,
        chartType: DashboardsChartType,
        isRotated: Boolean,
        xAxisJson: Map<String, Any?>
    ) {
        // Applies the xaxis JSON to xConfigs in a fixed order: orientation, tick and title
        // offsets, tick font and size limits, visibility and direction, rotation, line style, tick
        // count, range, title, label count mode, thresholds, and finally the scale type. The scale
        // type comes last so that isXOrdinal chart types can override whatever the formatter
        // picked.
        val orient = xAxisJson["orient"] as? String
        // Only the exact text "top" changes the orientation. Any other value, or none, keeps the
        // orient the config already had, and the title offsets below branch on that orient.
        if (orient != null && orient == "top") {
            xConfigs.orient = AxisConfig.ZAxisOrient.TOP
        }
        if (isRotated) {
            // Rotated axes default to a left margin rather than a top margin
            val marginLeft = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginLeft") as? Float
            // With no ticklabel margins, a rotated chart gets getPx(5f) for left and right and
            // getPx(0f) for top and bottom. Only Float values are taken, so a margin stored as Int
            // falls back to the default.
            val left = getPx(marginLeft ?: 5f)
            val marginTop = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginTop") as? Float
            val top = getPx(marginTop ?: 0f)

            xConfigs.axisTickOffset.set(left, top, left, top)

            // A BOTTOM axis puts the left margin on the title's left and the top margin on its
            // bottom. Any other orient puts the top margin on top and the left margin on the
            // right.
            if (xConfigs.orient == AxisConfig.ZAxisOrient.BOTTOM) {
                xConfigs.axisTitleOffset.set(left, 0f, 0f, top)
            } else {
                xConfigs.axisTitleOffset.set(0f, top, left, 0f)
            }
        } else {
            // Unrotated charts default the top margin to 5, and the left margin to 5 for radar
            // charts and 0 for all others. A bar chart without margins therefore gets getPx(0f),
            // getPx(5f), getPx(0f), getPx(5f).
            val marginTop = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginTop") as? Float
            val top = getPx(marginTop ?: 5f)
            val marginLeft = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginLeft") as? Float
            val left = getPx(marginLeft ?: if (chartType.isWeb()) 5f else 0f)

            xConfigs.axisTickOffset.set(left, top, left, top)

            if (xConfigs.orient == AxisConfig.ZAxisOrient.BOTTOM) {
                xConfigs.axisTitleOffset.set(left, 0f, 0f, top)
            } else {
                xConfigs.axisTitleOffset.set(0f, top, left, 0f)
            }
        }

        // The font size is taken only as a Float. A size stored as Int or Double is ignored, and
        // the config keeps its current tick font size, which the threshold labels below also copy.
        val fontSize = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("fontSize") as? Float
        if (fontSize != null) {
            xConfigs.axisTickFontSizeInDp = fontSize
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("fontColor") as? String)?.let {
            xConfigs.axisTickFontColor = ChartUtils.parseColor(it)
        }

        (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.let {
            // Any maxWidth whose text is not "null" both sets the width limit through getPx and
            // turns truncation on. A missing key leaves truncation as it was.
            val maxTickWidth = it["maxWidth"]
            if (maxTickWidth != null && maxTickWidth.toString() != "null") {
                xConfigs.maxTickWidth = getPx(maxTickWidth.toFloat)
                xConfigs.truncateTick = true
            }

            // A maxHeight whose text is "null" resets the limit to NaN, while a missing or null
            // entry leaves the limit untouched.
            val maxTickHeight = it["maxHeight"]
            if (maxTickHeight != null) {
                xConfigs.maxTickHeight =
                    if (maxTickHeight.toString() != "null") getPx(maxTickHeight.toFloat)
                    else Float.NaN
            }
        }

        // The axis is enabled unless show is exactly false. This replaces any enabled value set
        // earlier by the caller.
        xConfigs.enabled = xAxisJson["show"] as? Boolean ?: true
        // The axis line defaults to drawn. On the next line, a rotated chart inverts reversed:
        // reversed true on a rotated chart gives reverse false, and no reversed key gives reverse
        // true.
        xConfigs.drawAxisLine = (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("show") as? Boolean ?: true
        // A rotated chart inverts the requested direction; without a setting it follows the rotation
        xConfigs.reverse = (xAxisJson["reversed"] as? Boolean)?.let { if (isRotated) !it else it } ?: isRotated

        // Rotation text such as "30" or "-15" passes isDigitsOnly and is read by the toFloat
        // extension. Text such as "auto" gets the 45-degree fallback.
        val rotationJson = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("rotation")
        if (rotationJson != null) {
            // Non-numeric rotations fall back to 45 degrees
            xConfigs.labelRotationAngle = if (isDigitsOnly(rotationJson.toString())) rotationJson.toFloat else 45f
        }

        ((xAxisJson["axisline"] as? MutableMap<*, *>)?.get("color") as? String)?.let {
            xConfigs.axisLineColor = ChartUtils.parseColor(it)
        }

        (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("strokeWidth")?.let {
            // strokeWidth goes through the toInt extension: the number 1.8 gives 1, the text "2"
            // gives 2, and non-integer text throws NumberFormatException.
            xConfigs.axisLineWidth = it.toInt
        }

        (xAxisJson["tickCount"] as? Int)?.let {
            // tickCount counts only when the JSON holds an Int. A Double such as 5.0 is ignored.
            xConfigs.tickCount = it
        }

        xConfigs.drawAxisLine = (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("show") as? Boolean ?: true

        (xAxisJson["minRange"] as? Number)?.let {
            xConfigs.customAxisMinimum = it.toDouble
        }

        (xAxisJson["maxRange"] as? Number)?.let {
            xConfigs.customAxisMaximum = it.toDouble
        }

        // The title text always comes from the x axis data. label.show only decides whether it is
        // drawn; without it, drawAxisTitle keeps its current value.
        xConfigs.axisTitle = xAxisData.axisLabel

        ((xAxisJson["label"] as? MutableMap<*, *>)?.get("show") as? Boolean)?.let {
            xConfigs.drawAxisTitle = it
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("alignMode") as? String)?.let {
            // Any alignMode containing the lowercase text "rotate" forces the label count type.
            // The check is case-sensitive, and other modes leave the type unchanged.
            if (it.contains("rotate")) xConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("tickType") as? String)?.let {
            if (it == "image") {

            } else if (it == "multiline") {

            }
        }

        // Thresholds become limit lines styled exactly like the y axis ones in axesSetup, with
        // their label text sized from the x tick font set above.
        if (xAxisData.thresholds.size > 0) {
            xAxisData.thresholds.forEach { threshold ->
                LimitLine(threshold.value, threshold.label).also {
                    it.lineColor = Colors.blue
                    it.lineWidth = 1.0f
                    it.textSizeInDp = xConfigs.axisTickFontSizeInDp
                    it.markerProperties.also { markerProperties ->
                        markerProperties.fillAlpha = 1.0
                        markerProperties.fillColor = it.lineColor as RgbColor
                        it.textColor = Colors.black
                        markerProperties.type = MarkerShape.MarkerType.CUSTOM
                        markerProperties.customMarkerRenderer = RectMarker()
                    }
                    xConfigs.addLimitLine(it)
                }
            }
        }


        (xAxisData.formatter ?: LabelTickFormatter()).also {
            // An x axis without a formatter is scaled from a default LabelTickFormatter. Radar
            // charts pass true so that their time values become ordinal.
            updateScaleType(xConfigs, it, chartType.isWeb())
        }

        // isXOrdinal chart types end as ORDINAL whatever the formatter chose, and heat map types
        // also force the label count type.
        if (chartType.isXOrdinal()) {
            xConfigs._dataType = ZDataType.ORDINAL

            if (chartType.isHeatMapFamily()) {
                xConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
            }
        }
    }

    // True for any numeric text, not only plain digits
    private fun isDigitsOnly(s: String): Boolean = s.toDoubleOrNull() != null



    /**
     * Applies the yaxis JSON to one y config in roughly the same order as the x axis setup, with
     * three differences: orient is set from any string, non-numeric rotation gives 0 instead of
     * 45, and min and max ranges accept any value whose text is not "null". It ends by scaling the
     * axis from its first series' formatter, which replaces any data type the caller set before.
     */
    private fun yAxisCompleteSetup(
        yConfigs: AxisConfig,
        axisData: AxisData,
        yAxisJson: Map<String, Any>,
        plotConfig: PlotConfig
    ) {
        val isHorizontalChart = plotConfig.isRotated
        val newOrientValue =  yAxisJson["orient"] as? String
        newOrientValue?.let {
            // Only "left" gives LEFT. Any other orient string, such as "right" or "opposite",
            // gives RIGHT, and no orient keeps what axesSetup chose.
            if (it == "left") {
                yConfigs.orient = AxisConfig.ZAxisOrient.LEFT
            } else {
                yConfigs.orient = AxisConfig.ZAxisOrient.RIGHT
            }
        }
        // Rotated (horizontal) charts default the left margin to 0 and the top margin to 5.
        // Unrotated ones swap these, so a vertical chart without margins gets a left of getPx(5f)
        // and a top of getPx(0f).
        if (isHorizontalChart) {
            val marginLeft = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginLeft") as? Float ?: 0f
            val marginLeftInPx = marginLeft.getPx()

            val marginTop = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginTop") as? Float ?: 5f
            val marginTopInPx = marginTop.getPx()

            // The array holds left, top, right and bottom in the order set takes them, reusing the
            // left margin for the right and the top margin for the bottom.
            val tickMarginOffset = FloatArray(4)
            tickMarginOffset[0] = marginLeftInPx // le
            tickMarginOffset[1] = marginTopInPx  // top
            tickMarginOffset[2] = marginLeftInPx // ri
            tickMarginOffset[3] = marginTopInPx  // bot
            yConfigs.axisTickOffset.set(tickMarginOffset[0], tickMarginOffset[1], tickMarginOffset[2], tickMarginOffset[3])

            // A LEFT axis keeps its title offset on the left and bottom sides; any other orient
            // keeps it on the right and bottom, with top always 0.
            if (yConfigs.orient == AxisConfig.ZAxisOrient.LEFT) {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = marginLeftInPx // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = 0f            // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            } else {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = 0f            // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = marginLeftInPx // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            }

        } else {
            val marginTop = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginTop") as? Float ?: 0f
            val marginTopInPx = marginTop.getPx()
            val marginLeft = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginLeft") as? Float ?: 5f
            val marginLeftInPx = marginLeft.getPx()

            val tickMarginOffset = FloatArray(4)
            tickMarginOffset[0] = marginLeftInPx // le
            tickMarginOffset[1] = marginTopInPx  // top
            tickMarginOffset[2] = marginLeftInPx // ri
            tickMarginOffset[3] = marginTopInPx  // bot
            yConfigs.axisTickOffset.set(tickMarginOffset[0], tickMarginOffset[1], tickMarginOffset[2], tickMarginOffset[3])

            if (yConfigs.orient == AxisConfig.ZAxisOrient.LEFT) {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = marginLeftInPx // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = 0f            // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            } else {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = 0f            // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = marginLeftInPx // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            }
        }

        ((yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("fontSize") as? Float)?.let {
            // As on the x axis, the font size is used only as a Float and the font colour only as
            // a String.
            yConfigs.axisTickFontSizeInDp = it
        }

        ((yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("fontColor") as? String)?.let {
            yConfigs.axisTickFontColor = ChartUtils.parseColor(it)
        }

        (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.let {
            // maxWidth and maxHeight follow the x axis rules: text "null" is skipped for the width
            // and resets the height to NaN, and any other width turns truncation on.
            val maxWidth = it["maxWidth"]
            if (maxWidth != null && maxWidth.toString() != "null") {
                yConfigs.maxTickWidth = maxWidth.toFloat.getPx()
                yConfigs.truncateTick = true
            }

            val maxHeight = it["maxHeight"]
            if (maxHeight != null) {
                yConfigs.maxTickHeight = if (maxHeight.toString() != "null") maxHeight.toFloat.getPx() else Float.NaN
            }
        }

        ((yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("show") as? Boolean)?.let {
            // axisline.show sets only the line. A top-level show, applied next, sets line, ticks
            // and title together, so it wins when both are present.
            yConfigs.drawAxisLine = it
        }

        (yAxisJson["show"] as? Boolean)?.let {
            yConfigs.drawAxisLine = it
            yConfigs.drawAxisTick = it
            yConfigs.drawAxisTitle = it
        }
        (yAxisJson["tickmark"] as? MutableMap<String, Any>)?.get("size")?.let {
            // A tickmark size of any type turns tick marks on. The value 4 becomes 4f through the
            // toFloat extension and then goes through getPx.
            yConfigs.tickMarkSizeInPx = it.toFloat.getPx()
            yConfigs.drawTickMark = true
        }
        (yAxisJson["reversed"] as? Boolean)?.let {
            // reversed is used as given. Unlike on the x axis, it is not inverted for rotated
            // charts.
            yConfigs.reverse = it
        }
        (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("rotation")?.let {
            // Non-numeric rotation text gives 0 degrees here, whereas the x axis falls back to 45.
            yConfigs.labelRotationAngle =
                if (isDigitsOnly(it.toString())) it.toFloat else 0f
        }
        ((yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("color") as? String)?.let {
            yConfigs.axisLineColor = ChartUtils.parseColor(it)
        }
        (yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("strokeWidth")?.let {
            // Follows the same toInt rule as the x axis: 1.8 gives 1, and non-integer text throws
            // NumberFormatException.
            yConfigs.axisLineWidth = it.toInt
        }

        (yAxisJson["tickCount"] as? Int)?.let {
            yConfigs.tickCount = it
        }
        yAxisJson["minRange"]?.let {
            if (it.toString() != "null") {
                yConfigs.customAxisMinimum = it.toDouble
            }
        }
        yAxisJson["maxRange"]?.let {
            if (it.toString() != "null") {
                yConfigs.customAxisMaximum = it.toDouble
            }
        }

        // The title text comes from axisData.axisLabel. label.show only toggles whether it is
        // drawn.
        yConfigs.axisTitle = axisData.axisLabel

        ((yAxisJson["label"] as? MutableMap<String, Any>)?.get("show") as? Boolean)?.let {
            yConfigs.drawAxisTitle = it
        }

        val axisTickLabelsAlignMode =
            (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("alignMode") as? String
        if (axisTickLabelsAlignMode != null) {
            if (axisTickLabelsAlignMode.contains("rotate")) {
                yConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
            }
        }

        val tickType = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("tickType") as? String
        if (tickType != null) {
            when (tickType) {
                "image" -> {

                }

                "multiline" -> {

                }
            }
        }

        // The first series' formatter decides the scale. An axis with no series, or whose first
        // series has no formatter, is scaled from a default LabelTickFormatter, and passing false
        // keeps time values as DATETIME.
        val dataFormatter: LabelTickFormatter =
            axisData.series.firstOrNull()?.dataFormatter ?: LabelTickFormatter()
        updateScaleType(yConfigs, dataFormatter, false)
    }

    /**
     * Copies category labels from the report into ordinal axes. It reads the _dataType that
     * axesSetup left, so it only has an effect after that setup has run. Each category is stored
     * as its toString text.
     */
    fun updateXYStringOrder(
        xConfigs: AxisConfig,
        yConfigs: List<AxisConfig>?,
        reportData: ReportDataModal
    ) {
        // The x axis categories are replaced with a fresh list only when the axis is ORDINAL and
        // the report has at least one category. Otherwise the config's list is left as it was.
        if (xConfigs._dataType == ZDataType.ORDINAL) {
            reportData.dashboardChartData.xAxis?.let { xAxis ->
                if (xAxis.categories.isNotEmpty()) {
                    xConfigs.categories = ArrayList()
                    xAxis.categories.forEach { category ->
                        xConfigs.categories.add(category.toString())
                    }
                }
            }
        }

        // Y configs are paired with axisDataList by position, so config i takes its categories
        // from axis data i. Configs with no matching entry are skipped by getOrNull.
        yConfigs?.forEachIndexed { index, yAxisParams ->
            if (yAxisParams._dataType == ZDataType.ORDINAL) {
                reportData.dashboardChartData.axisDataList.getOrNull(index)?.let { axisData ->
                    if (axisData.series.firstOrNull()?.dataFormatter != null) {
                        axisData.categoriesData?.let { categoriesData ->
                            if (axisData.reversed == true) {
                                // The list is reset only when reversed is true. Otherwise the
                                // categories are appended to whatever the config already holds, so
                                // calling this twice lists them twice.
                                yAxisParams.categories = ArrayList()
                            }
                            categoriesData.forEach { category ->
                                yAxisParams.categories.add(category.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one DataSet per series across the axis data and returns them together with the
     * report's bar and stack groups. It returns null when a series needs entries built but the x
     * axis has no formatter or no data index. A series without a y formatter or y data index is
     * left out.
     */
    @Throws(IOException::class)
    fun prepareChartData(reportData: ReportDataModal, chartType: DashboardsChartType):ChartData? {
        val dataSets: MutableList<DataSet> = ArrayList()

        // Extract data required.
        val xAxis: XAxisData? = reportData.dashboardChartData.xAxis
        // Stacked types merge all axis data into one numeric axis, matching the single y config
        // that axesSetup makes for them.
        val isPxAxisStacked: Boolean = chartType.isStacked
        var AxisDataList: ArrayList<AxisData> =
            if (isPxAxisStacked) arrayListOf(
                reportData.dashboardChartData.mergeAxisData(
                    reportData.dashboardChartData.axisDataList,
                    DataType.Numeric
                )
            ) else reportData.dashboardChartData.axisDataList

        // A non-axis chart with no axis data falls back to one axis made from the first y series
        // and named after it. Later y series are not added here.
        if (AxisDataList.isEmpty() && chartType.isNonAxisChart && reportData.dashboardChartData.yAxisData.isNotEmpty()) {
            AxisDataList.add(
                AxisData(
                    reportData.dashboardChartData.yAxisData.first().name,
                    arrayListOf(reportData.dashboardChartData.yAxisData.first())
                )
            )
        }

        val isYAxisContains_Bar_Type: Boolean =
            reportData.dashboardChartData.yAxisData.map { it.chartType }.contains(DashboardsChartType.Bar)

        // True only for Combo charts that contain at least one bar-family series. It is passed to
        // prepareEntry so that every x value is treated as a discrete label.
        val isYAxisContainsLineChart: Boolean =
            reportData.dashboardChartData.yAxisData.map { it.chartType }.any { it.isBarFamily } && chartType == DashboardsChartType.Combo

        val xFormatter = xAxis?.formatter


        for (thisAxisData in AxisDataList) {
            for (thisYAxisData in thisAxisData.series) {
                val entries: ArrayList<Entry> = ArrayList()
                val seriesColor: Color?
                val dataSetIndex: Int = thisYAxisData.dataSetIndex

                // Entries are built from the raw rows only when the series has data and no cached
                // chartEntries. Otherwise the cached entries are copied.
                if (thisYAxisData.data.isNotEmpty() && thisYAxisData.chartEntries.isNullOrEmpty()) {
                    val categories = ArrayList<String>()
                    // A missing x formatter or x data index ends the whole call with null and
                    // drops any data sets already built. A missing y formatter or y data index
                    // only skips this series, which then gets no data set.
                    val xDataFormatter = xFormatter ?: return null
                    val xCombinedFormatter = xDataFormatter.dataIndex ?: return null
                    val yDataFormatter = thisYAxisData.dataFormatter ?: continue
                    val yCombinedFormatter = yDataFormatter.dataIndex ?: continue

                    // First Fill Data...
                    for (yValue in 0 until thisYAxisData.data.size) {
                        // Null rows are skipped, so the entry count can be smaller than data.size.
                        // The categories list collects the x labels that prepareEntry adds, and
                        // that count gives nested group entries their x position.
                        val yData = thisYAxisData.data.getOrNull(yValue) ?: continue
                        entries.add(prepareEntry(reportData,thisYAxisData,yData,categories,chartType,isYAxisContainsLineChart,xDataFormatter,yDataFormatter))
                    }
                    // The cache is filled before the hierarchy wrapping below, so it holds the
                    // flat entries.
                    thisYAxisData.chartEntries = entries
                    // Hierarchy charts get a single root entry with an empty label and value 0,
                    // whose children are all the row entries. A series with 4 rows ends with 1
                    // top-level entry holding 4 children.
                    if (thisYAxisData.chartType.isHierarchyFamily) {
                        Entry("", 0.0).also { emptyEntry ->
                            emptyEntry.childEntries.addAll(entries)
                            entries.clear()
                            entries.add(emptyEntry)
                        }
                    }
                } else {
                    // Cached entries are added as their copy() results rather than as the cached
                    // objects themselves.
                    thisYAxisData.chartEntries.forEach {
                        entries.add(it.copy())
                    }
                }
                // Combo charts take each series' own chart type
                val dataSetChartType =
                    if (chartType == DashboardsChartType.Combo) thisYAxisData.chartType else chartType
                // In a Combo chart each data set is typed and styled by its own series type; in
                // every other chart all data sets take the chart's type. Either type is mapped to
                // a library type by getNChartType.
                val dataSet = DataSet(
                    values = entries,
                    label = thisYAxisData.name,
                    chartType = getNChartType(dataSetChartType)
                )

                // The first index is the series' axis index, defaulting to 0. Stacked charts reset
                // it to 0 below because their axes were merged into one.
                dataSet.yAxisColumnIndex =
                    arrayOf(thisYAxisData.axisIndex ?: 0, 0).toMutableList()
                // Value labels start at size 10. A datalabels fontSize in setDataSetOptions can
                // replace it.
                dataSet.valueTextSize = 10f

                dataSet.isVisible = thisYAxisData.isEnabled
                if (chartType.isStacked) {
                    dataSet.yAxisColumnIndex = arrayOf(0, 0).toMutableList()
                }

                // An explicit series colour wins. Otherwise the colour axis list is indexed by
                // dataSetIndex modulo its size, so data set 7 with 5 colours takes colors[2]. With
                // neither, seriesColor is null and updateDataSetOption picks from the green
                // palette.
                seriesColor =
                    thisYAxisData.color ?: reportData.dashboardChartData.colorAxis?.run {
                        if (this.colors.isNullOrEmpty())
                            null
                        else if (!this.colors.isNullOrEmpty()) {
                            colors?.get(dataSetIndex % colors!!.size)?.let { ChartUtils.parseColor(it) }
                        } else {
                            null
                        }
                    }

                // plotoptions is read from chartJSON.chart.plot for every series. A missing path
                // gives an empty map, which leaves each type's defaults in place.
                updateDataSetOption(
                    chartType = dataSetChartType,
                    dataset = dataSet,
                    dataSetIndex = dataSetIndex,
                    drillColorAvailable = seriesColor,
                    plotOptionsData = (((reportData.viewData["chartJSON"] as? Map<String, Any>)?.get("chart") as? Map<String, Any>)?.get("plot") as? Map<String, Any>)?.get("plotoptions")?.let { it as MutableMap<String, Any> } ?: mutableMapOf()
                )
                dataSets.add(dataSet)
            }
        }
        // Bar and stack groups are copied into new mutable lists, each inner group included, so
        // the chart data does not share those lists with the report.
        return ChartData(dataSets).apply {
            reportData.dashboardChartData.barGroup?.let {
                this.barGroup= it.map { group -> group.toMutableList() }.toMutableList()
            }
            reportData.dashboardChartData.stackGroup?.let {
                this.stackGroup= it.map { group -> group.toMutableList() }.toMutableList()
            }
        }
    }



// Builds the chart data for geo charts and the entries for each series.
    @Throws(IOException::class)
    fun prepareGeoChartData(reportData: ReportDataModal, chartType: DashboardsChartType): ChartData? {
        // Each y series becomes its own axis, so geo charts get one data set per series in report
        // order. The geo axis formatter is used for both the x and the y value of every row.
        val dataSetList: ArrayList<DataSet> = arrayListOf()
        val axisData = reportData.dashboardChartData.geoAxis

        val axislist = ArrayList<AxisData>()
        if (reportData.dashboardChartData.yAxisData.isNotEmpty()) {
            for (series in reportData.dashboardChartData.yAxisData) {
                axislist.add(AxisData(series.name, arrayListOf(series)))
            }
        }

        val currentAxis = axisData?.formatter
        axislist.forEach { axis ->
            axis.series.forEach { series ->
                val dataSetType = series.chartType
                val dataSetIndex = series.dataSetIndex
                val yAxisColumnIndex = series.axisIndex ?: 0

                val entries = ArrayList<Entry>()
                // Rows are parsed only when the series has data and no cached entries. A missing
                // geo formatter or data index ends the call with null.
                if (series.data.size > 0 && series.chartEntries.isEmpty()) {
                    val tempXArray: ArrayList<String> = arrayListOf()
                    val xFormatter = currentAxis ?: return null
                    xFormatter.dataIndex ?: return null
                    val yFormatter = xFormatter

                    for (i in 0..<series.data.size) {
                        // A null row is skipped, but a row that is not an ArrayList throws
                        // ClassCastException, because this is a plain as cast to a nullable type.
                        val entry = series.data.getOrNull(i) as ArrayList<Any?>? ?: continue
                        val newEntry = prepareEntry(
                            reportData,
                            series,
                            entry,
                            tempXArray,
                            chartType,
                            false,
                            xFormatter,
                            yFormatter
                        )
                        entries.add(newEntry)
                    }
                    series.chartEntries = entries
                } else {
                    // Cached entries are copied, and any copy that comes back null is dropped.
                    for (entry in series.chartEntries) {
                        entry.copy()?.let {
                            entries.add(it)
                        }
                    }
                }
                val dataSet = DataSet(
                    entries,
                    series.name,
                    getNChartType(dataSetType)
                )

                dataSet.yAxisColumnIndex = mutableListOf(yAxisColumnIndex, 0)
                dataSet.valueTextSize = 10f
                dataSet.isVisible = series.isEnabled
                // Colours follow the same order as in prepareChartData: the series colour, else
                // the colour axis list indexed by dataSetIndex modulo its length. An empty colour
                // list makes the modulo throw ArithmeticException. With no colour at all,
                // updateDataSetOption falls back to the green palette.
                var defaultColor = series.color
                if (defaultColor == null) {
                    val colorPalette = reportData.dashboardChartData.colorAxis?.colors
                    if (colorPalette != null) {
                        defaultColor =
                            ChartUtils.parseColor(colorPalette[dataSetIndex % colorPalette.count()])
                    }
                }
                val plotOptionsData: MutableMap<String, Any> =
                    (((reportData.viewData["chartJSON"] as? Map<*, *>)
                        ?.get("chart") as? Map<*, *>)
                        ?.get("plot") as? Map<*, *>)
                        ?.get("plotoptions")?.let { it as MutableMap<String, Any> } ?: mutableMapOf()
                // Styling uses the series' own chart type. The chartType argument is used only
                // while building the entries.
                updateDataSetOption(chartType = dataSetType, dataset = dataSet, dataSetIndex = dataSetIndex, drillColorAvailable = defaultColor, plotOptionsData = plotOptionsData)
                dataSetList.add(dataSet)
            }
        }

        return ChartData(dataSetList)
    }

    /**
     * Turns one data row into an Entry. A row whose first cell is a list is a group: each cell is
     * parsed recursively into a child entry. For other rows, the x and y cells come from the
     * formatters' data indices, and extra values (size, pie value, cascade flag, box and range
     * limits, colour value) are appended to entry.values for the plot options to read by index.
     */
    @Throws(IOException::class)
    private fun prepareEntry(
        reportData: ReportDataModal,
        series: Series,
        entryData: ArrayList<Any?>,
        tempXArray: ArrayList<String>,
        chartType: DashboardsChartType,
        isComboOrdinalScale: Boolean,
        xFormatter: LabelTickFormatter,
        yFormatter: LabelTickFormatter
    ): Entry {
        if (entryData.firstOrNull() is ArrayList<*>) {
            // The group's x is the count of x labels collected so far, so a group that follows
            // three labelled rows sits at x = 3.0. Its y is 0.0.
            val groupEntry = Entry(tempXArray.count().toDouble(), 0.0)
            for (child in entryData) {
                groupEntry.childEntries.add(
                    prepareEntry(
                        reportData,
                        series,
                        child as ArrayList<Any?>,
                        tempXArray,
                        chartType,
                        isComboOrdinalScale,
                        xFormatter,
                        yFormatter
                    )
                )
            }
            return groupEntry
        }
        // Both data indices must be non-null for the !! reads below. Both callers check the x
        // index, and prepareChartData also checks the y index, before calling.
        val xIdx = xFormatter.dataIndex
        val yIdx = yFormatter.dataIndex
        val xValue = entryData.getOrNull(xIdx!!)
        var yValue: Any? = null
        var y1Value: Any? = null

        // Range types hold a two-element list in the y cell: a row ["Jan", [10, 25]] with y index
        // 1 gives yValue 10 and y1Value 25, and a list with fewer than two items throws
        // IndexOutOfBoundsException. Other types read the y cell as y1Value and leave yValue null.
        if (series.chartType == DashboardsChartType.AreaRange || series.chartType == DashboardsChartType.BoxPlot || series.chartType == DashboardsChartType.BarRange) {
            val range = entryData.getOrNull(yIdx!!) as? ArrayList<*>

            yValue = range?.get(0)
            y1Value = range?.get(1)
        } else {
            y1Value = entryData.getOrNull(yIdx!!)
        }

        var zVal: Double? = null
        var zRVal: Double? = null
        var zRangeMinMax: Array<Any> = arrayOf()
        var cVal: Int? = null
        var boxPlotValue = Double.NaN
        // Bubble, heat map and marimekko series read a size value from the zindex column. A
        // missing or non-numeric cell gives NaN, and a series without a zindex leaves zVal null.
        if (series.chartType.isBubbleFamily() || series.chartType.isHeatMapFamily() || series.chartType == DashboardsChartType.MARIMEKKO) {
            val zIndex = series.zindex
            if (zIndex != null) {
                zVal = entryData.getOrNull(zIndex).toString().toDoubleOrNull() ?: Double.NaN
                // BubblePie also reads a pie value from the column right after zindex, so a zindex
                // of 2 reads column 3.
                if (series.chartType == DashboardsChartType.BubblePie) {
                    zRVal = entryData.getOrNull(zIndex + 1).toString().toDoubleOrNull();
                    if (zRVal == null) {
                        // Falls back to the "bubblePieVal" column when the next column holds no number.
                        val bubblePieVal = series.dataIndices["bubblePieVal"] as? Int
                        zRVal = bubblePieVal?.let {
                            entryData.getOrNull(it).toString().toDoubleOrNull()
                        }
                    }
                }
            }
        } else if (series.chartType == DashboardsChartType.WATER_FALL) {
            // The cascade flag is the integer in the isCascadeIndex column. A missing cell gives
            // 0, and text such as "1.0" throws NumberFormatException. Without an isCascadeIndex
            // entry, cVal stays null and nothing is appended for it.
            val cascadeIndex = series.dataIndices["isCascadeIndex"] as? Int
            cVal = cascadeIndex?.let { entryData.getOrNull(it)?.toString()?.toInt() ?: 0 } ?: null
        } else if (series.chartType == DashboardsChartType.BoxPlot) {
            // Box plots read a numeric value from column 2, and a missing column 2 gives NaN.
            // Column 3 then either gives the [min, max] pair, when it is a list, or replaces the
            // column 2 value, when it is a scalar.
            boxPlotValue = entryData.getOrNull(2)?.toString()?.toDouble() ?: run {
                (entryData.getOrNull(2) as? ArrayList<*>)?.let {
                    zRangeMinMax = arrayOf(
                        it[0].toString().toDouble(),
                        it[1].toString().toDouble()
                    )
                }
                Double.NaN
            }
            val range = entryData.getOrNull(3) as? ArrayList<*>
            if (range != null) {
                zRangeMinMax = arrayOf(
                    range[0].toString().toDouble(),
                    range[1].toString().toDouble()
                )
            } else {
                entryData.getOrNull(3)?.let { boxPlotValue = it.toString().toDouble() }
            }
        } else if (series.chartType == DashboardsChartType.BarRange) {
            // Bar ranges take their [min, max] pair from column 2 when it is a list, otherwise
            // from column 3. With neither, zRangeMinMax stays an empty array.
            var range = entryData.getOrNull(2) as? ArrayList<*>
            if (range != null) {
                zRangeMinMax = arrayOf(
                    range[0].toString().toDouble(),
                    range[1].toString().toDouble()
                )
            } else {
                range = entryData.getOrNull(3) as? ArrayList<*>
                if (range != null) {
                    zRangeMinMax = arrayOf(
                        range[0].toString().toDouble(),
                        range[1].toString().toDouble()
                    )
                }
            }
        } else if (series.chartType == DashboardsChartType.Sankey) {
            // When the series has a zindex, the node value is read from column 2; otherwise it is
            // NaN.
            val nodeVal = series.zindex?.let { entryData.getOrNull(2).toString().toDoubleOrNull() }
                ?: Double.NaN
            // behaves similar to bubble, so use as zVal.
            zVal = nodeVal
        }

        // The tooltip map is read for tooltipLabels and tooltipValues, and a missing key becomes
        // an empty list.
        val tooltipData = reportData.dashboardChartData.prepareTooltipForEntry(
            entryData,
            series
        )
        val tooltipLabels = tooltipData["tooltipLabels"] ?: arrayListOf()
        val tooltipValues = tooltipData["tooltipValues"] ?: arrayListOf()
        var tooltipXLabel: String? = null
        // A null or JsonNull x gives no label and adds nothing to tempXArray, so that list counts
        // only labelled rows. Ordinal and discrete entries then get a null x label, and continuous
        // ones get an x of NaN.
        if (xValue !is JsonNull && xValue != null && (!xValue.equals(null) || reportData.dashboardChartData.isNullValueAllowed())) {
            tooltipXLabel = xValue.toString()
            tempXArray.add(tooltipXLabel)
        }
        // dataY1 is the plain text of y1. A null y1 becomes "null", which ordinal y entries keep
        // as their value and numeric ones parse to NaN.
        val dataY1 = y1Value.toString()
        // The data label text is the x value formatted as an ordinal value by the x formatter's
        // data label format.
        val chartLabel = xFormatter.formatter.dataLabelsFormat.formatValue(
            data = null,
            xValue.toString(),
            ValueFormat.NONE_TYPE,
            ZDataType.ORDINAL
        )
        // Each value is parsed from its text, so "12" and 12 both give 12.0, while a null, a list
        // or a label gives NaN. A NaN yValue is how the code below tells a single value from a
        // range.
        val xNumeric = xValue.toString().toDoubleOrNull() ?: Double.NaN

        val y1Numeric = y1Value.toString().toDoubleOrNull() ?: Double.NaN
        var yNumeric = yValue.toString().toDoubleOrNull() ?: Double.NaN

        // In Combo charts with bar series every x is treated as discrete. Otherwise x is discrete
        // when its formatter is ordinal or reports itself as discrete.
        val xIsDiscrete =
            if (!isComboOrdinalScale) xFormatter.dataType == DataType.Ordinal || (xFormatter.isDiscrete() == true)
            else true
        val yIsOrdinalScale = yFormatter.dataType == DataType.Ordinal

        var entry: Entry
        // Six cases pick the entry shape. The x is the label for isOrdinalX chart types or
        // discrete x, and the number otherwise. The y is the dataY1 text when the y formatter is
        // ordinal and y1Numeric otherwise, and it is paired with yNumeric in a two-item array when
        // the row had a range. On a continuous numeric axis, a row [5, 20] gives Entry(5.0, 20.0),
        // and a range row with y cell [10, 25] gives Entry(x, [10.0, 25.0]).
        if (chartType.isOrdinalX()) {
            when (yIsOrdinalScale) {
                true -> {
                    entry = if (yNumeric.isNaN()) {
                        Entry(tooltipXLabel, dataY1)
                    } else {
                        Entry(tooltipXLabel, arrayOf<Any>(yNumeric, dataY1))
                    }
                }

                false -> {
                    entry = if (yNumeric.isNaN()) {
                        Entry(tooltipXLabel, y1Numeric)
                    } else {
                        Entry(tooltipXLabel, arrayOf(yNumeric, y1Numeric))
                    }
                }
            }
        } else {
            if (xIsDiscrete) {
                if (yIsOrdinalScale) {
                    if (yNumeric.isNaN()) {
                        entry = Entry(tooltipXLabel, dataY1)
                    } else {
                        entry = Entry(tooltipXLabel, arrayOf<Any>(yNumeric, dataY1))
                    }
                } else {
                    if (yNumeric.isNaN()) {
                        entry = Entry(tooltipXLabel, y1Numeric)
                    } else {
                        entry = Entry(tooltipXLabel, arrayOf(yNumeric, y1Numeric))
                    }
                }
            } else {
                if (yIsOrdinalScale) {
                    if (yNumeric.isNaN()) {
                        entry = Entry(xNumeric, dataY1)
                    } else {
                        entry = Entry(xNumeric, arrayOf<Any>(yNumeric, dataY1))
                    }
                } else {
                    if (yNumeric.isNaN()) {
                        entry = Entry(xNumeric, y1Numeric)
                    } else {
                        entry = Entry(xNumeric, arrayOf(yNumeric, y1Numeric))
                    }
                }
            }
        }
        // EntryInfo keeps the data set index, both data indices, the tooltip lists, the full
        // source row and the formatted label, so later code can reach the original row from the
        // entry.
        entry.data = EntryInfo(
            dataSetIndex = series.dataSetIndex,
            Xindex = xIdx,
            Yindex = yIdx,
            tooltipLabels,
            tooltipValues,
            entryData,
            chartLabel
        )
        // Extra values are appended in this order: size (NaN when unused), pie value, cascade
        // flag, box value and range, bar range, colour value. The size slot is added for every
        // non-group entry; the optional slots after it are added only when they apply.
        entry.values.add(zVal ?: Double.NaN)

        zRVal?.let {
            entry.values.add(it)
        }
        cVal?.let {
            entry.values.add(it)
        }
        // Box plots add both the single value and the range pair, even when the pair is empty. Bar
        // ranges add only the pair.
        if (series.chartType == DashboardsChartType.BoxPlot) {
            entry.values.add(boxPlotValue)
            entry.values.add(zRangeMinMax)
        }
        if (series.chartType == DashboardsChartType.BarRange) {
            entry.values.add(zRangeMinMax)
        }
        // A colour value is added only when the report has a colour formatter with a data index. A
        // continuous linear colour axis stores the cell as a number (NaN when the cell is missing
        // or non-numeric), any other continuous axis stores the cell's text, and a non-continuous
        // axis stores the series name.
        reportData.dashboardChartData.colorValueFormatter?.dataIndex?.let { colorValueIndex ->
            // Continuous color scales store the color value of the entry; other scales store the series name.
            if (reportData.dashboardChartData.colorAxis?.type?.isContinuosScale() ?: false) {
                (entryData.getOrNull(colorValueIndex)?.let {
                    if (reportData.dashboardChartData.colorAxis?.type?.isContinuosScale() == true) {
                        if (reportData.dashboardChartData.colorAxis?.type?.isLinear() == true) {
                            entry.values.add(entryData.getOrNull(colorValueIndex).toString().toDoubleOrNull() ?: Double.NaN)
                        } else {
                            entry.values.add(entryData.getOrNull(colorValueIndex).toString())
                        }
                    } else {
                        entry.values.add(entryData.getOrNull(colorValueIndex).toString())
                    }
                }
                    ?: entry.values.add(Double.NaN))
            } else {
                entry.values.add(series.name)
            }
        }
        return entry
    }




     /**
      * Builds one data set, typed by getNChartType from the report's chart type, with one entry
      * per bullet: the name as label and the value as y, with the ranges list and then the target,
      * when present, appended to values. The data set is then styled by setDataSetOptions with the
      * plotoptions from chartJSON.
      */
     fun prepareBulletChartData(reportData: ReportDataModal, isPreview: Boolean): ChartData {
          var yMap = ArrayList<Entry>()
          var dataSets =  ArrayList<DataSet>()
          // No bullet data gives a data set with no entries, not null.
          for ((index,bulletData) in (reportData.dashboardChartData.bulletData ?: ArrayList()).withIndex()) {
               // A missing value becomes 0.0 and missing ranges an empty list, so every entry
               // carries a ranges slot.
               var value = bulletData.bulletValue?.toDouble() ?: 0.0
               var data = bulletData.bulletRanges ?: ArrayList()
               var _entryObj = Entry(bulletData.bulletName, value)
               _entryObj.values.add(data)
               // The target is appended only when present, so entries without one have one value
               // fewer.
               if(bulletData.bulletTarget != null){
                    _entryObj.values.add(bulletData.bulletTarget!!.toDouble())
               }
               yMap.add(_entryObj)
          }
          // The data set has an empty label, sits on axis 0, and uses one fixed colour instead of
          // the green palette.
          var set = DataSet(yMap,"" ,getNChartType(reportData.chartType))
          set.yAxisColumnIndex =  mutableListOf(0,0)
          set.colors= mutableListOf<Color>(ChartUtils.parseColor("#074949"))
          var tickformatters = (reportData.dashboardChartData.bulletData?.getOrNull(0)?.valueFormaters ?: ArrayList())
          for ((formaterIndex,_formatter) in ((tickformatters)).withIndex()) {
               if(_formatter.dataType == DataType.Numeric) {
                    var dataindex = _formatter.dataIndex ?: continue
                    dataindex.toInt()
               }
          }
          val isDial = reportData.chartType.isDial()
          // Value labels start off. setDataSetOptions below can turn them on from the datalabels
          // settings of the bullet or dial plot options.
          set.drawValuesEnabled = false
          // plotoptions comes from chartJSON.chart.plot, or is an empty map when any level is
          // missing.
          var plotoptionBulletData = ((((reportData?.viewData["chartJSON"] as? Map<String, Any>)?.get("chart") as? Map<String, Any>)?.get("plot") as? Map<String, Any>)?.get("plotoptions")?.let { it as MutableMap<String,Any> }) ?: mutableMapOf()
          setDataSetOptions(set,reportData.chartType,isPreview,plotoptionBulletData)
          dataSets.add(set);
          return ChartData(dataSets)
     }



     /**
      * Colours a data set before styling it. Non-axis charts get the whole green palette, and axis
      * charts get one colour. Value labels are turned off before setDataSetOptions, so they show
      * only when that call turns them on.
      */
     private fun updateDataSetOption(chartType:DashboardsChartType,dataset:DataSet,dataSetIndex:Int, drillColorAvailable:Color?,plotOptionsData:Map<String,Any>) {
          if(chartType.isNonAxisChart()) {
               dataset.colors = GreenColorPallete()
          }else {
               // Without a series colour, the green palette is indexed by dataSetIndex modulo 15,
               // so data set 17 takes the palette's third colour.
               dataset.colors =  mutableListOf(drillColorAvailable ?: getColor(dataSetIndex))
          }
          dataset.drawValuesEnabled = false
          setDataSetOptions(dataset,chartType,isPreview = false, plotOptionsData = plotOptionsData)
     }



    /**
     * Sets value-label and shape options on one data set from the plotoptions key of its chart
     * type. For most types a datalabels map turns labels on, and then its show flag, fontColor and
     * fontSize refine them; without that map, labels stay off. Types without a branch, such as
     * Donut, are left unchanged.
     */
    fun setDataSetOptions(
        set: DataSet,
        chartType: DashboardsChartType,
        isPreview: Boolean,
        plotOptionsData: Map<String, Any?>
    ) {
        when (chartType) {
            DashboardsChartType.Line,
            DashboardsChartType.SmoothLine,
            DashboardsChartType.SmoothArea, DashboardsChartType.Area,
            DashboardsChartType.StackedArea, DashboardsChartType.AreaRange
            -> {
                var dataSetOption: LineDataSetOption = LineDataSetOption()
                // Area, smooth area and stacked area read "area"; area range reads "arearange";
                // line and smooth line read "line". Every area key switches to an
                // AreaRadarDataSetOption.
                val key: String = if (chartType == DashboardsChartType.Area
                    || chartType == DashboardsChartType.SmoothArea
                    || chartType == DashboardsChartType.StackedArea
                ) {
                    dataSetOption = AreaRadarDataSetOption()
                    "area"
                } else if (chartType == DashboardsChartType.AreaRange) {
                    dataSetOption = AreaRadarDataSetOption()
                    "arearange"
                } else {
                    "line"
                }
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData[key] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val modeStr: String? = curKeyData["mode"] as? String
                    modeStr?.let {
                        // "cardinal" gives a monotone curve, both step modes give the same STEPPED
                        // mode, and any other text gives LINEAR. Without a mode, the option keeps
                        // its default.
                        dataSetOption.mode = when (modeStr) {
                            "cardinal" -> LineDataSetOption.Mode.MONOTONE
                            "stepBefore" -> LineDataSetOption.Mode.STEPPED
                            "stepAfter" -> LineDataSetOption.Mode.STEPPED
                            else -> LineDataSetOption.Mode.LINEAR
                        }
                    }
                }

                // Markers start as filled circles in the data set colour, sized through getPx(3f)
                // with a stroke of getPx(2f) truncated to Int. The marker settings below can
                // change them.
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.fillAlpha = 1.0
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.size.width = (getPx(3f))
                dataSetOption.shapeProperties.size.height = (getPx(3f))
                dataSetOption.shapeProperties.strokeWidth = getPx(2f).toInt()


                // Area types always draw the filled region.
                if (dataSetOption is AreaRadarDataSetOption) {
                    (dataSetOption as AreaRadarDataSetOption).drawFilled = true
                }

                set.dataSetOption = dataSetOption

                // Labels are off by default. A datalabels map switches them on even without a show
                // key, and show, when present, sets the final value. The same pattern repeats in
                // most branches below.
                set.drawValuesEnabled = false
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            // fontSize of any type is read through the toFloat extension, so 12
                            // and "12" both give 12f.
                            set.valueTextSize = fontSize.toFloat
                        }
                    }

                    // fillOpacity applies only to area options and is ignored for plain lines.
                    val fillOpacity = curKeyData["fillOpacity"]
                    fillOpacity?.let { fillOpacity ->
                        (dataSetOption as? AreaRadarDataSetOption)?.let { areaRadarOption ->
                            areaRadarOption.areaFillAlpha = fillOpacity.toDouble
                        }
                    }

                    // strokeWidth goes through the toFloat extension, then getPx, then truncation
                    // to Int.
                    val strokeWidth = curKeyData["strokeWidth"]
                    strokeWidth?.let { strokeWidth ->
                        dataSetOption.lineWidth = getPx(strokeWidth.toFloat).toInt()
                    }

                    val marker: MutableMap<String, Any?>? =
                        curKeyData["marker"] as? MutableMap<String, Any?>
                    // With a marker map, enabled sets whether markers are drawn, and the colours
                    // and stroke width replace the defaults.
                    marker?.let {
                        val markerEnabled: Boolean? = marker["enabled"] as? Boolean
                        markerEnabled?.let {
                            dataSetOption.drawShapeEnabled = markerEnabled
                        }

                        val outerFillColor: String? = marker["outerFillColor"] as? String
                        outerFillColor?.let {
                            dataSetOption.shapeProperties.strokeColor = ChartUtils.parseColor(outerFillColor) as RgbColor
                        }

                        val outerStrokeWidth = marker["outerStrokeWidth"]
                        outerStrokeWidth?.let {
                            dataSetOption.shapeProperties.strokeWidth = outerStrokeWidth.toInt
                        }
                        val innerFillColor: String? = marker["innerFillColor"] as? String
                        innerFillColor?.let {
                            dataSetOption.shapeProperties.fillColor = ChartUtils.parseColor(innerFillColor) as RgbColor
                        }
                        // A missing innerFillColor turns markers off even when enabled was true.
                        if (innerFillColor == null) {
                            dataSetOption.drawShapeEnabled = false
                        }
                    } ?: kotlin.run {
                        // No marker map at all also turns markers off. This run block executes
                        // only when marker is null, because the let block above ends in an if
                        // statement and so never returns null.
                        dataSetOption.drawShapeEnabled = false
                    }
                }
            }


            // Scatter points are circles with a white fill outlined in the data set colour, sized
            // through getPx(7f). Labels follow the "scatter" datalabels settings.
            DashboardsChartType.Scatter -> {
                set.drawValuesEnabled = false

                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["scatter"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }

                val dataSetOption = ScatterDataSetOption()
                dataSetOption.shapeProperties.fillColor = Colors.white
                dataSetOption.shapeProperties.fillAlpha = 1.0
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.size.width = (getPx(7f))
                dataSetOption.shapeProperties.size.height = (getPx(7f))
                dataSetOption.shapeProperties.strokeWidth = getPx(2f).toInt()

                set.dataSetOption = dataSetOption
            }

            // Packed bubbles are filled at 0.2 alpha with a full-alpha outline in the data set
            // colour. Their labels stay as the caller left them unless a "packedbubble" datalabels
            // map exists, which resets them to off before show is applied.
            DashboardsChartType.PackedBubble -> {
                val dataSetOption = PackedBubbleDataSetOption()
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.fillAlpha = 0.2
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.strokeWidth = getPx(1f).toInt()
                set.dataSetOption = dataSetOption

                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["packedbubble"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = false
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                    }
                }
            }

            // Sunburst data sets get a fresh option and the same label rule as packed bubbles.
            DashboardsChartType.SunBurst -> {
                set.dataSetOption = SunBurstDataSetOption()
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["sunburst"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = false
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                    }
                }
            }

            // Radar series are filled areas with a 0.2 alpha fill, lines of width 1, and circle
            // markers in the data set colour.
            DashboardsChartType.Web -> {
                val dataSetOption = AreaRadarDataSetOption()
                dataSetOption.lineWidth = 1
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.fillAlpha = 0.2
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.size.width = (getPx(3f))
                dataSetOption.shapeProperties.strokeWidth = getPx(2f).toInt()
                dataSetOption.drawFilled = true
                set.dataSetOption = dataSetOption

                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["web"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val modeStr: String? = curKeyData["mode"] as? String
                    modeStr?.let {
                        // Only "cardinalClosed" gives a monotone curve; any other mode gives
                        // LINEAR.
                        dataSetOption.mode =
                            if (modeStr == "cardinalClosed") LineDataSetOption.Mode.MONOTONE else LineDataSetOption.Mode.LINEAR
                    }

                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                    val fillOpacity = curKeyData["fillOpacity"]
                    // fillOpacity replaces the 0.2 fill alpha, so 0.5 gives 0.5.
                    fillOpacity?.let { fillOpacity ->
                        dataSetOption.areaFillAlpha = fillOpacity.toFloat.toDouble()
                    }
                }
            }

            // All bar variants share the "bar" key and only set value labels here. Bar sizing is
            // set in updatePlotOptions.
            DashboardsChartType.Bar,
            DashboardsChartType.HBar,
            DashboardsChartType.Grouped,
            DashboardsChartType.Stacked,
            DashboardsChartType.HStacked -> {
                set.drawValuesEnabled = false

                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["bar"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Marimekko uses its own key with the same label rule as bars.
            DashboardsChartType.MARIMEKKO -> {
                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["marimekko"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Bullet target markers start as LINE shapes, 90 by 1 in size. The bullet targetMarker
            // map refines stroke width, alphas, colours and dash pattern, and levelMarker.color
            // sets the band colours.
            DashboardsChartType.Bullet -> {
                val dataSetOption = BarDataSetOption()

                dataSetOption.targetMarkerProperties.size.width = 90f
                dataSetOption.targetMarkerProperties.size.height = 1f
                dataSetOption.targetMarkerProperties.type = MarkerShape.MarkerType.LINE

                var targetMarkerAny: MutableMap<String, Any?>? =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                // outerStrokeWidth goes through the toInt extension, so 2.0 gives 2.
                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: Any? = targetMarker["outerStrokeWidth"]
                    valueFromMarker?.let {
                        dataSetOption.targetMarkerProperties.strokeWidth = valueFromMarker.toInt
                    }
                }

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                // Fill opacity falls back to fully opaque when not configured
                val fillOpacity: Float = targetMarkerAny?.get("outerFillOpacity")?.toFloat ?: 1f
                // outerFillOpacity 0.4 gives a fill alpha of 0.4. The same key sets the stroke
                // alpha next.
                dataSetOption.targetMarkerProperties.fillAlpha = fillOpacity.toDouble()

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                // The stroke alpha reuses outerFillOpacity rather than a separate key, and it
                // stays at its default when that key is missing.
                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: Any? = targetMarker["outerFillOpacity"]
                    valueFromMarker?.let {
                        dataSetOption.targetMarkerProperties.strokeAlpha = valueFromMarker.toFloat.toDouble()
                    }
                }

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: String? = targetMarker["outerStrokeColor"] as? String
                    valueFromMarker?.let {
                        dataSetOption.targetMarkerProperties.strokeColor = ChartUtils.parseColor(valueFromMarker) as RgbColor
                    }
                }

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: String? = targetMarker["outerFillColor"] as? String
                    valueFromMarker?.let {
                        dataSetOption.targetMarkerProperties.fillColor = ChartUtils.parseColor(valueFromMarker) as RgbColor
                    }
                }

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

                // dashStyle is taken only as a list. It becomes one DashEffectValues built with 0f
                // as its second argument.
                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: ArrayList<Float>? = targetMarker["dashStyle"] as? ArrayList<Float>
                    valueFromMarker?.let {
                        val dashEffectValue = DashEffectValues(valueFromMarker, 0f)
                        dataSetOption.targetMarkerProperties.dashEffectValues = mutableListOf(dashEffectValue)
                    }
                }

                val levelMarkerAny: MutableMap<String, Any?>? =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("levelMarker") as? MutableMap<String, Any?>

                // Band colours come from levelMarker.color when it is a list of strings; otherwise
                // they are the six bulletColor shades.
                val levelMarkerColors: ArrayList<String>? = levelMarkerAny?.get("color") as? ArrayList<String>

                val _colors: List<Color?> = levelMarkerColors?.map {
                    ChartUtils.parseColor(it)
                } ?: bulletColor()
                dataSetOption.levelMarkerColors = _colors as MutableList<Color>

                set.dataSetOption = dataSetOption
                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["bullet"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Heat maps read "heatmap" for both the plain and the size variant.
            DashboardsChartType.HeatMap, DashboardsChartType.HeatMapSize -> {
                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["heatmap"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Only Pie is handled here; Donut and HalfDonut fall to the else branch. Pie resets
            // labels to off only when a "pie" map exists; without one, the caller's setting stays.
            DashboardsChartType.Pie -> {
                var curKeyData: MutableMap<String, Any?>? = plotOptionsData["pie"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    set.drawValuesEnabled = false

                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Dial and full dial read "dial" and follow the usual datalabels rule.
            DashboardsChartType.Dial, DashboardsChartType.FullDial -> {
                set.drawValuesEnabled = false

                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["dial"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Bubbles use a 0.2 alpha fill with a full-alpha outline whose width is getPx(0.5f)
            // truncated to Int.
            DashboardsChartType.Bubble -> {
                val dataSetOption = BubbleDataSetOption()
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.fillAlpha = 0.2
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.strokeWidth = getPx(0.5f).toInt()
                set.dataSetOption = dataSetOption

                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["bubble"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Word clouds get no data set option and no label changes here.
            DashboardsChartType.WordCloud -> {}
            DashboardsChartType.BoxPlot, DashboardsChartType.BarRange -> {
                // Box plots and bar ranges share this rule but read different keys.
                val key: String = if (chartType == DashboardsChartType.BarRange) "barrange" else "boxplot"

                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData[key] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true

                        // stackLabels.show is applied first and the outer show next, so with both
                        // present the outer show wins.
                        val stackLabelsData: Map<String, Any?>? =
                            curDataLabelsKeyData["stackLabels"] as? Map<String, Any?>
                        stackLabelsData?.let {
                            val show: Boolean? = stackLabelsData["show"] as? Boolean
                            show?.let {
                                set.drawValuesEnabled = show
                            }
                        }

                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Bubble pie labels reset to off only when datalabels exists. innerLabel.show is
            // applied after show and wins.
            DashboardsChartType.BubblePie -> {
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["bubblepie"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = false
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }

                        val innerLabelKeyData: MutableMap<String, Any?>? =
                            curDataLabelsKeyData["innerLabel"] as? MutableMap<String, Any?>
                        innerLabelKeyData?.let {
                            val innerShow: Boolean? = innerLabelKeyData["show"] as? Boolean
                            innerShow?.let {
                                set.drawValuesEnabled = innerShow
                            }
                        }
                    }
                }
            }

            // Waterfall colours for rising, falling and cascade bars come from their category
            // maps. The option is attached only when a "waterfall" map exists; without one, the
            // data set keeps any earlier option.
            DashboardsChartType.WATER_FALL -> {
                set.drawValuesEnabled = false
                val dataSetOption = WaterfallDataSetOption()
                var curKeyData: MutableMap<String, Any?>? = plotOptionsData["waterfall"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val risingCategories: Map<String, Any?>? =
                        curKeyData["risingCategories"] as? Map<String, Any?>
                    risingCategories?.let {
                        val color: String? = risingCategories["color"] as? String
                        color?.let {
                            dataSetOption.risingCategoriesColor = ChartUtils.parseColor(color) as RgbColor
                        }
                    }

                    val fallingCategories: Map<String, Any?>? =
                        curKeyData["fallingCategories"] as? Map<String, Any?>
                    fallingCategories?.let {
                        val color: String? = fallingCategories["color"] as? String
                        color?.let {
                            dataSetOption.fallingCategoriesColor = ChartUtils.parseColor(color) as RgbColor
                        }
                    }

                    // Falls back to the "cascadedCategories" key when no cascade color was applied
                    val cascadeCategories: Map<String, Any?>? =
                        curKeyData["cascadeCategories"] as? Map<String, Any?>
                    cascadeCategories?.let {
                        val color: String? = cascadeCategories["color"] as? String
                        color?.let {
                            dataSetOption.cascadeCategoriesColor = ChartUtils.parseColor(color) as RgbColor
                        }
                    } ?: run {
                        val cascadedCategories: Map<String, Any?>? =
                            curKeyData["cascadedCategories"] as? Map<String, Any?>
                        cascadedCategories?.let {
                            val color: String? = cascadedCategories["color"] as? String
                            color?.let {
                                dataSetOption.cascadeCategoriesColor = ChartUtils.parseColor(color) as RgbColor
                            }
                        }
                    }

                    set.dataSetOption = dataSetOption

                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true

                        val stackLabelData: Map<String, Any?>? =
                            curDataLabelsKeyData["stackLabels"] as? Map<String, Any?>
                        stackLabelData?.let {
                            val stackLabelShow: Boolean? = stackLabelData["show"] as? Boolean
                            stackLabelShow?.let {
                                set.drawValuesEnabled = stackLabelShow
                            }
                        }

                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Funnel labels start at size 4 and off. A fontSize in datalabels replaces the 4.
            DashboardsChartType.Funnel -> {
                set.valueTextSize = 4f
                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["funnel"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Sankey reads "sankey" and follows the usual label rule.
            DashboardsChartType.Sankey -> {
                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["sankey"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                        val fontColor: String? = curDataLabelsKeyData["fontColor"] as? String
                        fontColor?.let {
                            set.valueTextColor = ChartUtils.parseColor(fontColor)
                        }

                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }
                }
            }

            // Geo heat maps, None and all unlisted types get no styling here.
            DashboardsChartType.GeoHeatMap, DashboardsChartType.None -> {}
            else -> {}
        }
    }

    /**
     * Maps report chart types to library chart types. Several report types share one: every bar
     * variant and Bullet give BAR, and Pie, Donut and HalfDonut give PIE. Any type not listed,
     * such as MARIMEKKO, becomes LINE.
     */
    private fun getNChartType(chartType: DashboardsChartType): ChartType {
        return when (chartType) {
            DashboardsChartType.Dial, DashboardsChartType.FullDial -> ChartType.DIAL
            DashboardsChartType.Web -> ChartType.RADAR
            DashboardsChartType.PackedBubble -> ChartType.PACKED_BUBBLE
            DashboardsChartType.SunBurst -> ChartType.SUNBURST
            DashboardsChartType.Pie,
            DashboardsChartType.Donut,
            DashboardsChartType.HalfDonut -> ChartType.PIE
            DashboardsChartType.Bar,
            DashboardsChartType.HBar,
            DashboardsChartType.Grouped,
            DashboardsChartType.Stacked,
            DashboardsChartType.HStacked,
            DashboardsChartType.Bullet,
            DashboardsChartType.HGrouped -> ChartType.BAR
            DashboardsChartType.WATER_FALL -> ChartType.WATERFALL
            DashboardsChartType.BoxPlot -> ChartType.BOXPLOT
            DashboardsChartType.BarRange -> ChartType.BAR_RANGE
            DashboardsChartType.HeatMap, DashboardsChartType.HeatMapSize -> ChartType.HEAT_MAP
            DashboardsChartType.Funnel -> ChartType.FUNNEL
            DashboardsChartType.Line, DashboardsChartType.SmoothLine -> ChartType.LINE
            DashboardsChartType.Area,
            DashboardsChartType.SmoothArea,
            DashboardsChartType.StackedArea -> ChartType.AREA
            DashboardsChartType.AreaRange -> ChartType.AREA_RANGE
            DashboardsChartType.Scatter -> ChartType.SCATTER
            DashboardsChartType.Bubble -> ChartType.BUBBLE
            DashboardsChartType.BubblePie -> ChartType.BUBBLE_PIE
            DashboardsChartType.Sankey -> ChartType.SANKEY
            DashboardsChartType.WordCloud -> ChartType.WORD_CLOUD
            DashboardsChartType.GeoHeatMap -> ChartType.GEO_HEATMAP
            else -> ChartType.LINE
        }
    }


/**
 * Report helper functions, including applying the plot options read from the
 * report data to the configured plot options of each chart type.
 */

    fun updatePlotOptions(
        chartConfig: ZChartConfig,
        chartData: ChartData,
        chartType: DashboardsChartType,
        comboTypes: List<DashboardsChartType>,
        plotOptionsData: Map<String, Any?>,
        isContinuosLegend: Boolean,
    ) {
        // Walks only the chart types that already have a plot option in the config and tunes each
        // one from its plotoptions key. Types that appear in the JSON but are missing from the
        // config are not created. The continue statements skip a type whose option has an
        // unexpected class, while the dial branch returns and so ends the whole walk.
        for (type in chartConfig.plotConfig.plotOptions.keys) {
            when (type) {
                // Box plot and bar range options must be BarRangePlotOption. A box plot option
                // that is not also a BoxPlotOptions throws ClassCastException at the cast below.
                ChartType.BOXPLOT, ChartType.BAR_RANGE -> {
                    chartConfig.plotConfig.plotOptions[type]?.let { plotOption ->
                        if (plotOption is BarRangePlotOption) {
                            val plotName = if (type == ChartType.BAR_RANGE) "barrange" else "boxplot"
                            val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                            if (plotOptionData != null) {
                                // padding splits each slot between gap and bar: 0.3 gives
                                // fBarSpace 0.3 and fBarWidth 0.7.
                                plotOptionData["padding"]?.let { value ->
                                    plotOption.fBarSpace = value.toFloat
                                    plotOption.fBarWidth = 1 - value.toFloat
                                }
                                plotOptionData["barMaxWidPx"]?.let { value ->
                                    plotOption.barMaxWidPx = value.toFloat
                                }
                                plotOptionData["barMinWidPx"]?.let { value ->
                                    plotOption.barMinWidPx = value.toFloat
                                }
                                // Group and bar spacing default to 10 and 20 when missing,
                                // replacing any earlier values. The maximum and minimum widths
                                // change only when given.
                                plotOption.groupSpacePx = plotOptionData["groupSpacePx"]?.toFloat ?: 10f
                                plotOption.barSpacePx = plotOptionData["barSpacePx"]?.toFloat ?: 20f

                                val isStacked = plotOptionData["stacked"] as? Map<String, Any>
                                (isStacked?.get("enabled") as? Boolean)?.let {
                                    plotOption.stack = it
                                }

                                // Range options read whiskers from values index 3, and colour from
                                // index 5 when the legend is continuous. Box plots then move the
                                // median to index 3 and the whiskers to index 4.
                                plotOption.whiskersDataIndex = 3
                                if(isContinuosLegend)
                                    plotOption.colourIndex = 5

                                // Whisker values are hidden unless datalabels.show is true, and
                                // box plot medians follow the same flag.
                                plotOption.drawWhiskersValueEnabled = false
                                (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                                    (labels["show"] as? Boolean)?.let {
                                        plotOption.drawWhiskersValueEnabled = it
                                    }
                                }
                                // Box plots also take median colour, visibility and stroke width
                                // (as an Int) from the median map.
                                if (type == ChartType.BOXPLOT) {
                                    (plotOption as BoxPlotOptions).apply {

                                        medianDataIndex = 3
                                        whiskersDataIndex = 4
                                        drawMedianValueEnabled = false
                                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                                            (labels["show"] as? Boolean)?.let {
                                                drawMedianValueEnabled = it
                                            }
                                        }
                                        (plotOptionData["median"] as? Map<String, Any>)?.let { median ->
                                            (median["color"] as? String)?.let { mediancolour ->
                                                medianColor = ChartUtils.parseColor(mediancolour)
                                            }
                                            (median["enabled"] as? Boolean)?.let {
                                                medianEnabled = it
                                            }
                                            (median["strokeWidth"] as? Int)?.let { it->
                                                medianStrokeWidth = it
                                            }
                                        }
                                    }

                                }

                                (plotOptionData["whiskers"] as? Map<String, Any>)?.let { wishers ->
                                    (wishers["color"] as? String)?.let {
                                        plotOption.whiskersColor = ChartUtils.parseColor(it)
                                    }
                                    (wishers["enabled"] as? Boolean)?.let {
                                        plotOption.whiskersEnabled = it
                                    }
                                    (wishers["strokeWidth"] as? Int)?.let {
                                        plotOption.whiskersStrokeWidth = it
                                    }
                                    (wishers["showOn"] as? String)?.let {
                                        // showOn "edges" gives EDGES, and any other text gives
                                        // OVERLAY.
                                        plotOption.whiskerShowOn = if (it == "edges") BarRangePlotOption.ShowType.EDGES else BarRangePlotOption.ShowType.OVERLAY
                                    }
                                    (wishers["size"] as? String)?.let {
                                        // size is a percent string: "40%" gives 0.4, and text
                                        // without a number throws NumberFormatException.
                                        plotOption.whiskersBandWidth = it.removeSuffix("%").toFloat() / 100f
                                    }

                                }

                            }
                        }
                    }
                }
                // Sankey reads node size from values index 2. Node padding, width and fill
                // opacity, and link opacity, come from the "sankey" map.
                ChartType.SANKEY -> {
                    (chartConfig.plotConfig.plotOptions[type] as? SankeyPlotOption)?.let { plotOption ->
                        plotOption.sizeIndex = 2
                        val plotName = "sankey"
                        val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            (plotOptionData["align"] as? SankeyPlotOption.NodeAlignOption)?.let {
                                plotOption.alignOption = it
                            }
                            (plotOptionData["node"] as? MutableMap<String, Any>)?.let { node ->
                                val padding = node["padding"] as? Int
                                padding?.let {
                                    plotOption.nodePaddingInDp = it
                                }

                                (node["width"] as? Int)?.let {
                                    // A node width sets both the minimum and the maximum, so every
                                    // node gets that width.
                                    plotOption.minNodeWidthInPx = it
                                    plotOption.maxNodeWidthInPx = it
                                }
                                (node["fillOpacity"] as? Double)?.let {
                                    // Opacities count only as Double values, so an opacity of 1
                                    // written as an integer is ignored.
                                    plotOption.nodeOpacity = it
                                }

                            }
                            (plotOptionData["link"] as? MutableMap<String, Any>)?.let { node ->
                                (node["fillOpacity"] as? Double)?.let {
                                    plotOption.linkOpacity = it
                                }

                            }
                        }
                    }
                }
                // Sunburst reads "sunburst". An innerLabel.show flag switches value labels on
                // every sunburst data set, and only when that flag is missing does showAs choose
                // which value is shown.
                ChartType.SUNBURST -> {
                    (chartConfig.plotConfig.plotOptions[type] as? SunBurstPlotOption)?.let { plotOption ->
                        val plotName = "sunburst"
                        val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            println("Sunburst plot data $plotOptionData")
                            (plotOptionData["datalabels"] as? Map<String, Any>)?.let { labels ->
                                ((labels["innerLabel"] as? Map<String, Any>)?.get("show") as? Boolean)?.let { show ->
                                    chartData.getDataSetByType(ChartType.SUNBURST).forEach { set ->
                                        set.drawValuesEnabled = show
                                    }
                                } ?:  run {
                                    (labels["showAs"] as? String)?.let {
                                        // "percent", "splitPercent" and "x" map to their modes;
                                        // any other showAs gives Y.
                                        plotOption.showValue = when (it) {
                                            "percent" -> SunBurstPlotOption.ValueType.PERCENT
                                            "splitPercent" -> SunBurstPlotOption.ValueType.SPLITPERCENT
                                            "x" -> SunBurstPlotOption.ValueType.X
                                            else -> SunBurstPlotOption.ValueType.Y
                                        }
                                    }
                                }
                            }
                            (plotOptionData["colorScheme"] as? String)?.let {
                                // colorScheme "solid", "shades" and "tints" map to fill modes, and
                                // anything else gives SOLID.
                                plotOption.fillColorMode = when (it) {
                                    "solid" -> SunBurstPlotOption.FillColorMode.SOLID
                                    "shades" -> SunBurstPlotOption.FillColorMode.SHADE
                                    "tints" -> SunBurstPlotOption.FillColorMode.TINT
                                    else -> SunBurstPlotOption.FillColorMode.SOLID
                                }
                            }
                            (plotOptionData["strokeColor"] as? String)?.let {
                                plotOption.strokeColor = ChartUtils.parseColor(it) as RgbColor
                            }
                            (plotOptionData["strokeWidth"])?.let {
                                plotOption.strokeWidth = it.toFloat
                            }
                            (plotOptionData["childrenColors"] as? java.util.ArrayList<String>)?.let {
                                val colors = mutableListOf<Color>()

                                it.forEach {
                                    colors.add(ChartUtils.parseColor(it))
                                }
                                plotOption.childrenColors = colors
                            }
                            (plotOptionData["innerRadius"] as? String)?.let {
                                // innerRadius "40%" gives 0.4. The result is capped at 0.95, so
                                // "120%" gives 0.95.
                                plotOption.innerRadiusPercent = min(0.95f,it.removeSuffix("%").toFloat()/100f)
                            }
                            (plotOptionData["padding"] as? Int)?.let {
                                // Integer padding goes through getPx and is then divided by 100.
                                plotOption.innerCirclesPadding = it.toFloat().getPx()/100f
                            }
                        }
                    }
                }
                // Waterfall bars read "waterfall". padding splits gap and bar width as for range
                // bars, and stacked.showAs "percent" turns on percent stacking while any other
                // showAs turns it off.
                ChartType.WATERFALL -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? WaterfallPlotOption) ?: continue
                    val plotOptionsName = "waterfall"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {

                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        plotOptionData["padding"]?.let { value ->
                            plotOption.fBarSpace = value.toFloat
                            plotOption.fBarWidth = 1 - value.toFloat
                        }

                        (plotOptionData["stacked"] as? Map<String, Any?>)?.let { stacked ->
                            (stacked["showAs"] as? String)?.let {
                                if (it == "percent")
                                    plotOption.percentStack = true
                                else
                                    plotOption.percentStack = false
                            }
                        }


                        // Segment, group and bar spacing fall back to 3, 10 and 20, and
                        // showStackSum to false, whenever the map exists, replacing earlier
                        // values.
                        plotOptionData.run {
                            get("barMaxWidPx")?.let { plotOption.barMaxWidPx = it.toFloat }
                            get("barMinWidPx")?.let { plotOption.barMinWidPx = it.toFloat }
                            plotOption.segmentSpacePx = get("segmentSpacePx")?.toFloat ?: 3f
                            plotOption.groupSpacePx = get("groupSpacePx")?.toFloat ?: 10f
                            plotOption.barSpacePx = get("barSpacePx")?.toFloat ?: 20f
                            plotOption.showStackSumValue = get("showStackSum") as? Boolean ?: false
                        }


                        ((plotOptionData["stacked"] as? Map<String, Any>)?.get("enabled") as? Boolean)?.let { plotOption.stack = it }
                        (plotOptionData["cascadeCategories"] as? Map<String, Any>)?.let {
                            (it["dataindex"] as? Int)?.let {
                                // An integer dataindex in cascadeCategories sets the cascade flag
                                // index to 3. cascadedCategories is read only when
                                // cascadeCategories is missing or has no integer dataindex.
                                plotOption.cascadeCategoriesDataIndex = 3
                            }
                        }
                            ?: (plotOptionData["cascadedCategories"] as? Map<String, Any>)?.let {
                                if (it["dataindex"] as? Int != null)
                                    plotOption.cascadeCategoriesDataIndex = 3
                            }
                        // Connector enabled, stroke width (as an Int) and stroke colour each apply
                        // only when present.
                        plotOptionData["connector"]?.let { connector ->
                            (connector as? Map<String, Any>)?.let {
                                (it["enabled"] as? Boolean)?.let { enabled ->
                                    plotOption.connectorLineEnabled = enabled
                                }
                                (it["strokeWidth"] as? Int)?.let { width ->
                                    plotOption.connectorLineStrokeWidth = width
                                }
                                (it["strokeColor"] as? String)?.let { colorString ->
                                    plotOption.connectorLineColor = ChartUtils.parseColor(colorString) as RgbColor
                                }
                            }
                        }

                        (plotOptionData["datalabels"] as? Map<String, Any>)?.let { labels ->
                            (labels["stackLabels"] as? Map<String, Any>)?.apply {
                                (get("show") as? Boolean)?.let {
                                    // stackLabels.show is read last, so it overrides showStackSum.
                                    plotOption.showStackSumValue = it
                                }
                            }
                        }
                    }
                }
                // Line and area options stack when the chart is StackedArea. A
                // line.stacked.enabled flag then decides, and area.stacked.enabled is read only
                // when the line flag is absent.
                ChartType.LINE, ChartType.AREA -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? LinePlotOption) ?: continue
                    if (chartType == DashboardsChartType.StackedArea)
                        plotOption.stack = true

                    var checked = false
                    val plotOptionsName = "line"
                    (plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>)?.let { map ->
                        (map["stacked"] as? Map<String, Any?>)?.let {
                            (it["enabled"] as? Boolean)?.let {
                                plotOption.stack = it
                                checked = true
                            }
                        }
                    }
                    if(!checked) {
                        val plotOptionsName1 = "area"
                        (plotOptionsData[plotOptionsName1] as? MutableMap<String, Any?>)?.let {
                            (it["stacked"] as? Map<String, Any?>)?.let {
                                (it["enabled"] as? Boolean)?.let {
                                    plotOption.stack = it
                                }
                            }
                        }
                    }
                }
                // Bar options first get fixed sizes (max 90, min 60, segment 3, group 10, bar 20),
                // and then the bullet or bar JSON refines them.
                ChartType.BAR -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? BarPlotOptions)
                        ?: continue

                    plotOption.barMaxWidPx = 90f
                    plotOption.barMinWidPx = 60f
                    plotOption.segmentSpacePx = 3f
                    plotOption.groupSpacePx = 10f
                    plotOption.barSpacePx = 20f

                    if(chartType.isBullet()) {
                        val plotOptionsName = "bullet"
                        val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isEmpty()) {
                                }
                            }

                            // levelMarker.maxBandWidth sets the band width, which defaults to 100.
                            // Bars take 70 percent and spacing 30 percent of it, so 100 gives bars
                            // 70 and spacing 30, unless bandWidth sets the bar width directly.
                            val levelMarkerWidthPixel = (plotOptionData["levelMarker"] as? Map<String, Any?>)?.get("maxBandWidth")?.run {
                                toFloat
                            } ?: 100f
                            plotOption.levelMarkerWidthPixel = levelMarkerWidthPixel
                            plotOption.barMaxWidPx = plotOption.levelMarkerWidthPixel*0.7f
                            plotOption.barMinWidPx = plotOption.levelMarkerWidthPixel*0.7f
                            plotOption.barMaxWidPx = plotOptionData["bandWidth"]?.toFloat ?: (plotOption.levelMarkerWidthPixel*0.7f)
                            plotOption.barMinWidPx = plotOptionData["bandWidth"]?.toFloat ?: (plotOption.levelMarkerWidthPixel*0.7f)
                            plotOption.barSpacePx = plotOption.levelMarkerWidthPixel*0.3f

                            val strictBandWidth = plotOptionData["strictBandWidth"] as? Boolean ?: run {
                                val dataSet = chartData.dataSets.get(0)
                                dataSet?.values?.size
                            }
                            plotOption.restrictViewPortToLevelMarkerWidth = strictBandWidth == 1

                            // Bullet level ranges and targets are read from values indices 2 and
                            // 3.
                            plotOption.levelMarkerDataIndex = 2
                            plotOption.targetMarkerDataIndex = 3

                        }

                    } else {
                        val plotOptionsName = "bar"
                        val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            plotOptionData.run {

                                (plotOptionData["datalabels"] as? Map<String, Any?>)?.let { labels ->
                                    (labels["labelPos"] as? String)?.let {
                                        // "top", "middle" and "bottom" set the label position;
                                        // anything else gives TOP.
                                        plotOption.labelPosition = when (it) {
                                            "top" -> BarPlotOptions.LabelPosition.TOP
                                            "middle" -> BarPlotOptions.LabelPosition.CENTER
                                            "bottom" -> BarPlotOptions.LabelPosition.BOTTOM
                                            else -> BarPlotOptions.LabelPosition.TOP
                                        }
                                    }
                                    (labels["textOverlap"] as? String)?.let {
                                        // textOverlap sets how the whole chart handles overlapping
                                        // labels: "hidden" skips them, "adjust" aligns them, and
                                        // "visible" or anything else shows all of them.
                                        chartConfig.dataLabelRenderingMode = when (it) {
                                            "visible" -> ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                                            "hidden" -> ZChartConfig.DataLabelRenderingMode.SKIP
                                            "adjust" -> ZChartConfig.DataLabelRenderingMode.ALIGN
                                            else -> ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                                        }
                                    }
                                }

                                (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                    if (gradients.isEmpty()) {
                                    }
                                }
                                plotOptionData["padding"]?.let { value ->
                                    plotOption.fBarSpace = value.toFloat
                                    plotOption.fBarWidth = 1 - value.toFloat
                                }

                                (plotOptionData["stacked"] as? Map<String, Any?>)?.let { stacked ->
                                    (stacked["showAs"] as? String)?.let {
                                        if (it == "percent")
                                            plotOption.percentStack = true
                                        else
                                            plotOption.percentStack = false
                                    }
                                }

                                // When the bar map exists these defaults are applied again, so a
                                // missing key resets the value to 90, 60, 3, 10 or 20.
                                plotOption.barMaxWidPx = get("barMaxWidPx")?.toFloat ?: 90f
                                plotOption.barMinWidPx = get("barMinWidPx")?.toFloat ?: 60f
                                plotOption.segmentSpacePx = get("segmentSpacePx")?.toFloat ?: 3f
                                plotOption.groupSpacePx = get("groupSpacePx")?.toFloat ?: 10f
                                plotOption.barSpacePx = get("barSpacePx")?.toFloat ?: 20f
                                plotOption.showStackSumValue = get("showStackSum") as? Boolean ?: false
                            }
                        }

                        // Stacking is decided by the chart type and the combo series types only.
                        plotOption.stack = 
                            chartType.isStacked() || comboTypes.contains(DashboardsChartType.Stacked) || comboTypes.contains(
                                DashboardsChartType.HStacked
                            )
                        // Continuous legends read bar colour from values index 3; otherwise the
                        // option keeps its current index.
                        plotOption.colourIndex = if (chartConfig.plotConfig.legendData.continuousLegend) 3 else plotOption.colourIndex
                    }
                }
                // Pie options turn off entry labels, then read the "pie" map for polar angles,
                // centre text, label placement, rings and strokes.
                ChartType.PIE -> {
                    val pieOptions = (chartConfig.plotConfig.plotOptions[type] as? PiePlotOptions) ?: continue
                    pieOptions.drawEntryLabels = false
                    val plotOptionsName = "pie"

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let { map ->

                        (map["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        updatePolarChartPlotOptions(map, pieOptions, ChartType.PIE)
                        // Centre text is drawn when mCenterText is a string, and isDrawCenterText,
                        // read next, can override that either way.
                        val centerText: String?  = map["mCenterText"]  as? String
                        if(centerText != null) {
                            pieOptions.centerText = centerText
                            pieOptions.drawCenterText = true
                        } else {
                            pieOptions.drawCenterText = false
                        }
                        (map["isDrawCenterText"] as? Boolean)?.let {
                            pieOptions.drawCenterText = it
                        }
                        (map["centerTextColor"] as? String)?.let {
                            pieOptions.centerTextColor = ChartUtils.parseColor(it)
                        }
                        map["centerTextSizeInDp"]?.let {
                            pieOptions.centerTextSizeInDp = it.toFloat
                        }

                        (map["mCenterTextOffset"] as? MutableMap<String, Any?>)?.let { oo ->
                            var x = 0f
                            var y = 0f
                            oo["x"]?.let {
                                x = it.toFloat
                            }
                            oo["y"]?.let {
                                y = it.toFloat
                            }
                            // A missing x or y offset defaults to 0.
                            pieOptions.centerTextOffset = MPPointF.getInstance(x, y)
                        }

                        (map["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["type"] as? String)?.let {
                                // A datalabels type of "doubleside" puts both values outside the
                                // slices, and any other type leaves the positions unchanged.
                                // Having no type at all puts both inside.
                                if(it == "doubleside") {
                                    pieOptions.xValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                    pieOptions.yValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                }
                            } ?: run {
                                pieOptions.xValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                                pieOptions.yValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                            }

                            (labels["innerLabel"] as? MutableMap<String, Any>)?.let { innerLabels ->
                                (innerLabels["strokeColor"] as? String)?.let { colour ->
                                    pieOptions.valueLineColor = ChartUtils.parseColor(colour)
                                }
                                (innerLabels["strokeWidth"])?.let { width ->
                                    pieOptions.valueLineWidth = width.toFloat
                                }
                            }

                        }

                        (map["ringColor"] as? String)?.let { color ->
                            pieOptions.ringColor = ChartUtils.parseColor(color)
                        }

                        (map["innerRadius"] as? String)?.let { radius ->
                            val p = radius.removeSuffix("%").toFloat()/100f
                            // innerRadius "50%" gives 0.5. Without it, the inner ring and centre
                            // circle are switched off unless the flags below turn them back on.
                            pieOptions.innerRadiusPercent = p
                        } ?: run {
                            pieOptions.innerRingEnabled = false
                            pieOptions.centerCircleEnabled = false
                        }
                        (map["isInnerRingEnabled"] as? Boolean)?.let {
                            pieOptions.innerRingEnabled = it
                        }
                        (map["isCenterCircleEnabled"] as? Boolean)?.let {
                            pieOptions.centerCircleEnabled = it
                        }
                        (map["isOuterRingEnabled"] as? Boolean)?.let {
                            pieOptions.outerRingEnabled = it
                        } ?: run {
                            // The outer ring is on only when isOuterRingEnabled is true.
                            pieOptions.outerRingEnabled = false
                        }

                        map["strokeWidth"]?.let {
                            pieOptions.strokeWidth = it.toFloat
                        }
                        map["strokeColor"]?.let {
                            // strokeColor is parsed from the text of any value.
                            pieOptions.strokeColor = ChartUtils.parseColor(it.toString()) as RgbColor
                        }
                        map["strokeOpacity"]?.let {
                            pieOptions.strokeAlpha = it.toDouble
                        }
                    } ?: {
                        pieOptions.innerRingEnabled = false
                        pieOptions.centerCircleEnabled = false
                        pieOptions.outerRingEnabled = false
                    }
                }

                // Word clouds read rotation as a list of Int angles or as a single Int, paddings
                // as Int, and use colour index 3 for continuous legends.
                ChartType.WORD_CLOUD -> {
                    val wordCloudOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? WordCloudPlotOption) ?: continue
                    val plotOptionsName = "wordcloud"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {
                        plotOptionData.let {

                            (it["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isEmpty()) {
                                }
                            }
                            if ((it["rotation"] as? ArrayList<Int>) != null) {
                                wordCloudOptions.rotation = (it["rotation"] as? ArrayList<Int>)!!
                            } else  if ((it["rotation"] as? Int) != null) {
                                wordCloudOptions.rotation = (mutableListOf((it["rotation"] as? Int)!!))
                            }

                            (it["padding"] as? Int)?.let {
                                wordCloudOptions.interPaddingInDp = it
                            }
                            (it["outerPadding"] as? Int)?.let {
                                wordCloudOptions.outerPaddingInDp = it
                            }

                            if(isContinuosLegend)
                                wordCloudOptions.colourIndex = 3
                        }
                    }
                }

                // A dial option of another class returns from updatePlotOptions, so the types that
                // come after it in the map are not tuned.
                ChartType.DIAL -> {
                    val dialPlotOptions = (chartConfig.plotConfig.plotOptions[type] as? DialPlotOption) ?: return

                    val bulletColours = bulletColor()
                    val plotOptionsName = "dial"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {
                        plotOptionData.let {
                            (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isNotEmpty()) {
                                    (chartConfig.plotConfig.plotOptions[type] as? DialPlotOption)?.run {
                                    }
                                }
                            }

                            // Angles and inner radius come from updatePolarChartPlotOptions, which
                            // gives dials a start of 180 degrees and a sweep of 180 degrees when
                            // neither is set.
                            updatePolarChartPlotOptions(plotOptionData, dialPlotOptions, ChartType.DIAL)
                            (plotOptionData["targetMarker"] as? MutableMap<String, Any>)?.let {
                                (it["enabled"] as? Boolean)?.let {
                                    dialPlotOptions.targetValueEnabled = it
                                }
                            }
                            (plotOptionData["needle"] as? MutableMap<String, Any>)?.let {
                                (it["show"] as? Boolean)?.let {
                                    dialPlotOptions.needleEnabled = it
                                }
                            }
                            // Min and max labels show unless minmaxlabels.show is false.
                            dialPlotOptions.minMaxLabelEnabled = (plotOptionData["minmaxlabels"] as? MutableMap<String, Any>)?.let {
                                (it["show"] as? Boolean)
                            }?: true

                            (plotOptionData["minmaxlabels"] as? MutableMap<String, Any>)?.let {
                                (it["fontSize"])?.let {
                                    dialPlotOptions.minMaxTextSizeInDp = it.toFloat
                                }
                                (it["fontColor"] as? String)?.let {
                                    dialPlotOptions.minMaxTextColor = ChartUtils.parseColor(it)
                                }
                            }

                            (plotOptionData["levelMarker"] as? MutableMap<String, Any>)?.let {
                                (it["color"] as? java.util.ArrayList<String>)?.let {
                                    // A levelMarker color list sets the band colours directly.
                                    dialPlotOptions.levelMarkerColors = ChartUtils.parseColor(it)
                                } ?: run {
                                    //use default bullet colors
                                    val dataSet = chartData.dataSets.firstOrNull()
                                    val entry = dataSet?.getEntryForIndex(0)

                                    val values = entry?.values
                                    val reservedColours = (values as? ArrayList<Any>)?.getOrNull(2) as? java.util.ArrayList<String>

                                    if (reservedColours != null) {
                                        //create new list of colors as per reserved
                                        val index = (bulletColours.size - max(reservedColours.size, 1))
                                        // Without a colour list, bulletColor's six shades are cut
                                        // to the last n, where n is the size of the list at values
                                        // index 2 of the first entry. Three ranges give 6 - 3 = 3,
                                        // so the last three shades are used, and an empty list
                                        // keeps only the last shade.
                                        dialPlotOptions.levelMarkerColors = bulletColours.drop(index).toMutableList()
                                    } else {
                                        //level marker level colours
                                        dialPlotOptions.levelMarkerColors = bulletColours.toMutableList()
                                    }
                                }

                                ((it["innerPadding"] as? String))?.let {
                                    if(it.contains("%"))
                                        // Padding strings need a percent sign: "20%" gives 0.2,
                                        // and "20" is ignored.
                                        dialPlotOptions.dialInnerPaddingPercent = it.removeSuffix("%").toInt() / 100f
                                }

                                ((it["outerPadding"] as? String))?.let {
                                    if(it.contains("%"))
                                        dialPlotOptions.dialOuterPaddingPercent = it.removeSuffix("%").toInt() / 100f
                                }

                                (it["bandWidth"])?.run {
                                    // The level band width, with any percent sign removed, is
                                    // compared with the dial's own bandWidth (0 when missing). A
                                    // wider level band sets both paddings to -0.2, and any other
                                    // case sets them to 0.2, replacing the paddings read just
                                    // above.
                                    val bandWidth = if(this is String) this.removeSuffix("%") else this
                                    val vBand = bandWidth.toDouble
                                    val gWBand = plotOptionData["bandWidth"]?.let {
                                        if(it is String) {
                                            it.removeSuffix("%")
                                        } else {
                                            it
                                        }
                                    }?.toDouble ?: 0.0
                                    if(vBand > gWBand) {
                                        dialPlotOptions.dialInnerPaddingPercent = -0.2f
                                        dialPlotOptions.dialOuterPaddingPercent = -0.2f
                                    } else {
                                        dialPlotOptions.dialInnerPaddingPercent = 0.2f
                                        dialPlotOptions.dialOuterPaddingPercent = 0.2f
                                    }
                                }

                            }
                            (plotOptionData["isCurvedEdgeDial"] as? Boolean)?.let {
                                dialPlotOptions.curvedEdgeDial = it
                            }
                            (plotOptionData["levelMarkerSpace"])?.let {
                                // levelMarkerSpace goes through the toInt extension, so 4.0 gives
                                // 4.
                                dialPlotOptions.levelMarkerSpaceInPx = it.toInt
                            }
                        }
                    }

                    // The level ranges index is 2 when the first entry has at least three values,
                    // and -1 otherwise.
                    val dataSet = chartData.dataSets.firstOrNull()
                    dataSet?.getEntryForIndex(0)?.let {
                        val reserved = it.values.size >= 3
                        dialPlotOptions.levelMarkerDataIndex = if(reserved) 2 else -1
                    }

                    val dataSetTr = chartData.dataSets.firstOrNull()
                    dataSetTr?.getEntryForIndex(0)?.let {
                        // The target index is 3 only when the first entry has exactly five values,
                        // and -1 otherwise.
                        val reserved = it.values.size == 5
                        dialPlotOptions.targetMarkerDataIndex = if(reserved) 3 else -1
                    }

                    //custom colours
                    dialPlotOptions.needleShapeProperty.run {
                        // Needle and target shapes are fixed here: a blue needle drawn by
                        // NeedleMarker, and a target 150 wide with stroke 5 in one fixed RGB
                        // colour.
                        this.fillColor = Colors.blue
                        this.fillAlpha = 1.0
                        this.customMarkerRenderer = NeedleMarker()
                    }

                    dialPlotOptions.targetShapeProperty.run {
                        this.size.width = 150f
                        this.strokeWidth = 5
                        this.fillAlpha = 1.0
                        this.strokeColor = Colors.rgb(189, 0, 9, 1.0)
                        this.fillColor = Colors.rgb(189, 0, 9, 1.0)
                    }
                }

                // Scatter gets a fixed zoom restriction of 50.
                ChartType.SCATTER -> {
                    val scatterOptions = (chartConfig.plotConfig.plotOptions[type] as? ScatterPlotOption) ?: continue
                    val plotOptionsName = "scatter"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                    }

                    scatterOptions.maxWidthZoomRestrictionPixel = 50f
                }
                // Bubble sizes range from 26 to 100, zoom is restricted at 200, and bubble size is
                // read from values index 2. showLongDataLabels is the only JSON setting used.
                ChartType.BUBBLE -> {
                    val bubbleOptions = (chartConfig.plotConfig.plotOptions[type] as? BubblePlotOptions) ?: continue

                    val plotOptionsName = "bubble"
                    bubbleOptions.minimumShapeSizeInPixel = 26f
                    bubbleOptions.maximumShapeSizeInPixel = 100f
                    bubbleOptions.maxWidthZoomRestrictionPixel = 200f
                    bubbleOptions.sizeIndex = 2

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }
                    }
                }

                // Heat maps read colour from values index 3 and, for the size variant, size from
                // index 2.
                ChartType.HEAT_MAP -> {
                    val heatMapOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? HeatMapPlotOption) ?: continue

                    val plotOptionsName = "heatmap"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        (plotOptionData["padding"])?.let {
                            // With padding 3, a cell fills (15 - 3) / 15 = 0.8 of its slot.
                            // Padding 20 is capped at 14, which gives 1/15.
                            val size = 15f
                            // padding is capped at 14, so the bar size stays between 1/15 and 1
                            heatMapOptions.fBarSize = (size- min(it.toFloat, size-1f))/size
                        }
                    }
                    if (chartType == DashboardsChartType.HeatMapSize)
                        heatMapOptions.sizeIndex = 2

                    heatMapOptions.colourIndex = 3

                    heatMapOptions.maxWidthZoomRestrictionPixel = 100f
                }

                // Funnels take stroke settings, weighting, spacing, label mode and stem size from
                // "funnel".
                ChartType.FUNNEL -> {
                    val funnelPlotOption =
                        (chartConfig.plotConfig.plotOptions[type] as? FunnelPlotOption) ?: continue
                    val plotOptionsName = "funnel"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        (plotOptionData["strokeColor"] as? String)?.let {
                            funnelPlotOption.strokeColor = ChartUtils.parseColor(it)
                        }

                        (plotOptionData["strokeOpacity"] as? Number)?.let {
                            funnelPlotOption.strokeAlpha = it.toDouble()
                        }

                        (plotOptionData["strokeWidth"])?.let {
                            funnelPlotOption.strokeWidth = (it).toFloat
                        }

                        // "width" weights slices by width; "height", any other text, or no key
                        // gives Height.
                        funnelPlotOption.funnelType = (plotOptionData["weighted"] as? String)?.let {
                            when (it) {
                                "height" -> FunnelPlotOption.FunnelType.Height
                                "width" -> FunnelPlotOption.FunnelType.Width
                                else -> FunnelPlotOption.FunnelType.Height
                            }
                        } ?: FunnelPlotOption.FunnelType.Height

                        (plotOptionData["padding"])?.let {
                            // Spacing, slice height, outer padding and stem height go through
                            // getPx, while stem width is used as given.
                            funnelPlotOption.interSliceSpacing = it.toFloat.getPx()
                        }

                        (plotOptionData["autoInterSliceSpacing"] as? Boolean)?.let {
                            funnelPlotOption.autoInterSliceSpacing = it
                        }

                        ((plotOptionData["datalabels"]) as? Map<String, Any?>)?.let { labels ->
                            ((labels["innerLabel"] as? Map<String, Any?>)?.get("show") as? Boolean)?.let {
                                // innerLabel.show true shows percentages. false leaves the mode
                                // unchanged, but like true it stops showAs from being read.
                                if (it)
                                    funnelPlotOption.dataToShow = FunnelPlotOption.FunnelDataToShow.PERCENT
                            } ?: run {
                                (labels["showAs"] as? String)?.let {
                                    funnelPlotOption.dataToShow = when (it) {
                                        "x" -> FunnelPlotOption.FunnelDataToShow.X
                                        "y" -> FunnelPlotOption.FunnelDataToShow.Y
                                        else -> FunnelPlotOption.FunnelDataToShow.Y
                                    }
                                }
                            }
                        }

                        (plotOptionData["maxSliceHeight"])?.let {
                            funnelPlotOption.maxSliceHeight = it.toFloat.getPx()
                        }

                        (plotOptionData["outerPadding"])?.let {
                            funnelPlotOption.outerPadding = it.toFloat.getPx()
                        }
                        (plotOptionData["stemWidth"])?.let {
                            funnelPlotOption.stemWidth = it.toFloat
                        }
                        (plotOptionData["stemHeight"])?.let {
                            funnelPlotOption.stemHeight = it.toFloat.getPx()
                        }
                    }
                }

                // Bubble pie uses bubble sizing, reads size from values index 2 and the pie value
                // from index 3, and reads colour from index 4 for continuous legends.
                ChartType.BUBBLE_PIE -> {
                    val bubbleOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? BubblePiePlotOption) ?: continue

                    val plotOptionsName = "bubblepie"
                    bubbleOptions.minimumShapeSizeInPixel = 26f
                    bubbleOptions.maximumShapeSizeInPixel = 100f
                    bubbleOptions.maxWidthZoomRestrictionPixel = 200f
                    bubbleOptions.sizeIndex = 2
                    bubbleOptions.pieValIndex = 3
                    if(isContinuosLegend)
                        bubbleOptions.colourIndex = 4

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }

                        (plotOptionData["startAngle"] as? MutableMap<String, Any>)?.let { angle ->
                            (angle["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }

                        (plotOptionData["innerRadius"] as? String)?.let {
                            bubbleOptions.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100f
                        }

                        // startAngle is in radians and measured from 270 degrees: 0 gives 270, and
                        // 1.5708 gives 90 + 270 = 360, which wraps to 0. No startAngle gives 270.
                        bubbleOptions.rotationAngle = (plotOptionData["startAngle"])?.let {
                            val startAngle = it.toDouble
                            (((FRAD2DEG * startAngle).toInt() + 270) % 360)
                        } ?: 270

                        (plotOptionData["endAngle"])?.let {
                            // endAngle is also in radians and measured from 270. With a rotation
                            // of 270, endAngle 3.1416 gives a maxAngle of 450, which is past 360,
                            // so the sweep is 360 - 270 + 90 = 180.
                            val endAngle = it.toDouble
                            val maxAngle = 270 + (endAngle * FRAD2DEG).toFloat()

                            when {
                                maxAngle > 360 || endAngle < 0 ->
                                    bubbleOptions.maxAngle = (360 - bubbleOptions.rotationAngle + (maxAngle % 360)).toInt()
                                else -> bubbleOptions.maxAngle = (maxAngle - bubbleOptions.rotationAngle).toInt()
                            }

                        }

                    }
                }
                ChartType.PACKED_BUBBLE -> {
                    val packedBubbleOption =
                        (chartConfig.plotConfig.plotOptions[type] as? PackedBubblePlotOption) ?: continue
                    val plotOptionsName = "packedbubble"

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }


                        (plotOptionData["mode"] as? String)?.let {
                            // "flat" gives FLAT; "pack" and anything else give PACK.
                            packedBubbleOption.packMode = when (it) {
                                "flat" -> PackedBubblePlotOption.PackMode.FLAT
                                "pack" -> PackedBubblePlotOption.PackMode.PACK
                                else -> PackedBubblePlotOption.PackMode.PACK
                            }

                        }

                    }

                }
                // Radar options take polar angles and radius from "web", and stack when
                // stacked.enabled is true.
                ChartType.RADAR -> {
                    val radarChartOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? RadarPlotOptions) ?: continue

                    val plotOptionsName = "web"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        updatePolarChartPlotOptions(plotOptionData, radarChartOptions, ChartType.RADAR)

                        (plotOptionData["stacked"] as? Map<String, Any>)?.let {
                            (it["enabled"] as? Boolean)?.let {
                                radarChartOptions.stack = it
                            }
                        }
                    }
                }

                else -> {
                    //do nothing
                }

            }
        }
    }


// Holds chart option updaters, widget and note data builders, number parsers and colour palettes.

    val FRAD2DEG = 180.0 / PI

    /**
     * Copies the geo heat map stroke settings and the map data (scope, area filters, projection)
     * onto a geo plot option, and sets the key used to match rows to map shapes.
     */
    fun updatePlotOptionsForGeoFamily(
        plotOption: GeoMapPlotOptions,
        plotOptionsData: Map<String, Any?>,
        mapData: Map<String, Any?>,
        joinBy: String,
        isContinuosLegend: Boolean
    ) {
        //Updating GeoHeatMap PlotOptions
        (plotOptionsData["geoheatmap"] as? MutableMap<String, Any?>)?.let { geoheatmap ->
            (geoheatmap["strokeColor"] as? String)?.let {
                plotOption.strokeColor =
                    ChartUtils.parseColor(it)
            }
            (geoheatmap["strokeWidth"] as? Int)?.let { plotOption.strokeWidth = it.toFloat() }
        }
            // mapKey is set on every call, even with no geoheatmap map; an unknown joinBy gives
            // ZCKEY.
            plotOption.mapKey = getJoinByKey(joinBy)
            (mapData["scope"] as? String)?.let {
                plotOption.scope = it
            }
            (mapData["allAreas"] as? Boolean)?.let {
                plotOption.allAreas = it
            }
            (mapData["excludeAreas"] as? List<*>)?.let {
                plotOption.excludeAreas = it
            }
            (mapData["includeAreas"] as? List<*>)?.let {
                plotOption.includeAreas = it
            }
            val plotOptionMap = mapData["projection"] as? MutableMap<String, Any?>
            plotOptionMap?.let { projection ->
                (projection["name"] as? String)?.let {
                    plotOption.projection = it
                }
            }


        // Continuous legends read colour from values index 3.
        if (isContinuosLegend)
            plotOption.colourIndex=3
    }

    /**
     * Unrecognised text falls back to ZCKEY, the same result as "zc-key".
     */
    fun getJoinByKey(joinBY: String): GeoMapPlotOptions.GeoMapKey {
        return when (joinBY) {
            "long-lat" -> GeoMapPlotOptions.GeoMapKey.LONGLAT
            "lat-long" -> GeoMapPlotOptions.GeoMapKey.LATLONG
            "zc-key" -> GeoMapPlotOptions.GeoMapKey.ZCKEY
            "name" -> GeoMapPlotOptions.GeoMapKey.NAME
            "zc-a2" -> GeoMapPlotOptions.GeoMapKey.ZCA2
            "zc-a3" -> GeoMapPlotOptions.GeoMapKey.ZCA3

            else -> GeoMapPlotOptions.GeoMapKey.ZCKEY
        }
    }

    /**
     * Sets the inner radius and angles shared by pie, dial and radar options. Angles in the JSON
     * are radians, converted with FRAD2DEG and measured from 270 degrees.
     */
    fun updatePolarChartPlotOptions(
        plotOptionData: Map<String, Any?>,
        plotOption: PolarPlotBase,
        chartType: ChartType
    ) {
        (plotOptionData["innerRadius"] as? String)?.let {

            // "60%" gives 0.6.
            plotOption.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100
        }


        // startAngle 0.5 gives 270 + 28.6 = 298.6 degrees, and -1.5708 gives 270 - 90 = 180.
        // getToDouble reads text values and turns "null" text into 0.
        plotOptionData["startAngle"]?.let {
            plotOption.rotationAngle = (270f + (FRAD2DEG * getToDouble(it)).toFloat()) % 360
        } ?: run {
            // Without a startAngle, dials start at 180 degrees and other polar charts at 270.
            plotOption.rotationAngle =
                (if (chartType == ChartType.DIAL) 180 else 270) * 1.0f
        }

        // Without an endAngle, only dials change, to a 180-degree sweep; other types keep their
        // maxAngle.
        plotOptionData["endAngle"]?.let {
            val sa = plotOptionData["startAngle"] as? Number ?: 0.0f
            plotOption.maxAngle =
                (getToDouble(it) *
                        FRAD2DEG - sa.toFloat()).toFloat()

        } ?: let {
            if (chartType == ChartType.DIAL)
                plotOption.maxAngle = 180.0f
        }
    }

    /**
     * Wraps around the 15-colour palette, so index 15 returns the first colour again. A negative
     * index gives a negative remainder and throws.
     */
    private fun getColor(index: Int): Color {
        val greenColorPallete = GreenColorPallete()
        return greenColorPallete[index % greenColorPallete.size]

    }


    fun updateAxisFormatter(
        xConfigs: AxisConfig,
        yConfigs: List<AxisConfig>?,
        reportData: ReportDataModal,
    ) {
        val xData = reportData.dashboardChartData.xAxis
        xData?.formatter
        yConfigs?.let {
            for (i in it.indices) {
                reportData.dashboardChartData.axisDataList.getOrNull(i)?.let { ad ->
                    if (ad.series.firstOrNull()?.dataFormatter == null) {
                        if (reportData.chartType.isBullet()) {

                            val valueFormatter = LabelTickFormatter()

                            valueFormatter.dataType = DataType.Numeric
                            NumericFormatter().also { nf ->
                                valueFormatter.numericFormatter = nf
                                (nf.axisFormat as NumericFormats).unitsFormat = NumericFormats.SIUnitFormat.KMB
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Builds one BulletData per row of the last chartdata entry in chartJSON.seriesdata, reading
     * each row as [name, value, ranges, target], and returns null when no row produces data. Dial
     * charts without ranges in the row take them from the dial level marker settings. Rows with no
     * fourth cell can take their target from the dial target marker's data index.
     */
    fun generateWidgetData(
        viewData: Map<String, Any?>,
        chartType: DashboardsChartType
    ): ArrayList<BulletData>? {
        val groupData: ArrayList<BulletData> = arrayListOf()

        viewData["chartJSON"]?.let { json ->
            (json as? Map<String, Any?>)?.let {
                ((it["seriesdata"] as? Map<String, Any?>)?.get("chartdata") as? ArrayList<*>)?.let { chartDataEntries ->
                    var chartData: ArrayList<*>? = null

                    // Each chartdata entry replaces chartData, so only the last entry with rows is
                    // used. A first element whose own first element is a list marks one extra
                    // level of nesting, which is unwrapped.
                    chartDataEntries.forEach { cd ->

                        (cd as Map<String, Any?>)["data"]?.let { data ->
                            val o = data as? ArrayList<*>

                            // Rows are either the data list itself or nested once more in its first element
                            (o?.getOrNull(0) as? ArrayList<*>)?.let { firstElement ->
                                if (firstElement.getOrNull(0) as? ArrayList<*> != null) {

                                    chartData = firstElement
                                } else {
                                    chartData = o

                                }
                            }
                        }


                    }
                    chartData?.forEach {

                        (it as ArrayList<Any>).let {
                            // Empty rows are skipped. A row with only one cell throws
                            // IndexOutOfBoundsException when its value is read.
                            if (it.size > 0) {
                                val bulletData = BulletData()
                                bulletData.bulletName = (it[0].toString() ?: "")

                                // The value text is parsed, so "120" and 120 both give 120.0, and
                                // non-numeric text gives 0.0.
                                bulletData.bulletValue =
                                    it[1].toString().toDoubleOrNull()
                                        ?: 0.0
                                if (it.size > 2)
                                    (it[2] as? ArrayList<*>)?.let { range ->
                                        bulletData.bulletRanges = ArrayList()
                                        // Each range cell becomes a Double, and non-numeric cells
                                        // become 0.0, so [50, "n/a", 150] gives [50.0, 0.0,
                                        // 150.0].
                                        range.forEach {
                                            (it.toString().toDoubleOrNull()
                                                ?.let { dv -> bulletData.bulletRanges?.add(dv) })
                                                ?: bulletData.bulletRanges?.add(0.0)
                                        }
                                    }
                                // Dials without ranges in the row take
                                // plot.plotoptions.dial.levelMarker.values, or, when that list is
                                // missing, the first number of each pair in levelMarker.ranges.
                                if (chartType.isDial()) {
                                    if (bulletData.bulletRanges == null) {

                                        viewData["chartJSON"]?.let { json ->
                                            (json as? Map<String, Any?>)?.let { chart ->
                                                (((chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                    plot["plot"] as? Map<String, Any?>
                                                }?.let { po ->
                                                    po["plotoptions"] as? Map<String, Any?>
                                                }?.let { pod ->
                                                    pod["dial"] as? Map<String, Any?>
                                                }?.let { jm ->
                                                    jm["levelMarker"]
                                                        ?.let { b ->
                                                            (b as? Map<String, Any?>)?.let { levelMarkerMap ->

                                                                levelMarkerMap["values"]

                                                            }
                                                        }
                                                }) as? ArrayList<*>)?.let {
                                                    bulletData.bulletRanges = ArrayList<Double>()
                                                    // Values go through getToDouble, so "40%" gives
                                                    // 40.0, and a null item throws NullPointerException.
                                                    it.forEach { value ->
                                                        bulletData.bulletRanges
                                                            ?.add(getToDouble(value!!))
                                                    }
                                                } ?: let {
                                                    // Without level values, the first value of each level range is used
                                                    (chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                        plot["plot"] as? Map<String, Any?>
                                                    }?.let { po ->
                                                        po["plotoptions"] as? Map<String, Any?>
                                                    }?.let { pod ->
                                                        pod["dial"] as? Map<String, Any?>
                                                    }?.let { jm ->
                                                        jm["levelMarker"]
                                                            ?.let { b ->
                                                                (b as? Map<String, Any?>)?.let { levelMarkerMap ->

                                                                    levelMarkerMap["ranges"] as? ArrayList<*>

                                                                }
                                                            }
                                                    }?.let {
                                                        // Ranges [[0, 40], [40, 80], [80, 100]] give [0.0,
                                                        // 40.0, 80.0].
                                                        bulletData.bulletRanges = ArrayList()
                                                        it.forEach { value ->
                                                            (value as ArrayList<*>).let { cd ->
                                                                cd.firstOrNull()?.let {
                                                                    bulletData.bulletRanges
                                                                        ?.add(getToDouble(it))
                                                                }
                                                            }


                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }

                                bulletData.bulletType = 1


                                if (it.size > 3) {


                                    // A fourth cell is the target. Non-numeric text gives 0.0, and
                                    // the bullet is still marked as having a target.
                                    bulletData.bulletTarget =
                                        it[3].toString()
                                            .toDoubleOrNull() ?: 0.0
                                    bulletData.bulletWithTarget = true
                                } else {
                                    // Rows without a fourth cell take the target from the column
                                    // named by dial.targetMarker.dataindex, but only when that is
                                    // an Int. An index past the end of the row throws
                                    // IndexOutOfBoundsException.
                                    viewData["chartJSON"]?.let { json ->
                                        (json as? Map<String, Any?>)?.let { chart ->
                                            (chart["chart"] as? Map<String, Any?>)?.let { plot ->
                                                plot["plot"] as? Map<String, Any?>
                                            }?.let { po ->
                                                po["plotoptions"] as? Map<String, Any?>
                                            }?.let { pod ->
                                                pod["dial"] as? Map<String, Any?>
                                            }?.let { tm ->
                                                tm["targetMarker"] as? Map<String, Any?>
                                            }?.let { tIndex ->
                                                (tIndex["dataindex"] as? Int)
                                            }?.let { targetIndex ->
                                                val t = it[targetIndex].toString().toDoubleOrNull()
                                                    ?: 0.0
                                                bulletData.bulletTarget = t
                                                bulletData.bulletWithTarget = true
                                            }


                                        }
                                    }
                                }
                                // Every bullet gets one formatter per metadata column, and the
                                // list is rebuilt for each row.
                                viewData["metadata"]?.let { md ->

                                    (md as? Map<String, Any?>)
                                        ?.get("columns")?.let { columns ->
                                            val list = columns as? ArrayList<*>
                                            list?.forEach { col ->
                                                bulletData.valueFormaters.add(
                                                    FormatterUtils.getValueFormatter(
                                                        col as Map<String, Any?>
                                                    )
                                                )
                                            }
                                        }
                                }


                                groupData.add(bulletData)

                            }
                        }
                    }


                }
            }

        }
        // An empty result is returned as null, not as an empty list.
        if (groupData.isNotEmpty())
            return groupData
        else
            return null
    }

    /**
     * Makes one note per entry of every data set, in data set order. The note text is the first of
     * the entry's values, so an entry with no values throws IndexOutOfBoundsException.
     */
    fun generateNoteData(datasets: List<DataSet>): Notes {

        val noteList = arrayListOf<NoteEntry>()
        datasets.forEach { ds ->
            ds.getValues().forEach() { entry ->
                val note = NoteEntry()
                note.axisIndex = getAxisIndex(ds)
                note.noteData = entry
                note.notes = entry.values[0].toString()

                noteList.add(note)
            }
        }
        return Notes(noteList.toTypedArray())
    }

    /**
     * Parses a value's text with any trailing percent sign removed: "12.5%" gives 12.5, and 7
     * gives 7.0. Text "null" gives 0.0, and other non-numeric text throws NumberFormatException.
     */
    fun getToDouble(value: Any): Double {
        if (value.toString() == "null") return 0.0

        return (value.toString().removeSuffix("%").toDouble())
    }

    /**
     * The Float version of getToDouble, with the same rules.
     */
    fun getToFloat(value: Any): Float {
        if (value.toString() == "null") return 0.0f

        return (value.toString().removeSuffix("%").toFloat())
    }

    /**
     * Parses an integer with any percent sign removed: "40%" gives 40. There is no "null" case, so
     * "null" or "7.5" throws NumberFormatException.
     */
    fun getToInt(value: Any): Int {
        return (value.toString().removeSuffix("%").toInt())
    }

    /**
     * Builds a new mutable list of 15 colours on every call, so changes made by one caller do not
     * reach the next. getColor and the data sets of non-axis charts use it.
     */
    fun GreenColorPallete(): MutableList<Color> = listOf(
        "#11A8AB",
        "#80BE8A",
        "#AAC469",
        "#EBCB65",
        "#FFAC5D",
        "#E97F5D",
        "#CD5A54",
        "#DF7A9C",
        "#F5A0C8",
        "#C97DC1",
        "#9B6CD4",
        "#6656CF",
        "#3C89D3",
        "#1EB7F0",
        "#65DFE2"
    ).map { getCol(it) }.toMutableList()

    /**
     * Six level colours, built anew on each call. Bullet level markers use them when no colour
     * list is given, and dial level markers use them as their default.
     */
    fun bulletColor(): List<Color> =
        listOf("#0A6464", "#148282", "#28A0A0", "#3CBEBE", "#78DCDC", "#DCFAFA").map { getCol(it) }

}

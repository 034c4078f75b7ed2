package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.BubbleDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.datasetoption.PackedBubbleDataSetOption
import com.drararex.core.data.datasetoption.ScatterDataSetOption
import com.drararex.core.data.datasetoption.SunBurstDataSetOption
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx

internal object ReportHelperFunctions {

    /**
     * Applies the per-chart-type plot options to one data set: its data set option, marker styling
     * and value-label settings. Each branch reads only its own key in plotOptionsData. A missing
     * key, or a value of the wrong type, leaves the defaults set in that branch.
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
                // Area, SmoothArea and StackedArea share the "area" options, Line and SmoothLine
                // share "line", and AreaRange reads "arearange". Every area variant gets an
                // AreaRadarDataSetOption so that it can be filled.
                val key: String = if (chartType == DashboardsChartType.Area
                    || chartType == DashboardsChartType.SmoothArea
                    || chartType == DashboardsChartType.StackedArea
                ) {
                    // This assignment compiles only because AreaRadarDataSetOption is a
                    // LineDataSetOption. The shared code below therefore works on either class.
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
                        // Both step modes map to STEPPED, so before and after are not told apart.
                        // Any other string, including an unknown one, gives LINEAR. A missing or
                        // non-string "mode" keeps the option's default.
                        dataSetOption.mode = when (modeStr) {
                            "cardinal" -> LineDataSetOption.Mode.MONOTONE
                            "stepBefore" -> LineDataSetOption.Mode.STEPPED
                            "stepAfter" -> LineDataSetOption.Mode.STEPPED
                            else -> LineDataSetOption.Mode.LINEAR
                        }
                    }
                }

                // set.color must be an RgbColor, because the cast throws otherwise. Fill and
                // stroke both take the series color, fully opaque.
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.fillAlpha = 1.0
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                dataSetOption.shapeProperties.size.width = (getPx(3f))
                dataSetOption.shapeProperties.size.height = (getPx(3f))
                // The result of getPx is truncated toward zero by toInt(). Example: if getPx(2f)
                // gave 5.75, the stroke width would be 5.
                dataSetOption.shapeProperties.strokeWidth = getPx(2f).toInt()


                // Only the area variants are filled. Plain lines keep the drawFilled default.
                if (dataSetOption is AreaRadarDataSetOption) {
                    (dataSetOption as AreaRadarDataSetOption).drawFilled = true
                }

                set.dataSetOption = dataSetOption

                // Value labels start hidden. A "datalabels" map switches them on, and an explicit
                // Boolean "show" inside it has the final say. A non-Boolean "show" is ignored.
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

                        // The size may be any non-null value. It is converted through the toFloat
                        // extension, so numbers parsed from JSON need not already be Float.
                        val fontSize = curDataLabelsKeyData["fontSize"]
                        fontSize?.let {
                            set.valueTextSize = fontSize.toFloat
                        }
                    }

                    // Fill opacity applies only to the area variants. For Line and SmoothLine the
                    // safe cast yields null and the value is dropped.
                    val fillOpacity = curKeyData["fillOpacity"]
                    fillOpacity?.let { fillOpacity ->
                        (dataSetOption as? AreaRadarDataSetOption)?.let { areaRadarOption ->
                            areaRadarOption.areaFillAlpha = fillOpacity.toDouble
                        }
                    }

                    // The configured width is scaled by getPx and then truncated to Int, the same
                    // way as the default stroke width.
                    val strokeWidth = curKeyData["strokeWidth"]
                    strokeWidth?.let { strokeWidth ->
                        dataSetOption.lineWidth = getPx(strokeWidth.toFloat).toInt()
                    }

                    val marker: MutableMap<String, Any?>? =
                        curKeyData["marker"] as? MutableMap<String, Any?>
                    marker?.let {
                        val markerEnabled: Boolean? = marker["enabled"] as? Boolean
                        markerEnabled?.let {
                            dataSetOption.drawShapeEnabled = markerEnabled
                        }

                        val outerFillColor: String? = marker["outerFillColor"] as? String
                        outerFillColor?.let {
                            // The outer fill color is the marker's ring and goes to strokeColor;
                            // the inner color goes to fillColor. ChartUtils.parseColor must return
                            // an RgbColor here for the cast to succeed.
                            dataSetOption.shapeProperties.strokeColor = ChartUtils.parseColor(outerFillColor) as RgbColor
                        }

                        val outerStrokeWidth = marker["outerStrokeWidth"]
                        outerStrokeWidth?.let {
                            // This width is used as given, not passed through getPx, unlike the 2f
                            // default above. A value of 2 is therefore two raw units rather than
                            // getPx(2f).
                            dataSetOption.shapeProperties.strokeWidth = outerStrokeWidth.toInt
                        }
                        val innerFillColor: String? = marker["innerFillColor"] as? String
                        innerFillColor?.let {
                            dataSetOption.shapeProperties.fillColor = ChartUtils.parseColor(innerFillColor) as RgbColor
                        }
                        // A missing innerFillColor turns markers off even when "enabled" is true,
                        // because this check runs after the "enabled" value is applied. Markers
                        // show only when the marker map has an innerFillColor and "enabled" is not
                        // false.
                        if (innerFillColor == null) {
                            dataSetOption.drawShapeEnabled = false
                        }
                    } ?: kotlin.run {
                        dataSetOption.drawShapeEnabled = false
                    }
                }
            }


            DashboardsChartType.Scatter -> {
                // Labels live on the set rather than the option, so reading them before the
                // scatter option is built does not change the result.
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
                // Scatter markers are white-filled circles with a series-colored ring, 7 by 7
                // after getPx. They are larger than the 3 by 3 line markers.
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

            DashboardsChartType.PackedBubble -> {
                val dataSetOption = PackedBubbleDataSetOption()
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                // The bubble fill is drawn at 0.2 alpha in the series color, and the stroke is
                // fully opaque. set.color must be an RgbColor.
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
                        // Unlike most branches, drawValuesEnabled is not reset before this block.
                        // A set with no "datalabels" map keeps its current value. When
                        // "datalabels" is present without "show", values are hidden rather than
                        // shown.
                        set.drawValuesEnabled = false
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                    }
                }
            }

            DashboardsChartType.SunBurst -> {
                set.dataSetOption = SunBurstDataSetOption()
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["sunburst"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        // Same rule as the packed bubble branch: the flag changes only when a
                        // "datalabels" map exists, and it defaults to hidden inside that map.
                        set.drawValuesEnabled = false
                        val show: Boolean? = curDataLabelsKeyData["show"] as? Boolean
                        show?.let {
                            set.drawValuesEnabled = show
                        }
                    }
                }
            }

            DashboardsChartType.Web -> {
                val dataSetOption = AreaRadarDataSetOption()
                // The line width of 1 is raw and not scaled by getPx, while the marker stroke
                // below is.
                dataSetOption.lineWidth = 1
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.fillAlpha = 0.2
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                // Only the marker width is set here. The height keeps the option's default.
                dataSetOption.shapeProperties.size.width = (getPx(3f))
                dataSetOption.shapeProperties.strokeWidth = getPx(2f).toInt()
                dataSetOption.drawFilled = true
                set.dataSetOption = dataSetOption

                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData["web"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val modeStr: String? = curKeyData["mode"] as? String
                    modeStr?.let {
                        // Only "cardinalClosed" gives MONOTONE, and every other string gives
                        // LINEAR. The line-chart name "cardinal" therefore draws straight segments
                        // on a web chart.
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
                    fillOpacity?.let { fillOpacity ->
                        dataSetOption.areaFillAlpha = fillOpacity.toFloat.toDouble()
                    }
                }
            }

            // No data set option is assigned for bars. Only value-label fields change, and all
            // five bar types read the same "bar" key. HGrouped is not listed and falls to the
            // empty else.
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

            DashboardsChartType.Bullet -> {
                val dataSetOption = BarDataSetOption()

                // The target marker defaults are raw values, not passed through getPx: a line 90
                // wide and 1 high.
                dataSetOption.targetMarkerProperties.size.width = 90f
                dataSetOption.targetMarkerProperties.size.height = 1f
                dataSetOption.targetMarkerProperties.type = MarkerShape.MarkerType.LINE

                // Every target-marker step below re-reads the same bullet.targetMarker path. If
                // "bullet" or "targetMarker" is missing or not a map, each step is skipped and the
                // defaults set above stay.
                var targetMarkerAny: MutableMap<String, Any?>? =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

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
                // outerFillOpacity also drives the stroke alpha below, but only when the key is
                // present. Without it, fillAlpha becomes 1.0 and strokeAlpha keeps its default.
                dataSetOption.targetMarkerProperties.fillAlpha = fillOpacity.toDouble()

                targetMarkerAny =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("targetMarker") as? MutableMap<String, Any?>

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
                        // outerStrokeColor goes to the stroke and outerFillColor to the fill. Each
                        // must parse to an RgbColor for its cast to succeed.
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

                targetMarkerAny?.let { targetMarker ->
                    val valueFromMarker: ArrayList<Float>? = targetMarker["dashStyle"] as? ArrayList<Float>
                    valueFromMarker?.let {
                        // A "dashStyle" list replaces all existing dash effects with one effect
                        // built from that list, with 0f as the second argument. A value that is
                        // not an ArrayList leaves the dash effects unchanged.
                        val dashEffectValue = DashEffectValues(valueFromMarker, 0f)
                        dataSetOption.targetMarkerProperties.dashEffectValues = mutableListOf(dashEffectValue)
                    }
                }

                val levelMarkerAny: MutableMap<String, Any?>? =
                    (plotOptionsData["bullet"] as? MutableMap<String, Any?>)?.get("levelMarker") as? MutableMap<String, Any?>

                val levelMarkerColors: ArrayList<String>? = levelMarkerAny?.get("color") as? ArrayList<String>

                // Each configured level color goes through ChartUtils.parseColor. If
                // "levelMarker.color" is missing or not a list, the bulletColor() palette is used
                // instead.
                val _colors: List<Color?> = levelMarkerColors?.map {
                    ChartUtils.parseColor(it)
                } ?: bulletColor()
                dataSetOption.levelMarkerColors = _colors as MutableList<Color>

                set.dataSetOption = dataSetOption
                // Bullet labels follow the shared rule. They start hidden, a "datalabels" map
                // turns them on, and "show" decides in the end.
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

            // HeatMap and HeatMapSize share the "heatmap" key and touch only the label fields.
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

            DashboardsChartType.Pie -> {
                var curKeyData: MutableMap<String, Any?>? = plotOptionsData["pie"] as? MutableMap<String, Any?>
                curKeyData?.let {
                    // The reset to hidden sits inside the "pie" lookup. Without a "pie" map,
                    // drawValuesEnabled is left untouched. Donut and HalfDonut do not reach this
                    // branch, because they fall to the empty else.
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

            // Dial and FullDial share the "dial" key and touch only the label fields.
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

            DashboardsChartType.Bubble -> {
                val dataSetOption = BubbleDataSetOption()
                dataSetOption.shapeProperties.type = MarkerShape.MarkerType.CIRCLE
                // This is the same translucent-fill and opaque-ring scheme as packed bubbles, but
                // with a thinner stroke.
                dataSetOption.shapeProperties.fillAlpha = 0.2
                dataSetOption.shapeProperties.fillColor = set.color as RgbColor
                dataSetOption.shapeProperties.strokeAlpha = 1.0
                dataSetOption.shapeProperties.strokeColor = set.color as RgbColor
                // The stroke of getPx(0.5f) is truncated by toInt(), so on any scale where
                // getPx(0.5f) is below 1 the width is 0.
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

            // Word clouds take no per-set options from plotOptionsData.
            DashboardsChartType.WordCloud -> {}
            DashboardsChartType.BoxPlot, DashboardsChartType.BarRange -> {
                // Each type reads its own key, "barrange" or "boxplot". Neither assigns a data set
                // option.
                val key: String = if (chartType == DashboardsChartType.BarRange) "barrange" else "boxplot"

                set.drawValuesEnabled = false
                val curKeyData: MutableMap<String, Any?>? = plotOptionsData[key] as? MutableMap<String, Any?>
                curKeyData?.let {
                    val curDataLabelsKeyData: MutableMap<String, Any?>? =
                        curKeyData["datalabels"] as? MutableMap<String, Any?>
                    curDataLabelsKeyData?.let {
                        set.drawValuesEnabled = true

                        val stackLabelsData: Map<String, Any?>? =
                            curDataLabelsKeyData["stackLabels"] as? Map<String, Any?>
                        stackLabelsData?.let {
                            val show: Boolean? = stackLabelsData["show"] as? Boolean
                            show?.let {
                                // stackLabels.show is applied first and the plain datalabels
                                // "show" second, so the latter wins when both exist. Example:
                                // stackLabels.show=false with show=true leaves values drawn.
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

            DashboardsChartType.BubblePie -> {
                // No reset happens here either. Without a "bubblepie.datalabels" map,
                // drawValuesEnabled keeps its incoming value, and only "show" flags are read, not
                // font color or size.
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
                                // innerLabel.show is applied after the outer "show", so it wins
                                // when both are present. Example: show=true with
                                // innerLabel.show=false leaves values hidden.
                                set.drawValuesEnabled = innerShow
                            }
                        }
                    }
                }
            }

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
                    // The "cascadedCategories" key is read only when "cascadeCategories" is
                    // missing or is not a map. A "cascadeCategories" map that has no "color" does
                    // not fall back, and the default cascade color stays.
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

                    // The waterfall option is attached only when the "waterfall" map exists.
                    // Without that map, set.dataSetOption is left as it was, and only
                    // drawValuesEnabled is reset to false.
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
                                // Same precedence as the box plot branch: the top-level datalabels
                                // "show" overrides stackLabels.show.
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

            DashboardsChartType.Funnel -> {
                // A default label size of 4f is set before the plot options are read, and a
                // configured "fontSize" replaces it.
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

            // These types, and any type not listed, leave the set unchanged.
            DashboardsChartType.GeoHeatMap, DashboardsChartType.None -> {}
            else -> {}
        }
    }

    /**
     * Maps a dashboard chart type onto the core ChartType. Several dashboard variants share one
     * core type: Dial and FullDial map to DIAL, all pie shapes to PIE, all bar forms including
     * Bullet to BAR, and all area forms to AREA. Any type not listed, including None, falls back
     * to LINE.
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
}

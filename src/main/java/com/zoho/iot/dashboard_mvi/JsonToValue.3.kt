package com.zoho.iot.dashboard_mvi

import android.graphics.Color
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings
import org.json.JSONObject
import kotlin.random.Random

// Builds the series chart widget for the given widget style from its JSON config.
fun getSeriesWidgetData(
    widgetStyle: String, widgetConfig: JSONObject, widgetName: String, widgetId: String,
    isLive: Boolean, isShow: Boolean, recordId: String, isGlobalPeriod: Boolean, globalPeriodKey: String
): ZIotChartWidget {
    // A config flagged "$partial_meta" becomes an empty widget before any style is looked at, so
    // none of the parsing helpers below run on incomplete metadata.
    if (widgetConfig.optBoolean("\$partial_meta")) {
        return EmptyChartWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
    }
    // The style string must match exactly, since each case compares the whole value and letter
    // case counts.
    return when (widgetStyle) {
        "vertical_bar" -> {
            // Every widget starts in its loading state, collapsed, with no events. Widgets that
            // support KPIs also start with no computed KPI object and an empty live chart id list,
            // so the first data load fills them.
            ZIotColumnChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                events = emptyList(),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isShowKpiBar = getIsShowKpiBar(widgetConfig),
                kpiBarConfigValue = getKpiBarConfigValue(widgetConfig),
                kpiComputedObject = null,
                isDeviceConnected = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected()),
                isExpanded = false,
                liveChartIdsList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isOnlySingleShowKpiBar = getIsSingleShowKpiBar(widgetConfig)
            )
        }



        "horizontal_bar" -> {
            // Unlike the vertical bar, this widget also takes its own mutable state for the live
            // chart id list, which starts empty.
            ZIotHorizontalChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                events = emptyList(),
                isKpiBarVisible = getIsShowKpiBar(widgetConfig),
                kpiBarConfigValue = getKpiBarConfigValue(widgetConfig),
                isCreation = isShow,
                chartColorList = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                kpiComputedObject = null,
                mutableIdsLiveChartList = mutableStateOf(arrayListOf()),
                isDeviceConnected = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected()),
                isExpanded = false,
                liveChartIdsList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isOnlySingleShowKpiBar = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "vertical_stacked_bar" -> {
            // Stacked, sankey, heat map, pie and donut widgets take their colours from
            // getChartColorList. Any "custom_color" in the config does not affect them.
            ZIotStackedChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isExpanded = false,
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "line" -> {
            ZIotLineChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                events = emptyList(),
                isKpiBarVisible = getIsShowKpiBar(widgetConfig),
                kpiBarConfigValue = getKpiBarConfigValue(widgetConfig),
                isCreation = isShow,
                chartColorList = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                kpiComputedObject = null,
                isDeviceConnected = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected()),
                isExpanded = false,
                liveChartIdsList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isOnlySingleShowKpiBar = getIsSingleShowKpiBar(widgetConfig)

            )
        }

        "area" -> {
            ZIotAreaChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                events = emptyList(),
                isKpiBarVisible = getIsShowKpiBar(widgetConfig),
                kpiBarConfigValue = getKpiBarConfigValue(widgetConfig),
                isCreation = isShow,
                chartColorList = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                kpiComputedObject = null,
                isDeviceConnected = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected()),
                isExpanded = false,
                liveChartIdsList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                showActualData = getShowActualData(widgetConfig),
                isOnlySingleShowKpiBar = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "simple_sankey" -> {
            // Sankey and heat map start from ZIotChartValueState.Loading. The list-based styles
            // start from ZIotChartValueStateForList.Loading instead.
            ZIotSankeyChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueState.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isExpanded = false,
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "simple_heat_map" -> {
            // Heat map and single-axis widgets build their period from getYAxisMapPeriodData. All
            // other styles use getPeriodData.
            ZIotHeatMapChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueState.Loading),
                periodState = mutableStateOf(getYAxisMapPeriodData(widgetConfig, isLive)),
                heatmapColorSettings = HeatmapColorSettings(
                    colorStartVal = getHeatMapColorMinMaxValue(widgetConfig, "start_val"),
                    colorEndVal = getHeatMapColorMinMaxValue(widgetConfig, "end_val"),
                    colorType = getHeatMapColorType(widgetConfig),
                    colorCategory = getHeatMapColorStops(widgetConfig),
                    colorRange = getHeatMapColorString(widgetConfig)
                ),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isExpanded = false,
                showActualData = getShowActualData(widgetConfig),
            )
        }

        "single_axis" -> {
            // The KPI bar, device connection state and single-KPI flag come from the config here
            // just as for line and area. Only the period source differs.
            ZIotSingleAxisChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                groupingType = getGroupType(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getYAxisMapPeriodData(widgetConfig, isLive)),
                isLiveData = isLive,
                isCreation = isShow,
                widgetId = widgetId,
                recordId = recordId,
                isKpiBarVisible = getIsShowKpiBar(widgetConfig),
                kpiBarConfigValue = getKpiBarConfigValue(widgetConfig),
                events = emptyList(),
                yAxisChartData = getYAxisChartData(widgetConfig),
                entityObject = getEntityObject(widgetConfig),
                chartColorList = getChartCustomColorList(widgetConfig, getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                kpiComputedObject = null,
                isDeviceConnected = mutableStateOf(getEntityObject(widgetConfig).isDeviceConnected()),
                isExpanded = false,
                showActualData = getShowActualData(widgetConfig),
                mutableListIdsLiveChartList = arrayListOf(),
                globalPeriodKey = globalPeriodKey,
                isOnlySingleShowKpiBar = getIsSingleShowKpiBar(widgetConfig)
            )
        }

        "pie" -> {
            // The pie starts with a blank selected entry: empty labels, empty data point and
            // xValue 0.
            ZIotPieChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                valueState = mutableStateOf(PieAndDonutValueEntry(yValueLabel = "", xValueLabel = "", xValue = 0, dataPoint = "")),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isExpanded = false,
                events = emptyList(),
                showActualData = getShowActualData(widgetConfig)
            )
        }

        "pie_donut" -> {
            // The donut is built exactly like the pie, including the blank selected entry.
            ZIotDonutChartWidget(
                name = widgetName,
                xAxisLabel = getXAxisLabel(widgetConfig),
                widgetId = widgetId,
                recordId = recordId,
                yAxisChartData = getYAxisChartData(widgetConfig),
                chartValueState = mutableStateOf(ZIotChartValueStateForList.Loading),
                periodState = mutableStateOf(getPeriodData(widgetConfig, isLive)),
                valueState = mutableStateOf(PieAndDonutValueEntry(yValueLabel = "", xValueLabel = "", xValue = 0, dataPoint = "")),
                entityObject = getEntityObject(widgetConfig),
                groupType = getGroupType(widgetConfig),
                isLiveData = isLive,
                isCreation = isShow,
                chartColorList = getChartColorList(getYAxisChartData(widgetConfig)),
                isGlobalPeriod = isGlobalPeriod,
                widgetStyle = widgetStyle,
                isExpanded = false,
                events = emptyList(),
                showActualData = getShowActualData(widgetConfig)
            )

        }

        else -> {
            // An unrecognised widgetStyle gives an empty widget that keeps the id, record id and
            // style, so callers always get a ZIotChartWidget back.
            EmptyChartWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
        }
    }
}


// Colours for the Y-axis measures; with a comparison set, each measure gets its own colour
// followed by its compare colour. Measures without a custom colour get a random chart colour.
fun getChartCustomColorList(widgetConfig: JSONObject, yAxisChartData: ArrayList<ZIotChartAxisData>): List<Int> {
    // The list stays empty when "yaxis" or its "measures" array is missing, because the block
    // below only runs on a non-null array.
    val chartColorList = ArrayList<Int>()
    val colorsArray = widgetConfig.optJSONObject("yaxis")?.optJSONArray("measures")
    colorsArray?.let { array ->
        if (yAxisChartData[0].comparison.key.isEmpty()) {
            val colorArrayLength = array.length()
            for (i: Int in 0 until colorArrayLength) {
                val colorString = array.optJSONObject(i).optString("custom_color") ?: ""
                if (colorString.isNotEmpty()) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so one bad "custom_color" fails the whole widget build.
                    val entryColor = Color.parseColor(colorString)
                    chartColorList.add(entryColor)
                } else {
                    // A measure with no custom colour gets a random palette colour. The choice can
                    // change each time the widget is built, and two measures can land on the same
                    // colour.
                    val randomColor = Random.nextInt(ActivityHelper.chartColors.size)
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                }
            }
        } else {
            val colorArrayLength = array.length()
            // In comparison mode the list holds two entries per measure, in the order measure
            // colour then compare colour. For example, 3 measures give 6 colours: [m0, c0, m1, c1,
            // m2, c2]. Consumers index by that pairing.
            for (i: Int in 0 until colorArrayLength) {
                val colorString = array.optJSONObject(i).optString("custom_color") ?: ""
                if (colorString.isNotEmpty()) {
                    val entryColor = Color.parseColor(colorString)
                    val compareColorArray = array.optJSONObject(i).optJSONArray("compare_colors")
                    chartColorList.add(entryColor)
                    if (compareColorArray != null) {
                        if (compareColorArray.length() != 0) {
                            // Only the first compare colour is used. An empty or absent
                            // "compare_colors" repeats the measure colour, so every pair stays two
                            // entries long and later measures keep their positions.
                            chartColorList.add(Color.parseColor(compareColorArray.optString(0)))
                        } else {
                            chartColorList.add(entryColor)
                        }
                    } else {
                        chartColorList.add(entryColor)
                    }
                } else {
                    // One random index fills both slots of the pair, so a measure and its
                    // comparison share the same fallback colour.
                    val randomColor = Random.nextInt(ActivityHelper.chartColors.size)
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                    chartColorList.add(ActivityHelper.chartColors[randomColor])
                }
            }
        }
    }
    // Without comparison the result has one colour per measure in "measures" order. With
    // comparison it has two per measure.
    return chartColorList
}

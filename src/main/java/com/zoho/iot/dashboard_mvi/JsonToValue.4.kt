package com.zoho.iot.dashboard_mvi

import android.graphics.Color
import com.drararex.core.color.Colors
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.utils.Log
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

// Top-level functions that convert widget configuration JSON into chart values:
// colours, heat map settings, Y-axis, threshold, KPI and entity data.

fun getChartColorList(yAxisChartData : ArrayList<ZIotChartAxisData>): List<Int> {
    val colorList : ArrayList<Int> = arrayListOf()

    // Every call indexes entries 0 to 23 of chartColors, so that list must hold at least 24
    // colours or this throws.
    val chartColors = ActivityHelper.chartColors

    val arr = arrayOf(
        chartColors[0],
        chartColors[1],
        chartColors[2],
        chartColors[3],
        chartColors[4],
        chartColors[5],
        chartColors[6],
        chartColors[7],
        chartColors[8],
        chartColors[9],

        chartColors[10],
        chartColors[11],
        chartColors[12],
        chartColors[13],
        chartColors[14],
        chartColors[15],
        chartColors[16],
        chartColors[17],
        chartColors[18],
        chartColors[19],

        chartColors[20],
        chartColors[21],
        chartColors[22],
        chartColors[23]


    )


    var mutArr = mutableListOf(*arr)

    // Only the first three axes get a random, non-repeating colour
    for (i in yAxisChartData.indices) {


        when (i) {
            0 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add( mutArr[randomIndex])
                // Removing the picked entry keeps the three colours distinct.
                mutArr.removeAt(randomIndex)
            }
            1 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add( mutArr[randomIndex])
                mutArr.removeAt(randomIndex)
            }
            2 -> {
                val randomIndex = Random.nextInt(mutArr.size)
                colorList.add(mutArr[randomIndex])
                mutArr.removeAt(randomIndex)
            }
        }
    }

    return colorList
}


 fun getHeatMapColorStops(widgetConfig: JSONObject) : ArrayList<Double> {
     val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    // Throws when heatmap_color_settings or its ranges array is absent. A missing stop key gives
    // NaN.
    val  ranges = heatmapColorSettings?.optJSONArray("ranges")!!
     val colorStopsList = ArrayList<Double>()
     for (i in 0..< ranges.length()){

           // Every element of ranges must be an object, or this throws.
           val colorStop = ranges.optJSONObject(i).optDouble("stop")


             colorStopsList.add(colorStop)


     }
     return colorStopsList

}

 fun getHeatMapColorType(widgetConfig: JSONObject) : String{

    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    val  colorType =  heatmapColorSettings?.optString("color_scaling")

    // optString already yields "" for a missing key, so this fallback only applies when
    // heatmap_color_settings is absent.
    return colorType ?: ""
}

/**
 * typeValue is the key to read. A missing key or settings object gives 0.
 */
fun getHeatMapColorMinMaxValue(widgetConfig: JSONObject, typeValue : String) : Int{
    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")

    val  minMaxValue =  heatmapColorSettings?.optInt(typeValue)

    return minMaxValue ?: 0
}

 fun getHeatMapColorString(widgetConfig: JSONObject) : ArrayList<com.drararex.core.color.Color>{

    val heatmapColorSettings = widgetConfig.optJSONObject("heatmap_color_settings")
    // Reads the same ranges array as getHeatMapColorStops, so colour i pairs with stop i and both
    // lists have the same length.
    val  ranges = heatmapColorSettings?.optJSONArray("ranges")!!

    val colorList = arrayListOf<com.drararex.core.color.Color>()

    for (i in 0..<ranges.length()){

            // A missing color key gives "", which Color.parseColor rejects with an exception, as
            // it does any other unparsable string.
            val colorValue  =   ranges.optJSONObject(i).optString("color")

            Log.e("sdkcb","----colorValue---"+colorValue)

            colorList.add(Colors.rgb(androidx.compose.ui.graphics.Color(Color.parseColor(colorValue)).hashCode()  ))


    }
    return colorList
}


fun getYAxisChartData(widgetConfig: JSONObject) : ArrayList<ZIotChartAxisData>{

    val yAxisChartDataList = arrayListOf<ZIotChartAxisData>()

    val yAxis = widgetConfig.optJSONObject("yaxis")
    val measures =  yAxis?.optJSONArray("measures")


     // A missing comparison block becomes an empty object, so every ComparisonDataView field ends
     // up "" rather than null.
     val comparison = yAxis?.optJSONObject("comparison") ?: JSONObject()
    val compareWith = comparison.optJSONObject("compare_with") ?: JSONObject()

   // One ComparisonDataView is built once and shared by every measure.
   val comparisonDataView =     ComparisonDataView(
       previousPeriodLabel = compareWith.optString("previous_period_label") ?: "",
       label = compareWith.optString("label") ?: "",
       key = compareWith.optString("key") ?: "",
       period = comparison.optString("period_group") ?: ""

   )




    if(measures!=null)
        // Every measures element must be an object, or the reads below throw.
        for (i in 0..< measures.length()){

            val name =  measures.optJSONObject(i).optString("name")
            // optString never returns null here, so these ?: fallbacks and the !! below never take
            // effect. Missing keys become "".
            val displayName =   measures.optJSONObject(i).optString("display_name") ?: ""
            val unit =  measures.optJSONObject(i).optString("unit")
            val aggregation =  measures.optJSONObject(i).optString("aggregation")
            val icon =  measures.optJSONObject(i).optString("icon")
            val measureDataId =  measures.optJSONObject(i).optString("measure_data_id")
            val datapointId =  measures.optJSONObject(i).optString("datapoint_id") ?: ""
            val dataTypeGroup =  measures.optJSONObject(i).optString("data_type_group")
            val measureId =  measures.optJSONObject(i).optString("id")

            val measureIdx =  measures.optJSONObject(i).optInt("measure_idx")
            val measureObject = measures.optJSONObject(i)

            val treShouldData = getTreShouldValue(measureObject)

            // Thresholds count as active only when at least one threshold value is configured.
            val isTreShouldActive = treShouldData.treShouldList.isNotEmpty()


            yAxisChartDataList.add(
                ZIotChartAxisData(
                    chartValue = if(displayName.isEmpty()) name.toString() else displayName,
                    chartUnit = unit!!,
                    aggregation = aggregation!!,
                    measureDataId = measureDataId!!,
                    axisName = if(displayName.isEmpty()) name.toString() else displayName,
                    yAxisIcon = icon!!,
                    isTreShouldActive=isTreShouldActive,
                    customYAxis = getYAxisSetting(widgetConfig),
                    thresholdMeta = treShouldData,
                    dataTypeGroup = dataTypeGroup!!,
                    datapointId = datapointId,

                    comparisonDataView = comparisonDataView,
                    measureId = measureId!!
                )
            )


        }

    return yAxisChartDataList

}

 fun getYAxisSetting(widgetConfig: JSONObject) : CustomYAxis{

    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    if(advancedOptions!=null){

        // When advanced_options exists but this key is absent, it reads false, so chart values
        // show. Without advanced_options they are hidden (see the else branch).
        val hideChartValues = advancedOptions.optBoolean("hide_chart_values")

        val yAxisSettings = advancedOptions.optJSONObject("yaxis_settings")

        val instance = yAxisSettings?.optBoolean("is_single_yaxis")
        val customisedYAxis = yAxisSettings?.optBoolean("customise_yaxis")
        val customYAxisLabel =  yAxisSettings?.optString("yaxis_custom_label") ?: ""


        val yAxisConfig = yAxisSettings?.optJSONArray("axis_config")

        val yAxisConfigList = arrayListOf<AxisConfig>()

        if (yAxisConfig != null) {
            // A missing axis_config leaves the list empty. A missing interval, max or min reads as
            // 0.
            for (i in 0..< yAxisConfig.length()){

                val yAxisConfigItem = yAxisConfig.optJSONObject(i)


                val axisConfig  = AxisConfig(
                    enabled = yAxisConfigItem.optBoolean("enabled"),
                    interval = yAxisConfigItem.optInt("interval"),
                    max = yAxisConfigItem.optInt("max"),
                    min = yAxisConfigItem.optInt("min"),
                    plotType = yAxisConfigItem.optString("plot_type")!!
                )


                yAxisConfigList.add( axisConfig)




            }
        }

          return CustomYAxis(
              isCustomAxis = customisedYAxis ?: false,
              axisLabel = customYAxisLabel,
              isSingleAxis = instance ?: false,
              axisConfig =    yAxisConfigList,
              showChartValue = !hideChartValues

          )


    }else{

        return   CustomYAxis(
            isCustomAxis = false,
            axisLabel ="",
            isSingleAxis = false,
            axisConfig =   emptyList(),
            showChartValue = false

        )
    }

}

fun getGroupType(widgetConfig: JSONObject) : String{

    val groupingType = widgetConfig.optString("grouping_type")
    // optString returns "" for a missing key, so this never throws.
    return groupingType!!
}

fun getShowActualData(widgetConfig: JSONObject) : Boolean {
    val showActualData = widgetConfig.optBoolean("show_actual_data")
    return showActualData
}

 fun getTreShouldValue(measureObject : JSONObject): TreShouldMeta {




    // Without a threshold object the result has an empty list, an empty thresholdAs and
    // isHideThreshold false.
    val threshold = measureObject?.optJSONObject("threshold")

    val thresholdValues =   threshold?.optJSONArray("threshold_values") ?: JSONArray()

    val hideThresholdLine = threshold?.optBoolean("hide_threshold_line")



    val thresholdAs =   threshold?.optString("threshold_as")




    val thresholdDataList : ArrayList<TreShouldData> = arrayListOf()

    for (i in 0..< thresholdValues.length()){

        // Each threshold_values element must be an object. A non-object gives null strings, and
        // the !! below throws.
        val thresholdItem = thresholdValues.optJSONObject(i)

        val value =   thresholdItem.optJSONObject("value")
        val color =   thresholdItem?.optString("color")
        val trendColor =   thresholdItem?.optString("trend_color")
        val label =  thresholdItem?.optString("label")
        val type =   thresholdItem?.optString("type")
        // The constant is kept as a string. It is "" when value is missing.
        val constValue =   value?.optString("const_value") ?: ""

        thresholdDataList.add(
            TreShouldData(
                thresholdColor = color!!,
                trendColor = trendColor!!,
                label = label!!,
                type = type!!,
                value = constValue
            )
        )

    }



    return TreShouldMeta(
        thresholdAs = thresholdAs ?: "",
        isHideThreshold = hideThresholdLine ?: false,
        treShouldList = thresholdDataList
    )



}

fun getIsShowKpiBar(widgetConfig: JSONObject) : Boolean {
    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    return advancedOptions?.optBoolean("show_kpi_banner") ?: false
}

fun getIsSingleShowKpiBar(widgetConfig: JSONObject) : Boolean {
    val advancedOptions = widgetConfig.optJSONObject("advanced_options")

    return advancedOptions?.optBoolean("show_single_kpi") ?: false
}

 fun getKpiBarConfigValue(widgetConfig: JSONObject) : List<KpiConfig>{

     val advancedOptions = widgetConfig.optJSONObject("advanced_options")

     val kpiConfig = advancedOptions?.optJSONArray("kpi_config")

     val kpiConfigList : ArrayList<KpiConfig> = arrayListOf()


     if(kpiConfig!=null)
         for (i in 0..< kpiConfig.length()){


             val kpiObject = kpiConfig?.optJSONObject(i)

             kpiConfigList.add(
                 KpiConfig(

                     measureIdx = kpiObject?.optInt("measure_idx") ?: 0,
                     perspective = kpiObject?.optString("perspective") ?: "",
                     aggregation = kpiObject?.optString("aggregation") ?: "",
                     dpDefinitionId = kpiObject?.optString("dpDefinitionId") ?: ""

                 )
             )

         }

     return kpiConfigList


}

fun getEntityObject (widgetConfig: JSONObject) : EntityObject {
    val yAxis = widgetConfig.optJSONObject("yaxis")
    val entities = yAxis?.optJSONArray("entities")
    // Only the first entity is read. Missing entities or nested objects give "" and false.
    val entityObject = entities?.optJSONObject(0)
    val instanceObject = entityObject?.optJSONObject("instance")
    val instanceId = instanceObject?.optString("id")
    val isConnected = instanceObject?.optBoolean("is_connected")

    val entitiesObject  = entityObject?.optJSONObject("entity")
    val  entityInfo = entitiesObject?.optJSONObject("info")
    val entityId = entityInfo?.optString("id")
    val entityType = entitiesObject?.optString("type")
    val entityIcon = entityInfo?.optString("icon")
    val entityName = entityInfo?.optString("label")
    val entityModule = entityInfo?.optJSONObject("module")
    val entityModuleName = entityModule?.optString("api_name")
    val aggregateOn = entityObject?.optString("aggregate_on")


    return EntityObject(
        instanceId = instanceId ?: "",
        entityType = entityType ?: "",
        entityIcon = entityIcon ?: "",
        entityName = entityName ?: "",
        entityModuleName = entityModuleName ?: "",
        isConnected = isConnected ?: false,

        aggregateOn = aggregateOn ?: ""
    )
}

fun getDialEntityObject (widgetConfig: JSONObject) : EntityObject {

    // Dial widgets keep entities at the top level of the config instead of under yaxis, and
    // aggregateOn is not read.
    val entities = widgetConfig.optJSONArray("entities")
    val entityObject = entities?.optJSONObject(0)
    val instanceObject = entityObject?.optJSONObject("instance")
    val instanceId = instanceObject?.optString("id")
    val isConnected = instanceObject?.optBoolean("is_connected")

    val entitiesObject  = entityObject?.optJSONObject("entity")
    val  entityInfo = entitiesObject?.optJSONObject("info")
    val entityId = entityInfo?.optString("id")
    val entityType = entitiesObject?.optString("type")
    val entityIcon = entityInfo?.optString("icon")
    val entityName = entityInfo?.optString("label")
    val entityModule = entityInfo?.optJSONObject("module")
    val entityModuleName = entityModule?.optString("api_name")


    return EntityObject(
        instanceId = instanceId ?: "",
        entityType = entityType ?: "",
        entityIcon = entityIcon ?: "",
        entityName = entityName ?: "",
        entityModuleName = entityModuleName ?: "",
        isConnected = isConnected ?: false,

        )
}

package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.MultiPleTimeLineWidget
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleTimeLineWidget
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.CustomButtonDataClass
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.LocationPreference
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.getCustomButtonMeta
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.getCommandWidgetData
import com.zoho.iot.dashboard_mvi.getCommandWidgetDataValue
import com.zoho.iot.dashboard_mvi.getCustomShapeWidgetDataFlow
import com.zoho.iot.dashboard_mvi.getDialWidgetData
import com.zoho.iot.dashboard_mvi.getImageCardWidgetDataFlow
import com.zoho.iot.dashboard_mvi.getSeriesWidgetData
import com.zoho.iot.dashboard_mvi.getTabularReportsWidgetData
import com.zoho.iot.dashboard_mvi.ZIotCalendarValueState
import com.zoho.iot.dashboard_mvi.getCalendarPeriodData
import com.zoho.iot.dashboard_mvi.getIsShowKpiBar
import com.zoho.iot.dashboard_mvi.getKpiBarConfigValue
import com.zoho.iot.dashboard_mvi.getTimeLineJsonParser
import com.zoho.iot.dashboard_mvi.SigmaWidgetDataClass
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetMetaData
import com.zoho.iot.dashboard_mvi.getSigmaWidgetMeta
import com.zoho.iot.dashboard_mvi.ShiftDataValueState
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.getShiftDataResponse
import com.zoho.iot.dashboard_mvi.getShiftMeasureData
import com.zoho.iot.dashboard_mvi.AlarmOverViewWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewMetaData
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverviewValueState
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.getAlarmOverviewMeasureData
import com.zoho.iot.dashboard_mvi.getAlarmOverviewResponseData
import com.zoho.iot.dashboard_mvi.textCardObjectFunction
import com.zoho.iot.dashboard_mvi.getCardWidgetDataFlow
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.deviceList.utils.constructRecordRowData
import com.zoho.iot.IOTDelegate
import org.json.JSONObject

/*
 * The first load of a dashboard widget's data (the dashboard's loadWidgetsInParallel and the
 * record overview's fetchSuccessWidgets), beside errorDataReturn, noDataReturn and
 * noNetworkReturn for the other outcomes.
 */

/**
 * Applies a widget's successful data response to the widget in [data] and returns the widget
 * list: the response is parsed as successPeriodData parses a period response, with the period the
 * widget shows now, so its period stays as it is. The builders, the marker callback, the image
 * layout helper, the Sigma data and the instance values are the callers' inputs of the map, image
 * layout and Sigma widgets, which successPeriodData leaves as they stand.
 */
suspend fun successData(
    aWidget: ZIotWidget,
    widgetResponse: JSONObject,
    data: List<ZIotWidget>,
    recordDataBuilder: RecordDataBuilder?,
    geofenceDataBuilder: GeofenceDataBuilder?,
    onWidgetsUpdated: (List<ZIotWidget>) -> Unit,
    fetchMarkerAssociatedDataPoints: (String, List<String>, String, Int, JSONObject, Any?, Any, List<MapEntityWrapper>) -> Unit,
    instanceImageUrl: String = "",
    imageLayoutHelper: ImageLayoutHelper,
    filterValue: String = "",
    sigmaPassData: DashBoardContract.SigmaPassData,
    subDashBoardType: String = "",
    instanceObjectData: JSONObject = JSONObject(),
): DashBoardContract.DashBoardWidgetState.Success {
    // A widget still loading takes its kind from the response's meta (its view config) first.
    widgetResponse.optJSONObject("meta")?.optJSONObject("view_config")?.let { loadWidgetMeta(aWidget, it, subDashBoardType, instanceObjectData) }
    // A command widget shows its command's current value from the response's data.
    if (aWidget is ZIotCommandData) loadCommandValue(aWidget, widgetResponse)
    if (aWidget is ZIotMapDataCardData && aWidget.data.value is ZIotMapCardMetaData.Loading)
        loadMapWidget(aWidget, widgetResponse, geofenceDataBuilder, fetchMarkerAssociatedDataPoints, filterValue)
    // An image layout's state is built from its view config and data by the image layout helper.
    if (aWidget is ImageLayoutWidget && aWidget.data.value is ImageLayoutWidgetValueState.Loading) aWidget.data.value = imageLayoutHelper.buildImageLayoutDataAndMeasures(
        aWidget.widgetStyle, widgetResponse.optJSONObject("meta")?.optJSONObject("view_config") ?: JSONObject(), widgetResponse.optJSONObject("data"))
    // A Sigma widget's extension, URL and colours come from its view config; its page gets the callers' Sigma data and filter.
    if (aWidget is ZIotSigmaWidgetData && aWidget.data.value is ZIotSigmaWidgetMetaData.Loading) getSigmaWidgetMeta(widgetResponse.optJSONObject("meta")?.optJSONObject("view_config") ?: JSONObject()).let {
        aWidget.data.value = ZIotSigmaWidgetMetaData.Success(SigmaWidgetDataClass(aWidget.name, aWidget.id, it.sigmaExtensionData, it.url, it.advancedOptionDataClass, filterValue, sigmaData = sigmaPassData)) }
    // An alarm overview's entities' alarms come from its data (the alarm overview parser).
    (((aWidget as? ZIotAlarmOverViewData)?.data?.value as? ZIotAlarmOverViewMetaData.Success)?.data as? AlarmOverViewWidget)?.takeIf { it.data.value is ZIotAlarmOverviewValueState.Loading }
        ?.let { it.data.value = ZIotAlarmOverviewValueState.Success(getAlarmOverviewResponseData(widgetResponse)) }
    // A shift time widget's measures come from its view config and its current shift from its data (the shift parsers).
    if (aWidget is ZIotTimeData && aWidget.data.value is ZIotTimeMetaData.Loading) getShiftMeasureData(widgetResponse.optJSONObject("meta")?.optJSONObject("view_config") ?: JSONObject()).takeIf { it.isNotEmpty() }?.let {
        aWidget.data.value = ZIotTimeMetaData.Success(ZIotShiftTimeWidget(aWidget.name, aWidget.id, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.widgetType, aWidget.isShow, it,
            mutableStateOf(ShiftDataValueState.Success(getShiftDataResponse(widgetResponse))))) }
    return successPeriodData(
        aWidget,
        widgetResponse,
        mutableListOf(),
        data,
        true,
        currentPeriodOf(aWidget) ?: PeriodObject("", "", "", "")
    )
}

/** Builds a loading widget's kind from its view config with the parser of its kind. */
internal fun loadWidgetMeta(aWidget: ZIotWidget, config: JSONObject, subDashBoardType: String = "", instanceObjectData: JSONObject = JSONObject()) {
    when (aWidget) {
        // A command widget takes no live flag; a model dashboard's command runs on the overview's instance.
        is ZIotCommandData -> if (aWidget.data.value is ZIotCommandMetaData.Loading) aWidget.data.value = ZIotCommandMetaData.Success(
            getCommandWidgetData(aWidget.widgetStyle, config, aWidget.name, aWidget.id, false, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod, subDashBoardType, instanceObjectData))
        is ZIotDialsData -> if (aWidget.data.value is ZIotDialMetaData.Loading) aWidget.data.value = ZIotDialMetaData.Success(
            getDialWidgetData(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod))
        is ZIotCustomShapeData -> if (aWidget.data.value is ZIotCustomShapeMetaData.Loading) aWidget.data.value = ZIotCustomShapeMetaData.Success(
            getCustomShapeWidgetDataFlow(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod))
        is ZIotImageCardData -> if (aWidget.data.value is ZIotImageCardMetaData.Loading) aWidget.data.value = ZIotImageCardMetaData.Success(
            getImageCardWidgetDataFlow(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, false, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.globalPeriodKey))
        is ZIotTableData -> if (aWidget.data.value is ZIotTableMetaData.Loading) aWidget.data.value = ZIotTableMetaData.Success(
            getTabularReportsWidgetData(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.isLive))
        is ZIotChartData -> if (aWidget.data.value is ZIotChartMetaData.Loading) aWidget.data.value = ZIotChartMetaData.Success(
            getSeriesWidgetData(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.globalPeriodKey))
        // Timeline and calendar widgets hold their style under widgetType (DashBoardDataReturns).
        is ZIotTimeLineData -> if (aWidget.data.value is ZIotTimeLineMetaData.Loading) aWidget.data.value = ZIotTimeLineMetaData.Success(
            getTimeLineJsonParser(config, aWidget.widgetType, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod))
        // A calendar keeps its view config (its measures and colours) and reads its period from it.
        is ZIotCalendarData -> if (aWidget.data.value is ZIotCalendarMetaData.Loading) aWidget.data.value = ZIotCalendarMetaData.Success(
            ZIotCalendarWidgets(config, mutableStateOf(ZIotCalendarValueState.Loading), aWidget.name, aWidget.id, aWidget.recordId, aWidget.isGlobalPeriod,
                aWidget.widgetType, aWidget.isShow, mutableStateOf(false), mutableStateOf(getCalendarPeriodData(config)), getIsShowKpiBar(config), getKpiBarConfigValue(config)))
        // A custom button widget's buttons and colours come from its view config.
        is ZIotCustomButtonData -> if (aWidget.data.value is ZIotCustomButtonMetaData.Loading) aWidget.data.value = ZIotCustomButtonMetaData.Success(
            CustomButtonDataClass(aWidget.name, aWidget.id, getCustomButtonMeta(config)))
        // A KPI card's measures, period and colours come from its view config; its values from its data (successPeriodData).
        is ZIotCardData -> if (aWidget.data.value is ZIotCardMetaData.Loading) aWidget.data.value = ZIotCardMetaData.Success(
            getCardWidgetDataFlow(aWidget.widgetStyle, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.globalPeriodKey))
        // Text cards and alarm overviews hold their style under widgetType (DashBoardDataReturns).
        is ZIotTextCardData -> if (aWidget.data.value is ZIotTextCardMetaData.Loading) aWidget.data.value = ZIotTextCardMetaData.Success(
            textCardObjectFunction(aWidget.widgetType, config, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod))
        is ZIotAlarmOverViewData -> if (aWidget.data.value is ZIotAlarmOverViewMetaData.Loading) aWidget.data.value = ZIotAlarmOverViewMetaData.Success(
            getAlarmOverviewMeasureData(config, aWidget.widgetType, aWidget.name, aWidget.id, aWidget.isLive, aWidget.isShow, aWidget.recordId, aWidget.isGlobalPeriod))
        else -> {}
    }
}

/** Sets a loaded command widget's value state to its command id's value in the response (getCommandWidgetDataValue). */
private fun loadCommandValue(aWidget: ZIotCommandData, widgetResponse: JSONObject) {
    val widget = (aWidget.data.value as? ZIotCommandMetaData.Success)?.data ?: return
    aWidget.data.value = ZIotCommandMetaData.Success(when (widget) {
        is ZIotToggleCommandWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotSliderWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotVerticalSliderWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotCircleSliderWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotSemiCircleSliderWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotButtonCommandWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotNumericCommandWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is ZIotSpinnerCommandWidget -> widget.copy(data = ZIotCommandValueState.Success(getCommandWidgetDataValue(widgetResponse, widget.commandId)))
        is CommandMissingConfigurationWidget -> widget
    })
}

/**
 * Builds a loading map widget from its response as the maps screen's FetchMapWidgetData parses it:
 * the entities and markers of its first record, the geofences of its map info and, for a live map,
 * its datapoint-located entities' markers from the datapoints request.
 */
private suspend fun loadMapWidget(
    aWidget: ZIotMapDataCardData,
    widgetResponse: JSONObject,
    geofenceDataBuilder: GeofenceDataBuilder?,
    fetchMarkerAssociatedDataPoints: (String, List<String>, String, Int, JSONObject, Any?, Any, List<MapEntityWrapper>) -> Unit,
    filterValue: String,
) {
    val recordObj = widgetResponse.optJSONObject("data")?.optJSONArray("value")?.optJSONObject(0) ?: JSONObject()
    val mapInfo = widgetResponse.optJSONObject("meta")?.optJSONObject("view_config")?.optJSONObject("map_info")
    val features = mapInfo?.optJSONArray("features")
    val haveGeofence = (0 until (features?.length() ?: 0)).any { features?.optJSONObject(it)?.optString("key") == "geofences" }
    val pair = constructRecordRowData(recordObj)
    aWidget.data.value = ZIotMapCardMetaData.Success(
        ZIotMapWidget(aWidget.name, aWidget.id, aWidget.recordId, aWidget.isGlobalPeriod, aWidget.widgetType, aWidget.isLive,
            mutableStateOf(MapEntityUIState.MapEntityUiMeta(pair.first)), mutableStateOf(if (aWidget.isLive) emptyList() else pair.second),
            pair.first.lastOrNull()?.locationPreference ?: LocationPreference.field, aWidget.isShow, haveGeofence,
            geofenceDataBuilder?.getGeofenceUiState(mapInfo?.optJSONArray("geofences")) ?: GeofenceUiState.Empty)
    )
    // A live map's markers come from its datapoint-located entities' data points, as on the maps screen.
    if (aWidget.isLive) fetchMarkerAssociatedDataPoints(
        IOTDelegate.appRoute?.BASE_URL_V1 + "datapoints",
        pair.first.filter { it.locationPreference == LocationPreference.datapoint }.map { it.recordId },
        "Location", 100, recordObj, filterValue, aWidget, pair.first
    )
}

/** The period the widget shows now (its own period state), or null for a widget without one. */
internal fun currentPeriodOf(aWidget: ZIotWidget): PeriodObject? {
    val widget: Any? = when (aWidget) {
        is ZIotCardData -> (aWidget.data.value as? ZIotCardMetaData.Success)?.data
        is ZIotChartData -> (aWidget.data.value as? ZIotChartMetaData.Success)?.data
        is ZIotDialsData -> (aWidget.data.value as? ZIotDialMetaData.Success)?.data
        is ZIotCustomShapeData -> (aWidget.data.value as? ZIotCustomShapeMetaData.Success)?.data
        is ZIotImageCardData -> (aWidget.data.value as? ZIotImageCardMetaData.Success)?.data
        is ZIotTimeLineData -> (aWidget.data.value as? ZIotTimeLineMetaData.Success)?.data
        is ZIotCalendarData -> (aWidget.data.value as? ZIotCalendarMetaData.Success)?.data
        else -> null
    }
    return when (widget) {
        is ZIotSimpleCardWidget -> widget.period.value
        is ZIotIconCardWidget -> widget.period.value
        is ZIotAssortCardWidget -> widget.period.value
        is ZIotComparisonCardWidget -> widget.period.value
        is ZIotSingleDataPointCardWidget -> widget.period.value
        is ZIotMultiDataPointCardWidget -> widget.period.value
        is ZIotLineChartWidget -> widget.period.value
        is ZIotAreaChartWidget -> widget.period.value
        is ZIotColumnChartWidget -> widget.period.value
        is ZIotHorizontalChartWidget -> widget.period.value
        is ZIotStackedChartWidget -> widget.period.value
        is ZIotSingleAxisChartWidget -> widget.period.value
        is ZIotPieChartWidget -> widget.period.value
        is ZIotDonutChartWidget -> widget.period.value
        is ZIotHeatMapChartWidget -> widget.period.value
        is ZIotSankeyChartWidget -> widget.period.value
        is ZIotSemiDial -> widget.periodData.value
        is ZIotSolidDial -> widget.periodData.value
        is ZIotFullDial -> widget.periodData.value
        is ZIotProgressDial -> widget.periodData.value
        is ZIotThresholdDial -> widget.periodData.value
        is ZIotCircularDial -> widget.periodData.value
        is ZIotMultiCircularDial -> widget.periodData.value
        is ZIotShapeTank -> widget.periodData.value
        is ZIotShapeBattery -> widget.periodData.value
        is ZIotShapeCircle -> widget.periodData.value
        is ZIotImageWithMetricCardWidget -> widget.period.value
        is ZIotImageComparisonCardWidget -> widget.period.value
        is SingleTimeLineWidget -> widget.periodData.value
        is MultiPleTimeLineWidget -> widget.periodData.value
        is ZIotCalendarWidgets -> widget.periodData.value
        else -> null
    }
}

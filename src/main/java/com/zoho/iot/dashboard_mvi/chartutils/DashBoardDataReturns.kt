package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutMetaUiState
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetMetaData
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget

const val IMAGE_LAYOUT_TAG = "ImageLayoutWidgetStyle"

// Builds the widget matching the grid view's widget type (in its loading state) and adds it to the list.
fun getWidgetList(
    view: DashBoardViewModel.gridView,
    widgets: MutableList<ZIotWidget>,
    jsonRecordId: String,
    isGlobalPeriod: Boolean,
    globalPeriodKey: String = ""
) {
    // optString and optBoolean never throw on a missing key. A missing name, style, type or id
    // becomes "", and a missing hide_title, is_live or show becomes false, so an absent "show"
    // gives a widget with status false.
    val widgetName = view.widgetObjectArray.optString("name")
    val hideTitle = view.widgetObjectArray.optBoolean("hide_title")
    val widgetStyle = view.widgetObjectArray.optString("widget_style")
    // Matching below is exact and case-sensitive. Any other value, including "" from a missing
    // key, falls through to EmptyWidget, so every call appends exactly one widget.
    val widgetType = view.widgetObjectArray.optString("widget_type")
    // The widget id is read as a string. A numeric id in the JSON is returned in its text form.
    val widgetIndex = view.widgetObjectArray.optString("id")
    val liveModeSupport = view.widgetObjectArray.optBoolean("is_live")
    val status = view.widgetObjectArray.optBoolean("show")
    // Widgets are appended to the end of the list, so their order follows the order of the calls.
    when (widgetType) {
        "map" -> {
            widgets.add(
                ZIotMapDataCardData(
                    mutableStateOf(ZIotMapCardMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "card" -> {
            // Both text card styles build the same class. The style string itself is passed as
            // widgetType, so the two are told apart only by that value.
            if(widgetStyle == "text_card"){
                widgets.add(
                    ZIotTextCardData(
                        state = mutableStateOf(ZIotTextCardMetaData.Loading),
                        widgetName = widgetName,
                        widgetIndex = widgetIndex,
                        jsonRecordId = jsonRecordId,
                        isGlobalPeriod = isGlobalPeriod,
                        style = widgetStyle,
                        status = status,
                        widgetType = widgetStyle,
                        liveModeSupport
                    )
                )
            }else if(widgetStyle == "text_card_with_icon"){
                widgets.add(
                    ZIotTextCardData(
                        state = mutableStateOf(ZIotTextCardMetaData.Loading),
                        widgetName = widgetName,
                        widgetIndex = widgetIndex,
                        jsonRecordId = jsonRecordId,
                        isGlobalPeriod = isGlobalPeriod,
                        style = widgetStyle,
                        status = status,
                        widgetType = widgetStyle,
                        liveModeSupport
                    )
                )
            }else {
                // Card styles other than the two text styles go to ZIotCardData. The style is
                // passed in both the type and style positions, and this is one of the three
                // builders that also get globalPeriodKey.
                widgets.add(
                    ZIotCardData(
                        mutableStateOf(ZIotCardMetaData.Loading),
                        widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetStyle, status, widgetStyle, liveModeSupport, globalPeriodKey
                    )
                )
            }
        }
        "dial" -> {
            widgets.add(
                ZIotDialsData(
                    mutableStateOf(ZIotDialMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "image" -> {
            // The image card also receives globalPeriodKey.
            widgets.add(
                ZIotImageCardData(
                    mutableStateOf(ZIotImageCardMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport, globalPeriodKey
                )
            )
        }
        "table" -> {
            widgets.add(
                ZIotTableData(
                    mutableStateOf(ZIotTableMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetStyle, status, widgetStyle, liveModeSupport
                )
            )
        }
        "combined", "series" -> {
            // "combined" and "series" share one chart class. The raw widgetType is what tells them
            // apart later.
            widgets.add(
                ZIotChartData(
                    mutableStateOf(ZIotChartMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport, globalPeriodKey
                )
            )
        }
        "sigma" -> {
            widgets.add(
                ZIotSigmaWidgetData(
                    mutableStateOf(ZIotSigmaWidgetMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "custom_shape" -> {
            widgets.add(
                ZIotCustomShapeData(
                    mutableStateOf(ZIotCustomShapeMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "image_layout" -> {
            // Here the style string fills the widgetType field, and isGlobalPeriod is stored under
            // the name isForTime. This builder holds two independent loading states, one for
            // values and one for meta.
            widgets.add(
                ImageLayoutWidget(
                    widgetIndex = widgetIndex,
                    isForTime = isGlobalPeriod,
                    status = status,
                    widgetName = widgetName,
                    jsonRecordId = jsonRecordId,
                    style = widgetStyle,
                    widgetType = widgetStyle,
                    state = mutableStateOf(ImageLayoutWidgetValueState.Loading),
                    metaData = mutableStateOf(ImageLayoutMetaUiState.Loading),
                    liveModeSupport
                )
            )
        }
        "button" -> {
            widgets.add(
                ZIotCustomButtonData(
                    mutableState = mutableStateOf(ZIotCustomButtonMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "command" -> {
            // The command widget takes no live-mode flag.
            widgets.add(
                ZIotCommandData(
                    commandMetaData = mutableStateOf(ZIotCommandMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle
                )
            )
        }
        "timeline" -> {
            // From here on the named arguments cross over: style receives widgetType and
            // widgetType receives widgetStyle. Code reading these fields must expect that pairing
            // for timeline, calendar, alarms and date_time.
            widgets.add(
                ZIotTimeLineData(
                    state = mutableStateOf(ZIotTimeLineMetaData.Loading),
                    widgetName = widgetName,
                    widgetIndex = widgetIndex,
                    jsonRecordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    style = widgetType,
                    status = status,
                    widgetType = widgetStyle,
                    isLiveModeToggleOn = liveModeSupport
                )
            )
        }
        "calendar" -> {
            // Calendar is built without a live-mode flag.
            widgets.add(
                ZIotCalendarData(
                    state = mutableStateOf(ZIotCalendarMetaData.Loading),
                    widgetName = widgetName,
                    widgetIndex = widgetIndex,
                    jsonRecordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    style = widgetType,
                    status = status,
                    widgetType = widgetStyle
                )
            )
        }
        "alarms" -> {
            // liveModeSupport is passed here as isLiveModeToggleOn.
            widgets.add(
                ZIotAlarmOverViewData(
                    state = mutableStateOf(ZIotAlarmOverViewMetaData.Loading),
                    widgetName = widgetName,
                    widgetIndex = widgetIndex,
                    jsonRecordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    style = widgetType,
                    status = status,
                    widgetType = widgetStyle,
                    isLiveModeToggleOn = liveModeSupport
                )
            )
        }
        "date_time" -> {
            // Date/time is built without a live-mode flag.
            widgets.add(
                ZIotTimeData(
                    state = mutableStateOf(ZIotTimeMetaData.Loading),
                    widgetName = widgetName,
                    widgetIndex = widgetIndex,
                    jsonRecordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    style = widgetType,
                    status = status,
                    widgetType = widgetStyle
                )
            )
        }
        else -> {
            // Unrecognised types still take a slot in the list, keeping the name, id and show flag
            // but no loading state.
            widgets.add(
                EmptyWidget(
                    widgetName = widgetName,
                    widgetIndex = widgetIndex,
                    jsonRecordId = jsonRecordId,
                    isForTime = isGlobalPeriod,
                    style = widgetStyle,
                    status = status,
                )
            )
        }
    }
}

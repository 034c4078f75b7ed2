/*
 * Turns dashboard widget descriptions into typed widget objects and then keeps their per-widget UI
 * state up to date as load results, failures, lost network and expand toggles arrive.
 * getWidgetList reads one grid entry's JSON and appends a widget whose state holders start in
 * Loading; the widget's string id is the key every other function here uses to find it again.
 * noDataReturn, errorDataReturn, noNetworkReturn and cardExpandMethod each take the widget that
 * triggered the event plus the current list and return a Success wrapper, mostly by writing a new
 * value into the matching widget's shared mutable state rather than building a changed list.
 * subscribeWidgetDeviceId walks the loaded widgets and collects the entity id and API name of each
 * one flagged live. The small String extensions map raw JSON strings onto image layout and measure
 * enum constants with fixed fallbacks.
 */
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
import com.zoho.iot.dashboard_mvi.RecordCountUiState
import com.zoho.iot.dashboard_mvi.reportCountState
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTextCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTimeLineWidget
import com.zoho.iot.dashboard_mvi.MultiPleTimeLineWidget
import com.zoho.iot.dashboard_mvi.SingleTimeLineWidget
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithStringMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotModuleListWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSegmentTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleImageCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotTabularReportWidget
import com.zoho.iot.dashboard_mvi.ZIotTextCard
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithIcon
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithoutIcon
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.EntityDetails
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityInstanceType
import com.zoho.iot.utils.Log
import java.util.ArrayList
import com.zoho.iot.ImageLayoutSummaryViewTypes
import com.zoho.iot.dashboard_mvi.image_layout.data.MeasureType

/**
 * Public top-level tag string for image layout widget styling; it is a compile-time constant, so
 * any file that reads it gets the value inlined.
 */
const val IMAGE_LAYOUT_TAG = "ImageLayoutWidgetStyle"

// Builds the widget matching the grid view's widget type (in its loading state) and adds it to the list.
fun getWidgetList(
    view: DashBoardViewModel.gridView,
    widgets: MutableList<ZIotWidget>,
    jsonRecordId: String,
    isGlobalPeriod: Boolean,
    globalPeriodKey: String = ""
) {
    // org.json's optString returns an empty string for a missing key, so a grid entry with no
    // "name" gets an empty title rather than a null.
    val widgetName = view.widgetObjectArray.optString("name")
    val hideTitle = view.widgetObjectArray.optBoolean("hide_title")
    // widget_style picks the variant inside a type (for cards it chooses between text cards and
    // the general card model), while widget_type on the next line picks the branch of the when
    // below.
    val widgetStyle = view.widgetObjectArray.optString("widget_style")
    // A missing "widget_type" yields an empty string, which matches no branch and so produces an
    // EmptyWidget instead of throwing.
    val widgetType = view.widgetObjectArray.optString("widget_type")
    // The id is read as a string even when the JSON holds a number; updateSingleWidget,
    // updateExistWidget and all the *Return functions match widgets by comparing this value, so it
    // should be unique within the list.
    val widgetIndex = view.widgetObjectArray.optString("id")
    // optBoolean gives false for a missing or non-boolean "is_live", so widgets default to not
    // live; subscribeWidgetDeviceId later relies on the live flags of the loaded content, not on
    // this one.
    val liveModeSupport = view.widgetObjectArray.optBoolean("is_live")
    // "show" is passed on as isShow; absent means false.
    val status = view.widgetObjectArray.optBoolean("show")
    // Matching is exact and case-sensitive, so for example "Card" or "dials" would fall to the
    // else branch and become an EmptyWidget.
    when (widgetType) {
        "map" -> {
            // Map widgets are built positionally: state holder, name, id, record id, global period
            // flag, type, show flag, style, live flag; no global period key is passed.
            widgets.add(
                ZIotMapDataCardData(
                    mutableStateOf(ZIotMapCardMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "card" -> {
            // A "card" whose style is exactly "text_card" becomes a text card model instead of the
            // general card model, so its later events go through the ZIotTextCardData branches of
            // the functions below.
            if(widgetStyle == "text_card"){
                // Both the widgetStyle and widgetType arguments here receive the JSON widget_style
                // value, so the stored type for text cards is the style string, not "card".
                widgets.add(
                    ZIotTextCardData(
                        data = mutableStateOf(ZIotTextCardMetaData.Loading),
                        name = widgetName,
                        id = widgetIndex,
                        recordId = jsonRecordId,
                        isGlobalPeriod = isGlobalPeriod,
                        widgetStyle = widgetStyle,
                        isShow = status,
                        widgetType = widgetStyle,
                        isLive = liveModeSupport
                    )
                )
            }else if(widgetStyle == "text_card_with_icon"){
                // "text_card_with_icon" builds the same ZIotTextCardData shape as "text_card";
                // which icon variant appears is decided later by the loaded content
                // (ZIotTextCardWithIcon or ZIotTextCardWithoutIcon).
                widgets.add(
                    ZIotTextCardData(
                        data = mutableStateOf(ZIotTextCardMetaData.Loading),
                        name = widgetName,
                        id = widgetIndex,
                        recordId = jsonRecordId,
                        isGlobalPeriod = isGlobalPeriod,
                        widgetStyle = widgetStyle,
                        isShow = status,
                        widgetType = widgetStyle,
                        isLive = liveModeSupport
                    )
                )
            }else {
                // Every other card style lands here; widgetStyle fills both the type slot and the
                // style slot, and the global period key is passed so the card can use the
                // dashboard-wide period.
                widgets.add(
                    ZIotCardData(
                        mutableStateOf(ZIotCardMetaData.Loading),
                        widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetStyle, status, widgetStyle, liveModeSupport, globalPeriodKey
                    )
                )
            }
        }
        "dial" -> {
            // Dial widgets start with a Loading dial holder; cardExpandMethod and the other
            // updaters later replace this holder's value, never the holder itself.
            widgets.add(
                ZIotDialsData(
                    mutableStateOf(ZIotDialMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "image" -> {
            // Image cards are one of the three widget kinds here that receive globalPeriodKey,
            // together with the general card and the chart.
            widgets.add(
                ZIotImageCardData(
                    mutableStateOf(ZIotImageCardMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport, globalPeriodKey
                )
            )
        }
        "table" -> {
            // Tables pass widgetStyle in both the type and style positions, the same positional
            // pattern as the general card.
            widgets.add(
                ZIotTableData(
                    mutableStateOf(ZIotTableMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetStyle, status, widgetStyle, liveModeSupport
                )
            )
        }
        "combined", "series" -> {
            // "combined" and "series" share one chart model; the difference between them is kept
            // only in the widgetType string passed in.
            widgets.add(
                ZIotChartData(
                    mutableStateOf(ZIotChartMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport, globalPeriodKey
                )
            )
        }
        "sigma" -> {
            // Sigma widgets are built like the others, but every updater below returns the list
            // untouched for them, so their state changes must come from elsewhere.
            widgets.add(
                ZIotSigmaWidgetData(
                    mutableStateOf(ZIotSigmaWidgetMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "custom_shape" -> {
            // Custom shapes (circle, tank, battery once loaded) start Loading like the rest.
            widgets.add(
                ZIotCustomShapeData(
                    mutableStateOf(ZIotCustomShapeMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "image_layout" -> {
            // Image layouts are the only widget here with two state holders, one for values and
            // one for meta, and both start Loading; widgetType is given the style string.
            widgets.add(
                ImageLayoutWidget(
                    id = widgetIndex,
                    isGlobalPeriod = isGlobalPeriod,
                    isShow = status,
                    name = widgetName,
                    recordId = jsonRecordId,
                    widgetStyle = widgetStyle,
                    widgetType = widgetStyle,
                    data = mutableStateOf(ImageLayoutWidgetValueState.Loading),
                    meta = mutableStateOf(ImageLayoutMetaUiState.Loading),
                    isLive = liveModeSupport
                )
            )
        }
        "button" -> {
            // The button holder is passed by name and the rest positionally, which Kotlin allows
            // because the named argument is first and in its own position.
            widgets.add(
                ZIotCustomButtonData(
                    data = mutableStateOf(ZIotCustomButtonMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle, liveModeSupport
                )
            )
        }
        "command" -> {
            // Command widgets receive neither the live flag nor the global period key.
            widgets.add(
                ZIotCommandData(
                    data = mutableStateOf(ZIotCommandMetaData.Loading),
                    widgetName, widgetIndex, jsonRecordId, isGlobalPeriod, widgetType, status, widgetStyle
                )
            )
        }
        "timeline" -> {
            // With these named arguments the JSON widget_type goes into widgetStyle and
            // widget_style goes into widgetType; the same placement is used for calendar, alarms
            // and date_time below, so code reading these fields must expect it.
            widgets.add(
                ZIotTimeLineData(
                    data = mutableStateOf(ZIotTimeLineMetaData.Loading),
                    name = widgetName,
                    id = widgetIndex,
                    recordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    widgetStyle = widgetType,
                    isShow = status,
                    widgetType = widgetStyle,
                    isLive = liveModeSupport
                )
            )
        }
        "calendar" -> {
            // Calendar widgets receive no live flag, and subscribeWidgetDeviceId never collects
            // entities from them.
            widgets.add(
                ZIotCalendarData(
                    data = mutableStateOf(ZIotCalendarMetaData.Loading),
                    name = widgetName,
                    id = widgetIndex,
                    recordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    widgetStyle = widgetType,
                    isShow = status,
                    widgetType = widgetStyle
                )
            )
        }
        "alarms" -> {
            // Alarm overview widgets carry the live flag, but no updater in this file changes
            // their state.
            widgets.add(
                ZIotAlarmOverViewData(
                    data = mutableStateOf(ZIotAlarmOverViewMetaData.Loading),
                    name = widgetName,
                    id = widgetIndex,
                    recordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    widgetStyle = widgetType,
                    isShow = status,
                    widgetType = widgetStyle,
                    isLive = liveModeSupport
                )
            )
        }
        "date_time" -> {
            // Date and time widgets get no live flag; their loaded content is either a segment or
            // a shift time widget.
            widgets.add(
                ZIotTimeData(
                    data = mutableStateOf(ZIotTimeMetaData.Loading),
                    name = widgetName,
                    id = widgetIndex,
                    recordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    widgetStyle = widgetType,
                    isShow = status,
                    widgetType = widgetStyle
                )
            )
        }
        else -> {
            // Unknown or empty types become an EmptyWidget with no state holder; its type field
            // holds the style string.
            widgets.add(
                EmptyWidget(
                    name = widgetName,
                    id = widgetIndex,
                    recordId = jsonRecordId,
                    isGlobalPeriod = isGlobalPeriod,
                    widgetType = widgetStyle,
                    isShow = status,
                )
            )
        }
    }
}

/*
 * Returns a read-only copy of the list with the widget matching the id replaced by the
 * result of update; returns the original list when no widget matches.
 */
fun <T : ZIotWidget> updateSingleWidget(
    widgets: List<T>,
    widgetId: String,
    update: (T) -> T
): List<T> {
    // indexOfFirst returns the first match only, so if two widgets shared an id the later one
    // would never be updated; it returns -1 when nothing matches.
    val targetIndex = widgets.indexOfFirst { it.id == widgetId }
    // Returning the same list instance when the id is absent lets a caller tell "nothing changed"
    // from "changed" by identity.
    if (targetIndex == -1) return widgets
    // Example: ids [a, b, c] with widgetId b give a new list [a, update(b), c]; the input list is
    // left as it was and the other elements are the same objects.
    return buildList<T> {
        addAll(widgets)
        // update is called exactly once, with the element currently stored at the match.
        this[targetIndex] = update(widgets[targetIndex])
    }
}

/**
 * In-place counterpart of updateSingleWidget: it writes into the caller's MutableList and returns
 * nothing, doing nothing at all when no widget has the id.
 */
fun <T : ZIotWidget> updateExistWidget(
    widgets: MutableList<T>,
    widgetId: String,
    update: (T) -> T
) {
    // Only the first widget with this id is found; later duplicates stay as they are.
    val targetIndex = widgets.indexOfFirst { it.id == widgetId }
    if (targetIndex != -1) {
        // The list slot is overwritten, so any code holding the old element keeps the old object.
        widgets[targetIndex] = update(widgets[targetIndex])
    }
}

/**
 * Reads per-measure extras from data.auxiliaries.measures and returns one AuxiliariesData per
 * array element, in array order.
 */
internal fun getAuxiliariesData(jsonObjected: JSONObject): List<AuxiliariesData> {
    // Each missing level is replaced by an empty object or array, so a response without "data",
    // "auxiliaries" or "measures" yields an empty list rather than an error.
    val dataObject = jsonObjected.optJSONObject("data") ?: JSONObject()
    val auxiliariesObject = dataObject.optJSONObject("auxiliaries") ?: JSONObject()
    // optJSONArray also returns null when "measures" exists but is not an array, so that case also
    // gives an empty list.
    val auxiliariesArray: JSONArray = auxiliariesObject.optJSONArray("measures") ?: JSONArray()
    // Each element is read with optJSONObject and then called on directly, so the code expects
    // every element of "measures" to be a JSON object.
    return (0 until auxiliariesArray.length()).map { index ->
        val thresholdArray = auxiliariesArray.optJSONObject(index)
            .optJSONArray("threshold") ?: JSONArray()
        // Example: a threshold array [10, null, "high"] becomes ["10", "", "high"]; the list keeps
        // one entry per array slot, so positions line up with the JSON.
        val thresholdList: List<String> = (0 until thresholdArray.length()).map { i ->
            val threshold = thresholdArray.opt(i)
            // Both Kotlin null and org.json's NULL marker are turned into an empty string so that
            // a JSON null is never shown as text.
            if (threshold != null && threshold != JSONObject.NULL) threshold.toString()
            else ""
        }
        // min_value, max_value and target are kept as strings; a numeric JSON value is converted
        // to its string form and a missing key gives the empty fallback.
        val minValue = auxiliariesArray.optJSONObject(index).optString("min_value", "")
        val maxValue = auxiliariesArray.optJSONObject(index).optString("max_value", "")
        val target = auxiliariesArray.optJSONObject(index).optString("target", "")
        // The threshold list is passed under the treShouldList parameter name as declared by
        // AuxiliariesData.
        AuxiliariesData(
            minValue = minValue,
            maxValue = maxValue,
            target = target,
            treShouldList = thresholdList
        )
    }
}

/*
 * Builds the success state for a widget that returned no data. When the UI is already in a
 * success state, the matching widget's data is reset to Idle in place.
 */
internal fun noDataReturn(aWidget: ZIotWidget, data: List<ZIotWidget>, uiStateSuccess: Boolean): DashBoardContract.DashBoardWidgetState.Success {
    // The when is the return expression and has no else, so it must cover every ZIotWidget
    // subtype; adding a new subtype means adding a branch here.
    return when (aWidget) {
        is EmptyWidget -> {
            // An EmptyWidget has no state holder to reset, so the list entry itself is replaced by
            // the incoming widget.
            val uid = aWidget.id
            // Lookup by id; -1 leaves the list as it is.
            val uidIndex = data.indexOfFirst { it.id == uid }
            val updatedWidgetList = if (uidIndex != -1) {
                // buildList gives a fresh read-only list of the same elements with only the
                // matched slot swapped for aWidget.
                buildList<ZIotWidget> {
                    addAll(data)
                    this[uidIndex].apply {}
                    this[uidIndex] = aWidget
                }
            } else {
                data
            }
            // Only the EmptyWidget branch can return a list object different from data.
            DashBoardContract.DashBoardWidgetState.Success(
                updatedWidgetList
            )
        }

        is MissingConfigurationWidget -> {
            // Configuration, instance and access placeholders carry no loadable data, so the list
            // is returned as it is.
            DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingInstanceWidget -> {
            DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is AccessDeniedWidget -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
        is ImageLayoutWidget -> {
            // Image layout widgets are not reset here; their two holders keep whatever they held.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotTableData -> {
            // The reset applies only while the screen already shows a Success state; otherwise the
            // list is returned untouched and the widget keeps its current holder value.
            if (uiStateSuccess) {
                // toMutableList copies the list but not the widgets, so each element is the same
                // object as in data and shares its state holder.
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                // The widget found is the list entry with aWidget's id, not necessarily aWidget
                // itself; the Idle value goes into that entry's holder.
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTableData)?.apply {
                        // Writing to the MutableState is what updates the screen: Compose readers
                        // of this holder see Idle, even though the list returned below is data.
                        this.data.value = ZIotTableMetaData.Idle
                    }
                    // The element is written back into the copy as the same instance, which leaves
                    // the copy equal to data.
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                // data is returned because the change already lives in the shared holder;
                // replacing this with the copy would give the same widgets.
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCardData -> {
            // Card widgets follow the table pattern: with a Success screen the matching card's
            // holder becomes Idle, otherwise nothing changes.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCardData)?.apply {
                        this.data.value = ZIotCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotChartData -> {
            // Chart widgets use the same reset to ZIotChartMetaData.Idle, limited to a screen
            // already in Success state.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotChartData)?.apply {
                        this.data.value = ZIotChartMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCustomShapeData -> {
            // Custom shapes reset their own holder to Idle under the same Success-screen
            // condition.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCustomShapeData)?.apply {
                        this.data.value = ZIotCustomShapeMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotDialsData -> {
            // Dial widgets reset to ZIotDialMetaData.Idle; the holder object stays the same, only
            // its value changes.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotDialsData)?.apply {
                        this.data.value = ZIotDialMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotImageCardData -> {
            // Image cards reset to Idle; the list itself is not rebuilt.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotImageCardData)?.apply {
                        this.data.value = ZIotImageCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTimeData -> {
            // Date and time widgets reset to ZIotTimeMetaData.Idle only when uiStateSuccess is
            // true.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTimeData)?.apply {
                        this.data.value = ZIotTimeMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTextCardData -> {
            // Text cards of both styles share this branch, since getWidgetList builds both as
            // ZIotTextCardData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTextCardData)?.apply {
                        this.data.value = ZIotTextCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCommandData -> {
            // Command widgets reset to Idle on no data, unlike buttons and alarms, which are left
            // alone.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCommandData)?.apply {
                        this.data.value = ZIotCommandMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotMapDataCardData -> {
            // Map widgets keep their holder value when no data arrives.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }


        is ZIotCalendarData -> {
            // Calendar widgets reset to ZIotCalendarMetaData.Idle under the Success-screen
            // condition.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCalendarData)?.apply {
                        this.data.value = ZIotCalendarMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTimeLineData -> {
            // Timeline widgets reset to ZIotTimeLineMetaData.Idle under the same condition.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTimeLineData)?.apply {
                        this.data.value = ZIotTimeLineMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets are returned as they are; no state
            // is written for them on an empty result.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotCustomButtonData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotSigmaWidgetData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
    }
}

// Builds the success state that carries the widget list when a widget's data
// fails to load, putting the matching widget into its error state where that applies.
fun errorDataReturn( aWidget: ZIotWidget,
                     data: List<ZIotWidget>,
                     errorException: String,
                     uiStateSuccess: Boolean,
                     widgetResponse: Resource.Failure): DashBoardContract.DashBoardWidgetState.Success =
    when(aWidget){
        is EmptyWidget -> {
            // As in noDataReturn, an EmptyWidget is swapped into the matching slot of a new list,
            // because it has no holder to carry an error.
            val index = data.indexOfFirst { it.id == aWidget.id }
            DashBoardContract.DashBoardWidgetState.Success(
                if (index != -1) buildList<ZIotWidget> {
                    addAll(data)
                    val widget = data[index]
                    set(index, aWidget)
                } else data
            )
        }
        is MissingConfigurationWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is MissingInstanceWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is AccessDeniedWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is ImageLayoutWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTableData -> {
            // Errors are written only while the screen is in Success state; before that the list
            // comes back unchanged.
            if (uiStateSuccess) {
                // The copy shares widget objects with data, so the error set below reaches the
                // widget in data too.
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTableData) {
                        // If the table has a record count state, the error goes there and the
                        // table data is kept; the assignment inside let returns Unit, which is not
                        // null, so run executes only when reportCountState() returns null and the
                        // table's data holder then shows the error.
                        widget.reportCountState()?.let { it.value = RecordCountUiState.Error(errorException) } ?: run { widget.data.value = ZIotTableMetaData.Error(errorException) }
                    }
                    // Same-instance write-back; the copy and data still hold the same widgets.
                    list[index] = widget
                }
                // Returns data, whose matching widget now carries the error through its shared
                // holder.
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCardData -> {
            // Card failures set ZIotCardMetaData.Error with the given message on the matching
            // card.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCardData) {
                        // errorException is shown as given; no default message is added if it is
                        // empty.
                        widget.data.value = ZIotCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotChartData -> {
            // Chart failures follow the card pattern with ZIotChartMetaData.Error.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotChartData) {
                        widget.data.value = ZIotChartMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)

        }
        is ZIotCustomShapeData -> {
            // Custom shapes get ZIotCustomShapeMetaData.Error on failure while the screen is in
            // Success state.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCustomShapeData) {
                        widget.data.value = ZIotCustomShapeMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotDialsData -> {
            // Dials get ZIotDialMetaData.Error, with the type check guarding against an id shared
            // with another widget kind.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotDialsData) {
                        widget.data.value = ZIotDialMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotImageCardData -> {
            // Image cards get ZIotImageCardMetaData.Error on failure.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotImageCardData) {
                        widget.data.value = ZIotImageCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotTimeData -> {
            // Date and time widgets get ZIotTimeMetaData.Error on failure.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTimeData) {
                        widget.data.value = ZIotTimeMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotTextCardData -> {
            // Text cards get ZIotTextCardMetaData.Error on failure.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTextCardData) {
                        widget.data.value = ZIotTextCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCommandData -> {
            // Command widgets get ZIotCommandMetaData.Error on failure.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCommandData) {
                        widget.data.value = ZIotCommandMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
        }
        is ZIotMapDataCardData -> {
            // Unlike the other data widgets, the map error is written whatever uiStateSuccess is,
            // and a new list is built around the same elements.
            val index = data.indexOfFirst { it.id == aWidget.id }
            DashBoardContract.DashBoardWidgetState.Success(
                    if (index != -1) buildList<ZIotWidget> {
                        addAll(data)
                        val widget = data[index]
                        // The type check keeps a non-map widget with the same id from being
                        // touched; that widget is still put back in its slot.
                        if (widget is ZIotMapDataCardData) {
                            widget.data.value = ZIotMapCardMetaData.Error(errorException)
                        }
                        set(index, widget)
                    } else data
                )
        }

        is ZIotCalendarData -> {
            // Calendar failures set ZIotCalendarMetaData.Error when the screen is in Success
            // state.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCalendarData) {
                        widget.data.value = ZIotCalendarMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTimeLineData -> {
            // Timeline failures set ZIotTimeLineMetaData.Error under the same condition.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTimeLineData) {
                        widget.data.value = ZIotTimeLineMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets keep their state on failure.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotCustomButtonData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotSigmaWidgetData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
    }

// Builds the widget state shown when the network is unavailable, setting no-network error
// metadata on the matching widget when the UI is in success state.
fun noNetworkReturn(
    aWidget: ZIotWidget,
    data: List<ZIotWidget>,
    uiStateSuccess: Boolean
): DashBoardContract.DashBoardWidgetState.Success {
    // Every branch returns, one per widget subtype; the message written for lost connectivity is a
    // fixed string rather than a passed-in text.
    when (aWidget) {
        is EmptyWidget -> {
            // Here an EmptyWidget is not swapped in; the list is returned unchanged, unlike in
            // noDataReturn and errorDataReturn.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingConfigurationWidget -> {
            // A MissingConfigurationWidget is the only widget here that replaces its list entry.
            val indexOfWidget = data.indexOfFirst { it.id == aWidget.id }
            return if (indexOfWidget != -1) {
                // Example: ids [a, b] with aWidget id b give a new list [a, aWidget]; data itself
                // is not changed.
                val widgetsCopy = data.toMutableList()
                widgetsCopy[indexOfWidget] = aWidget
                DashBoardContract.DashBoardWidgetState.Success(widgetsCopy)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is MissingInstanceWidget -> {
            // Instance, access and image layout placeholders are returned unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is AccessDeniedWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ImageLayoutWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTableData -> {
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotTableData -> {
                            // Mirrors errorDataReturn: the record count state gets NoNetWork if it
                            // exists, otherwise the table data gets Error("No Network").
                            oldWidget.reportCountState()?.let { it.value = RecordCountUiState.NoNetWork }
                                ?: run { oldWidget.data.value = ZIotTableMetaData.Error("No Network") }
                        }

                        else -> {}
                    }
                    // The same instance is written back, so widgetsCopy ends up holding the same widgets as
                    // data.
                    widgetsCopy[index] = widgetsCopy[index]
                }
                // The original list is returned, not widgetsCopy. The result equals data with the error
                // written into the matching widget's holder.
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCardData -> {
            // Cards show Error("No Network") only while the screen is in Success state.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotCardData -> {
                            oldWidget.data.value =
                                ZIotCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotChartData -> {
            // Charts get the same "No Network" error through their shared holder.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotChartData -> {
                            oldWidget.data.value =
                                ZIotChartMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCustomShapeData -> {
            // Custom shapes get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotCustomShapeData -> {
                            oldWidget.data.value =
                                ZIotCustomShapeMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotDialsData -> {
            // Dials get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotDialsData -> {
                            oldWidget.data.value =
                                ZIotDialMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotImageCardData -> {
            // Image cards get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotImageCardData -> {
                            oldWidget.data.value =
                                ZIotImageCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTimeData -> {
            // Date and time widgets get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotTimeData -> {
                            oldWidget.data.value =
                                ZIotTimeMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTextCardData -> {
            // Text cards get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotTextCardData -> {
                            oldWidget.data.value =
                                ZIotTextCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCommandData -> {
            // Command widgets get the "No Network" error under the same condition.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotCommandData -> {
                            oldWidget.data.value =
                                ZIotCommandMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotMapDataCardData -> {
            // Here the map error depends on uiStateSuccess, whereas errorDataReturn sets the map
            // error whatever that flag is.
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotMapDataCardData -> {
                            oldWidget.data.value =
                                ZIotMapCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCalendarData -> {
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotCalendarData -> {
                            // Calendar widgets receive the text "No Internet" rather than "No
                            // Network", so UI code comparing the message must accept both strings.
                            oldWidget.data.value =
                                ZIotCalendarMetaData.Error("No Internet")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTimeLineData -> {
            return if (uiStateSuccess) {
                val widgetsCopy = data.toMutableList()
                val index = widgetsCopy.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = widgetsCopy[index]) {
                        is ZIotTimeLineData -> {
                            // Timelines also receive "No Internet" instead of "No Network".
                            oldWidget.data.value =
                                ZIotTimeLineMetaData.Error("No Internet")
                        }

                        else -> {}
                    }
                    widgetsCopy[index] = widgetsCopy[index]
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets are unaffected by lost connectivity
            // here.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCustomButtonData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }
}

// Sets the expanded state on the content of the widget matching aWidget's id
// and returns the widget list as a success state.
fun cardExpandMethod(
    isExpand: Boolean,
    aWidget: ZIotWidget,
    data: List<ZIotWidget>,
): DashBoardContract.DashBoardWidgetState.Success {
    // Each data branch first casts aWidget's current value to its Success type; the cast throws if
    // the widget is still Loading, Idle or in Error, so callers must only toggle expansion on
    // loaded widgets.
    when (aWidget) {
        is EmptyWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingConfigurationWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingInstanceWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is AccessDeniedWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ImageLayoutWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCardData -> {
            // The inner when picks the concrete content type so that copy is available; the
            // content copied comes from aWidget, while the write goes to the list entry with the
            // same id.
            when (val dashData = (aWidget.data.value as ZIotCardMetaData.Success).data) {
                is EmptyCardWidget -> {
                    // Empty card content has nothing to expand.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotAssortCardWidget -> {
                    // The copy shares widget objects with data, so the new value set below is
                    // visible through data.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        // The type check guards against a different widget kind holding the same
                        // id; in that case nothing is written.
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotBusinessCard -> {
                    // Business cards are not expandable here and come back unchanged.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotComparisonCardWidget -> {
                    // Comparison cards toggle isExpand the same way as assorted cards.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotIconCardWidget -> {
                    // Icon cards toggle isExpand through a copy of the loaded content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMultiDataPointCardWidget -> {
                    // Multi data point cards toggle isExpand through a copy of the loaded content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSimpleCardWidget -> {
                    // Simple cards toggle isExpand through a copy of the loaded content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSingleDataPointCardWidget -> {
                    // Single data point cards toggle isExpand through a copy of the loaded
                    // content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotChartData -> {
            // Chart expansion requires a chart in Success state; the empty chart is left as it is
            // and every other chart type gets a copy with the new flag.
            when (val dashData = (aWidget.data.value as ZIotChartMetaData.Success).data) {
                is EmptyChartWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotAreaChartWidget -> {
                    // Example: an area chart loaded with isExpand false and called with true
                    // leaves its holder holding Success(area chart with isExpand true), and the
                    // returned list is data.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotColumnChartWidget -> {
                    // Column charts toggle isExpand like area charts.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDonutChartWidget -> {
                    // Donut charts toggle isExpand, even though subscribeWidgetDeviceId never
                    // collects entities from them.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotHeatMapChartWidget -> {
                    // Heat map charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotHorizontalChartWidget -> {
                    // Horizontal charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotLineChartWidget -> {
                    // Line charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotPieChartWidget -> {
                    // Pie charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSankeyChartWidget -> {
                    // Sankey charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSingleAxisChartWidget -> {
                    // Single axis charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotStackedChartWidget -> {
                    // Stacked charts toggle isExpand through a copy.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotCustomShapeData -> {
            // Custom shapes must be loaded; circle, tank and battery each copy their content with
            // the new flag, the empty shape stays as it is.
            when (val dashData = (aWidget.data.value as ZIotCustomShapeMetaData.Success).data) {
                is EmptyCustomShapeWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeCircle -> {
                    // The circle content is copied with only isExpand changed and wrapped in a new
                    // Success.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeTank -> {
                    // Tank shapes follow the circle branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeBattery -> {
                    // Battery shapes follow the circle branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotDialsData -> {
            // Dials must be loaded; every dial variant except the empty dial gets a copy with the
            // new flag.
            when (val dashData = (aWidget.data.value as ZIotDialMetaData.Success).data) {
                is EmptyDialWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCircularDial -> {
                    // Circular dials write a new Success holding the copied content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotFullDial -> {
                    // Full dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMultiCircularDial -> {
                    // Multi circular dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotProgressDial -> {
                    // Progress dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSemiDial -> {
                    // Semi dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSolidDial -> {
                    // Solid dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotThresholdDial -> {
                    // Threshold dials follow the same toggle.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotImageCardData -> {
            // Image cards must be loaded; all but the empty image card toggle isExpand.
            when (val dashData = (aWidget.data.value as ZIotImageCardMetaData.Success).data) {
                is EmptyImageCardWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageComparisonCardWidget -> {
                    // Comparison image cards copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageWithMetricCardWidget -> {
                    // Image-with-metric cards copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageWithStringMetricCardWidget -> {
                    // Image-with-string-metric cards copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSimpleImageCardWidget -> {
                    // Simple image cards copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTableData -> {
            // Tables have no expand handling, but the Success cast still runs and throws if the
            // table is not loaded.
            when ((aWidget.data.value as ZIotTableMetaData.Success).data) {
                is ZIotAssortedTableWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomAssortedTableWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotModuleListWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTabularReportWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTimeData -> {
            // Date and time widgets are also only checked by the cast; no state is written.
            when ((aWidget.data.value as ZIotTimeMetaData.Success).data) {
                is ZIotSegmentTimeWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShiftTimeWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTextCardData -> {
            // Text cards of all three content kinds toggle isExpand; the empty text card is left
            // as it is.
            when (val dashData = (aWidget.data.value as ZIotTextCardMetaData.Success).data) {
                is ZIotTextCard -> {
                    // Plain text cards copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardWithIcon -> {
                    // Text cards with an icon copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardWithoutIcon -> {
                    // Text cards without an icon copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is EmptyTextCardWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotCommandData -> {
            // Command and map widgets are never expanded here and are returned as they are,
            // without any cast.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotMapDataCardData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCalendarData -> {
            // Calendar content holds its expand flag as a MutableState, so the copy below wraps
            // isExpand in a new state holder instead of setting a plain Boolean.
            when (val dashData = (aWidget.data.value as ZIotCalendarMetaData.Success).data) {
                is ZIotCalendarWidgets -> {
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }

                    if (widgetIndex != -1) {
                        // Readers holding the calendar's previous isExpand state object will not
                        // see this change; they must read it from the new content.
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCalendarData -> dataModule.data.value =
                                ZIotCalendarMetaData.Success(
                                    dashData.copy(isExpand = mutableStateOf(isExpand))
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
                is EmptyCalendarWidget -> {
                    // An empty calendar is written back as a new Success around the same content,
                    // with no expand flag changed.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCalendarData -> dataModule.data.value =
                                ZIotCalendarMetaData.Success(
                                    dashData
                                )
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
            }
        }

        is ZIotTimeLineData -> {
            // Timelines must be loaded; multiple and single timelines toggle isExpand, the empty
            // timeline is left as it is.
            when (val dashData = (aWidget.data.value as ZIotTimeLineMetaData.Success).data) {
                is EmptyTimeLineWidget ->{
                    return DashBoardContract.DashBoardWidgetState.Success(data)

                }
                is MultiPleTimeLineWidget -> {
                    // Multiple timelines copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTimeLineData -> dataModule.data.value = ZIotTimeLineMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
                is SingleTimeLineWidget -> {
                    // Single timelines copy their content with the new flag.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTimeLineData -> dataModule.data.value = ZIotTimeLineMetaData.Success(dashData.copy(isExpand = isExpand))
                            else -> {}
                        }
                        dataList[widgetIndex] = dataList[widgetIndex]
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
            }
        }
        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets are returned as they are.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }


        is ZIotCustomButtonData-> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }
    // Reached only when none of the branches above returned, so the caller still gets the list
    // unchanged.
    return DashBoardContract.DashBoardWidgetState.Success(data)
}

/**
 * Collects an EntityDetails for every loaded widget flagged live; widgets still Loading, Idle or
 * in Error add nothing, so this gives a full result only after their data has arrived.
 */
fun subscribeWidgetDeviceId(
    widgetData: List<ZIotWidget>,
): ArrayList<EntityDetails> {
    // Entries are appended in the order of widgetData, and the same entity may appear more than
    // once if several widgets show it.
    val entityDetails = ArrayList<EntityDetails>()
    // Each widget is checked on its own; the when covers every subtype so that none is skipped
    // silently.
    widgetData.forEach {
        when (it) {
            is ImageLayoutWidget -> {
                // Only simple image layouts are read; other image layout styles add no entities.
                if (it.widgetStyle == ImageLayoutTypes.SIMPLE_IMAGE_LAYOUT.value) {
                    // The values holder must be in its Data state; Loading or any other state adds
                    // nothing.
                    val imageLayout = it.data.value
                    if (imageLayout is ImageLayoutWidgetValueState.Data) {
                        val values = imageLayout.values
                        // Instance selections other than dynamic and default are skipped.
                        if (values.entity_instance_selection == ImageLayoutEntityInstanceType.DYNAMIC_INSTANCES.value || values.entity_instance_selection == ImageLayoutEntityInstanceType.DEFAULT.value) {
                            // Each value entry is its own entity; example: three entries where
                            // only the second has a live measure add one EntityDetails for the
                            // second entry's id and module API name.
                            values.value.forEach { widget ->
                                val measures = widget.measures
                                // any stops at the first live measure, so an entity is added once
                                // even if several of its measures are live.
                                if (measures.any { it.is_live }) {
                                    entityDetails.add(
                                        EntityDetails(
                                            entityId = widget.id,
                                            apiName = widget.module_api_name,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            }

            is ZIotCardData -> {
                // Card entities come only from Success content; the other holder states are listed
                // with empty bodies to keep the when exhaustive.
                when (val cardData = it.data.value) {
                    is ZIotCardMetaData.Success -> {
                        when (val cardWidget = cardData.data) {
                            is ZIotSingleDataPointCardWidget -> {
                                // The live flag checked is the one on the loaded content, not the
                                // is_live read in getWidgetList.
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotAssortCardWidget -> {
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotComparisonCardWidget -> {
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotIconCardWidget -> {
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotMultiDataPointCardWidget -> {
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotSimpleCardWidget -> {
                                if (cardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            cardWidget.entityObject.id,
                                            cardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotBusinessCard -> {
                            }
                            is EmptyCardWidget -> {
                            }
                        }
                    }
                    is ZIotCardMetaData.Error -> {
                    }
                    // Idle and Loading are objects, so they are matched by value without is.
                    ZIotCardMetaData.Idle -> {
                    }
                    ZIotCardMetaData.Loading -> {
                    }
                }
            }

            is ZIotChartData -> {
                // For charts, only area, column, horizontal, line and single axis charts can add
                // entities; donut, heat map, pie, sankey and stacked charts never do.
                when (val chartData = it.data.value) {
                    is ZIotChartMetaData.Success -> {
                        when (val chartWidget = chartData.data) {
                            is ZIotAreaChartWidget -> {
                                if (chartWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            chartWidget.entityObject.id,
                                            chartWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotColumnChartWidget -> {
                                // Logs at error level on every column chart visit, whether or not
                                // it is live.
                                Log.e("ZIotChartData", "---success--subsc")
                                if (chartWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            chartWidget.entityObject.id,
                                            chartWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotDonutChartWidget -> {
                            }
                            is ZIotHeatMapChartWidget -> {
                            }
                            is ZIotHorizontalChartWidget -> {
                                // Horizontal charts add their entity when live.
                                if (chartWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            chartWidget.entityObject.id,
                                            chartWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotLineChartWidget -> {
                                if (chartWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            chartWidget.entityObject.id,
                                            chartWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotPieChartWidget -> {
                            }
                            is ZIotSankeyChartWidget -> {
                            }
                            is ZIotSingleAxisChartWidget -> {
                                if (chartWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            chartWidget.entityObject.id,
                                            chartWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotStackedChartWidget -> {
                            }

                            is EmptyChartWidget -> {
                            }
                        }
                    }
                    is ZIotChartMetaData.Error -> {
                        // Chart holders that are not in Success state only log which state they
                        // are in.
                        Log.e("ZIotChartData", "---error--subsc")
                    }
                    ZIotChartMetaData.Idle -> {
                        Log.e("ZIotChartData", "---idle--subsc")
                    }
                    ZIotChartMetaData.Loading -> {
                        Log.e("ZIotChartData", "---loading--subsc")
                    }
                }
            }

            is ZIotCustomShapeData -> {
                // Circle, tank and battery shapes add their entity when live; empty shapes add
                // nothing.
                when (val customShapeData = it.data.value) {
                    is ZIotCustomShapeMetaData.Success -> {
                        when (val customShapeWidget = customShapeData.data) {
                            is ZIotShapeBattery -> {
                                if (customShapeWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            customShapeWidget.entityObject.id,
                                            customShapeWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotShapeCircle -> {
                                if (customShapeWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            customShapeWidget.entityObject.id,
                                            customShapeWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }

                            is ZIotShapeTank -> {
                                if (customShapeWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            customShapeWidget.entityObject.id,
                                            customShapeWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is EmptyCustomShapeWidget -> {
                            }
                        }
                    }

                    is ZIotCustomShapeMetaData.Error -> {
                    }
                    ZIotCustomShapeMetaData.Idle -> {
                    }
                    ZIotCustomShapeMetaData.Loading -> {
                    }
                }
            }

            is ZIotDialsData -> {
                // Every dial variant except the empty dial adds its entity when live.
                when (val dialData = it.data.value) {
                    is ZIotDialMetaData.Success -> {
                        when (val dialWidget = dialData.data) {
                            is ZIotCircularDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotFullDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotMultiCircularDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotProgressDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotSemiDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotSolidDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotThresholdDial -> {
                                if (dialWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            dialWidget.entityObject.id,
                                            dialWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is EmptyDialWidget -> {
                            }
                        }
                    }

                    is ZIotDialMetaData.Error -> {
                    }
                    ZIotDialMetaData.Idle -> {
                    }
                    ZIotDialMetaData.Loading -> {
                    }
                }
            }

            is ZIotImageCardData -> {
                // All four image card variants add their entity when live.
                when (val imageCardData = it.data.value) {
                    is ZIotImageCardMetaData.Success -> {
                        when (val imageCardWidget = imageCardData.data) {
                            is ZIotImageComparisonCardWidget -> {
                                if (imageCardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            imageCardWidget.entityObject.id,
                                            imageCardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotImageWithMetricCardWidget -> {
                                if (imageCardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            imageCardWidget.entityObject.id,
                                            imageCardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotImageWithStringMetricCardWidget -> {
                                if (imageCardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            imageCardWidget.entityObject.id,
                                            imageCardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotSimpleImageCardWidget -> {
                                if (imageCardWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            imageCardWidget.entityObject.id,
                                            imageCardWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is EmptyImageCardWidget -> {
                            }
                        }
                    }

                    is ZIotImageCardMetaData.Error -> {
                    }
                    ZIotImageCardMetaData.Idle -> {
                    }
                    ZIotImageCardMetaData.Loading -> {
                    }
                }
            }

            is ZIotTableData -> {
                // Only assorted tables add entities; custom assorted tables, module lists and
                // tabular reports add none.
                when (val tableData = it.data.value) {
                    is ZIotTableMetaData.Success -> {
                        when (val tableWidget = tableData.data) {
                            is ZIotAssortedTableWidget -> {
                                // An assorted table can add several entries, one per live measure.
                                tableWidget.measureList.forEach { measure ->
                                    if (measure.isLive) {
                                        // The id comes from the measure's instance object while
                                        // the API name comes from its entity object.
                                        entityDetails.add(
                                            EntityDetails(
                                                measure.instanceObject.id,
                                                measure.entityObject.apiName,
                                            ),
                                        )
                                    }
                                }
                            }
                            is ZIotCustomAssortedTableWidget -> {
                            }
                            is ZIotModuleListWidget -> {
                            }
                            is ZIotTabularReportWidget -> {
                            }
                        }
                    }

                    is ZIotTableMetaData.Error -> {
                    }
                    ZIotTableMetaData.Idle -> {
                    }
                    ZIotTableMetaData.Loading -> {
                    }
                }
            }

            is ZIotTimeData -> {
            }

            is ZIotTextCardData -> {
                // All three text card content kinds add their entity when live.
                when (val textData = it.data.value) {
                    is ZIotTextCardMetaData.Success -> {
                        when (val textWidget = textData.data) {
                            is ZIotTextCard -> {
                                if (textWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            textWidget.entityObject.id,
                                            textWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotTextCardWithIcon -> {
                                if (textWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            textWidget.entityObject.id,
                                            textWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is ZIotTextCardWithoutIcon -> {
                                if (textWidget.isLive) {
                                    entityDetails.add(
                                        EntityDetails(
                                            textWidget.entityObject.id,
                                            textWidget.entityObject.apiName,
                                        ),
                                    )
                                }
                            }
                            is EmptyTextCardWidget -> {
                            }
                        }
                    }
                    is ZIotTextCardMetaData.Error -> {
                    }
                    ZIotTextCardMetaData.Idle -> {
                    }
                    ZIotTextCardMetaData.Loading -> {
                    }
                }
            }

            is ZIotCommandData -> {
            }

            is ZIotMapDataCardData -> {
            }

            is ZIotCalendarData -> {
            }

            is ZIotTimeLineData -> {
            }

            is ZIotAlarmOverViewData -> {
            }

            is ZIotCustomButtonData -> {
            }

            is ZIotSigmaWidgetData -> {
            }
            is AccessDeniedWidget -> {

            }
            is EmptyWidget -> {
            }
            is MissingConfigurationWidget -> {
            }
            is MissingInstanceWidget -> {
            }
        }
    }
    // An empty list means no loaded widget is live.
    return entityDetails
}

// Maps string values to their matching image layout and measure enum constants,
// falling back to a default when none matches.
fun String.toImageLayoutType() =
    ImageLayoutTypes.entries.find {
        // Comparison is exact and case-sensitive; example: "" or any unknown string returns
        // SIMPLE_IMAGE_LAYOUT.
        it.value == this
    } ?: ImageLayoutTypes.SIMPLE_IMAGE_LAYOUT

/**
 * Unknown selection strings map to DEFAULT, which subscribeWidgetDeviceId treats as a selection
 * that collects entities.
 */
fun String.toImageLayoutEntityInstanceSelectionType() =
    ImageLayoutEntityInstanceType.entries.find {
        it.value == this
    } ?: ImageLayoutEntityInstanceType.DEFAULT

/**
 * Matches on the enum's type field; unknown strings fall back to TEXT.
 */
fun String.toImageLayoutSummaryViewStyle() = ImageLayoutSummaryViewTypes.entries.find {
    it.type == this
} ?: ImageLayoutSummaryViewTypes.TEXT

/**
 * Matches on type; an unknown or empty string becomes DATAPOINT_DEFINITION.
 */
fun String.toMeasureType() =
    MeasureType.entries.find {
        it.type == this
    } ?: MeasureType.DATAPOINT_DEFINITION

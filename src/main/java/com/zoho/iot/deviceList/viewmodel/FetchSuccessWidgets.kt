/*
 * Fetches data for a list of dashboard widgets concurrently and records each widget's rebuilt form
 * in a caller-supplied map keyed by widget id. Every widget gets its own async coroutine, and a
 * shared semaphore limits how many fetches run at once. Each fetch result is turned into a widget
 * state by one of successData, noDataReturn, errorDataReturn or noNetworkReturn. The function
 * returns only after every coroutine finishes, so the caller can read updatedMap once it returns.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.errorDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import com.zoho.iot.dashboard_mvi.chartutils.successData
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.json.JSONObject

/**
 * Executes data fetching operations for widgets in **parallel**.
 *
 * **Execution Details:**
 * - Maps each widget into a new async coroutine; the [semaphore] limits how many fetches run at once.
 * - Calls `getWidgetData()` for each widget and stores the resulting widget (success, no data,
 *   error or no network) in `updatedMap` under the widget's id.
 * - Waits for **all** async operations to complete before returning.
 *
 * @param successState List of widgets to fetch data for.
 * @param semaphore Limits the number of concurrent fetches.
 * @param model The ViewModel used to fetch the widget data.
 * @param instanceObjectData Device detail JSON object.
 * @param updatedMap A mutable map to store fetched widget data.
 */
internal suspend fun CoroutineScope.fetchSuccessWidgets(
    successState: List<ZIotWidget>,
    semaphore: Semaphore,
    model: DeviceDetailsViewModel,
    instanceObjectData: JSONObject?,
    updatedMap: MutableMap<String, ZIotWidget>
) {
    // Map keeps one Deferred per widget in input order, but writes to updatedMap happen in
    // completion order; awaitAll below suspends until all finish and rethrows if any one fails.
    successState.map { widget ->
        ensureActive()
        // Once the scope is cancelled, no further coroutines are started.
        async {
            // Coroutines beyond the semaphore's permit count suspend here, and a permit is
            // released even when the block throws.
            semaphore.withPermit {
                // Checked again because waiting for a permit can take a long time.
                ensureActive()
                // An exception from getWidgetData becomes a Resource.Failure, so the widget is
                // shown as an error instead of failing awaitAll.
                val resource = try {
                    model.getWidgetData(
                        widget,
                        (model.uiState.value as RecordDetailContract.RecordDetailUiState).recordId,
                        "",
                        widget.widgetType
                    )
                } catch (e: Exception) {
                    Resource.Failure(
                        e.message.toString(),
                        "EXCEPTION",
                        e.message.toString(),
                        400
                    )
                }
                // Checked after the fetch so that a cancelled scope does not write into
                // updatedMap.
                ensureActive()
                when (resource) {
                    is Resource.Success -> {
                        // The result is turned into a string and parsed again as a JSONObject.
                        val widgetResponse = JSONObject(resource.result.toString())
                        // successData builds a state for the whole successState list, and only the
                        // entry with this widget's id is kept. The map callback unwraps the
                        // widget's map data before passing it on, while the other callback ignores
                        // its argument. A null instanceObjectData becomes an empty JSONObject.
                        successData(
                            widget,
                            widgetResponse,
                            successState,
                            model.recordDataBuilder,
                            model.geofenceDataBuilder,
                            { _ ->
                            },
                            { fromRenderGraph, successState, data, id, list, filterData, widget , instanceObjectData ->
                                model.fetchMarkerAssociatedDataPoints(
                                    fromRenderGraph,
                                    successState,
                                    data,
                                    id,
                                    list,
                                    ((widget as ZIotMapDataCardData).data.value as ZIotMapCardMetaData.Success).data as ZIotMapWidget,
                                    instanceObjectData
                                )
                            },
                            imageLayoutHelper = model.imageLayoutHelper,
                            sigmaPassData = DashBoardContract.SigmaPassData(
                                model.globalDashBoardId,
                                model.overViewInstanceId,
                                model.overViewInstanceName,
                                model.overViewModuleName,
                                ""
                            ),
                            subDashBoardType = (model.uiState.value as RecordDetailContract.RecordDetailUiState).selectedDashBoardType,
                            instanceObjectData= instanceObjectData?: JSONObject()
                        ).let { state ->

                            updatedMap[widget.id] =
                                (state as DashBoardContract.DashBoardWidgetState.Success).data.find { it.id == widget.id }
                                    ?: widget
                        }
                    }
                    Resource.NoData -> {
                        // For example, with ids A and B, if A returns NoData, only updatedMap["A"]
                        // is set, taken from noDataReturn's list, or A itself if no entry has that
                        // id.
                        updatedMap[widget.id] =
                            noDataReturn(widget, successState, true).let { state ->
                                state.data.find { it.id == widget.id } ?: widget
                            }
                    }
                    // Nothing is written, so updatedMap has no entry for this widget.
                    Resource.Loading -> {
                    }
                    is Resource.Failure -> {
                        // The failure's exception text and the full resource go to
                        // errorDataReturn.
                        updatedMap[widget.id] =
                            errorDataReturn(
                                widget,
                                successState,
                                resource.exception,
                                true,
                                resource
                            ).let { state ->
                                state.data.find { it.id == widget.id } ?: widget
                            }
                    }
                    is Resource.Network -> {
                        // Same pattern as the other branches, using the no-network state.
                        updatedMap[widget.id] =
                            noNetworkReturn(widget, successState, true).let { state ->
                                state.data.find { it.id == widget.id } ?: widget
                            }
                    }
                }
            }
        }

    }.awaitAll()
}

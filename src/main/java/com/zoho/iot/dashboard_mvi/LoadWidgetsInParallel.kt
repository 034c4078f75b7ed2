/*
 * Refreshes dashboard widgets by starting one async child per widget in the receiver scope, with
 * the shared semaphore capping how many fetches run at the same time. Each child asks the view
 * model for the widget's data and hands the result kind (network loss, failure, no data or
 * success) to a chartutils helper that rebuilds the widget. The child then writes the rebuilt
 * widget into the shared map under the widget's id. The call returns only after every child
 * finishes, but the list it returns carries no widget data, so the map is the real output and all
 * children write to that one map.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.chartutils.errorDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import com.zoho.iot.dashboard_mvi.chartutils.successData
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.utils.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.json.JSONObject

// Fetches every widget's data concurrently (bounded by the semaphore) and stores the refreshed widget by id.
suspend fun CoroutineScope.loadWidgetsInParallel(
    successState: List<ZIotWidget>,
    semaphore: Semaphore,
    viewModel: DashBoardViewModel,
    periodKey: String,
    periodLabel: String,
    period: Ref.ObjectRef<String>,
    updatedWidgetMap: MutableMap<String, ZIotWidget>,
) = successState.map { widget ->
    ensureActive()
    // The ensureActive just above stops new children from being started once the scope is
    // cancelled.
    async {
        semaphore.withPermit {
            // Waiting for a permit can take long, so cancellation is checked again before the
            // fetch starts.
            ensureActive()
            // Any exception from the fetch becomes a Failure with code 400, with its message in
            // both text fields, so the Failure branch below handles it like a server error.
            val resource: Resource<*> = try {
                viewModel.getWidgetData(
                    widget,
                    viewModel.filterStringState.value,
                    periodKey,
                    periodLabel,
                    widget.widgetType,
                )
            } catch (e: Exception) {
                Log.e("call Error", "--EXCEPTION--" + e.message)
                Resource.Failure(
                    e.message.toString(),
                    "EXCEPTION",
                    e.message.toString(),
                    400,
                )
            }
            // A child whose scope was cancelled during the fetch stops here and writes nothing to
            // the map.
            ensureActive()
            when (resource) {
                // Loading writes nothing, so the map keeps no entry for this widget and the
                // caller's copy stays as it was.
                Resource.Loading -> Unit
                is Resource.Network -> {
                    // Each branch reads the current UI state, and writes nothing unless the
                    // dashboard is in the Success state.
                    val state = viewModel.uiState.value.dashBoardWidgetState
                    if (state is DashBoardContract.DashBoardWidgetState.Success) {
                        val updatedState = noNetworkReturn(widget,state.data,true)

                        // The helper returns the whole widget list, so only the entry with this id
                        // is kept, falling back to the unchanged widget if the helper drops it.
                        updatedWidgetMap[widget.id] = updatedState.data.firstOrNull { it.id == widget.id } ?: widget
                    }
                }
                is Resource.Failure -> {
                    val exception = resource.exception
                    val state = viewModel.uiState.value.dashBoardWidgetState
                    if (state is DashBoardContract.DashBoardWidgetState.Success) {
                        val updatedState = errorDataReturn(
                            widget,state.data,exception,true,resource
                        )
                        updatedWidgetMap[widget.id] = updatedState.data.firstOrNull { it.id == widget.id } ?: widget
                    }
                }
                Resource.NoData -> {
                    val state = viewModel.uiState.value.dashBoardWidgetState
                    if (state is DashBoardContract.DashBoardWidgetState.Success) {
                        val updatedState = noDataReturn(widget,state.data,true)

                        updatedWidgetMap[widget.id] = updatedState.data.firstOrNull { it.id == widget.id } ?: widget
                    }
                }
                is Resource.Success -> {
                    val res = resource.result
                    // The result is turned into a string and parsed again, so a body that is not a
                    // JSON object throws here, outside the try above.
                    val responseObject = JSONObject(res.toString())
                    val recordDataBuilder = viewModel.recordDataBuilder
                    val geofenceDataBuilder = viewModel.geofenceDataBuilder
                    val instanceImageUrl = viewModel.uiState.value.instanceImageUrl
                    // This callback does nothing, so the helper cannot push widget lists back from
                    // here, and results arrive only through the map.
                    val onWidgetsUpdated: (List<ZIotWidget>) -> Unit = { }
                    // Drops the sixth argument and casts the map widget to ZIotMapDataCardData, so
                    // a widget of another type throws ClassCastException.
                    val fetchMarkerAssociatedDataPoints: (
                        String,
                        List<String>,
                        String,
                        Int,
                        JSONObject,
                        Any?,
                        Any,
                        List<MapEntityWrapper>,
                    ) -> Unit = { url, instanceIds, dataType, perPage, mapMarkerEntities, _, mapWidget, entities ->
                        viewModel.fetchMarkerAssociatedDataPoints(url,instanceIds,dataType,perPage,mapMarkerEntities,mapWidget as ZIotMapDataCardData,entities)
                    }
                    val widgetUiInherentData = viewModel.imageLayoutHelper
                    val modelMessageFlag = viewModel.filterStringState.value
                    val sigmaData = DashBoardContract.SigmaPassData(
                        viewModel.globalDashBoardId,
                        viewModel.overViewInstanceId,
                        viewModel.overViewInstanceName,
                        viewModel.overViewModuleName,
                        period.element,
                    )
                    val selectedInstanceModelType =
                        viewModel.uiState.value.selectedInstanceModelType
                    val uiInstanceObject = viewModel.uiState.value.instanceObject

                    // The cast throws ClassCastException if the helper returns any state other
                    // than Success.
                    val successData = successData(
                        widget,
                        responseObject,
                        successState,
                        recordDataBuilder,
                        geofenceDataBuilder,
                        onWidgetsUpdated,
                        fetchMarkerAssociatedDataPoints,
                        instanceImageUrl,
                        widgetUiInherentData,
                        modelMessageFlag,
                        sigmaData,
                        selectedInstanceModelType,
                        uiInstanceObject,
                    ) as DashBoardContract.DashBoardWidgetState.Success


                    updatedWidgetMap[widget.id] = successData.data.firstOrNull { it.id == widget.id } ?: widget
                }
            }
        }
    }
}.awaitAll()

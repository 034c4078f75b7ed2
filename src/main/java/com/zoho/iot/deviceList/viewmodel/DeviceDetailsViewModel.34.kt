package com.zoho.iot.deviceList.viewmodel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.getWidgetList
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class DeviceDetailsViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val dashBoardRepository: iDashBoardDetailsRepository = DashBoardDetailsRepository,
    private val tripDetailsRepository: iTripDetailsRepository = TripDetailsRepository,
    private val commandExecutionRepository: iCommandExecutionRepository = CommandExecutionRepository,
    private val deviceDetailsRepository: iDeviceDetailsRepository = DeviceDetailsRepository,
    private val alarmTriggerRepository: iAlarmTriggerRepository = AlarmTriggerRepository,
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>(application, savedStateHandle) {
    private var dashboardJob: Job? = null
    private var recordDetailsJob: Job? = null
    private var overviewJob: Job? = null
    private var componentState: ArrayList<ZIotComponent>? = null
    private val recordDetailsID: String
    /**
     * SupervisorJob keeps one failed launch from cancelling other jobs in this scope. Uncaught
     * errors are only logged.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
        Log.e("ENTRY_SCOPE", "Exception: ${throwable.message}")
    })
    private var getRecordDetailsIdParam: String? = null
    private var getRecordDetailsPKParam: String? = null
    private var globalDashBoardId: String? = null
    private var overViewModuleName: String? = null
    private var overViewInstanceId: String? = null
    private var overViewInstanceName: String? = null
    private var isEntityDetailLoaded: Int = 0
    private var widgetListastate: DashBoardContract.DashBoardWidgetState? = null
    private var entrydatejobhandle: Job? = null
    private val executionStateChannel = Channel<ZIOTExecutionUiState>(Channel.UNLIMITED)

    /**
     * Stores the overview dashboard response, loads the widgets of the dashboard
     * and updates the view state.
     */
    suspend fun setDashBoardResponseState(overViewResponse: Response<ResponseBody>) {
        // Only 200 is accepted. Other 2xx codes fall through to the error branch.
        if (overViewResponse.isSuccessful && overViewResponse.code() == 200 && overViewResponse.body() != null) {
            val widgetList = ArrayList<ZIotWidget>()
            // The OkHttp body stream can be read only once, so the JSON is parsed from this single
            // read.
            val jsonResponseObject = JSONObject(overViewResponse.body()?.string())
            val dashBoardsArray = jsonResponseObject.optJSONArray("dashboards")
            val dashBoardObject = dashBoardsArray?.optJSONObject(0)
            val widgetArray = dashBoardObject?.optJSONArray("widgets")
            val instanceDetailsObject = jsonResponseObject.optJSONObject("info")?.optJSONObject("instance")
            // The first dashboard is required. A response without a non-empty "dashboards" array
            // throws here.
            globalDashBoardId = dashBoardObject!!.optString("id")
            overViewModuleName = dashBoardObject.optString("module")
            // A response without instance info stores empty strings rather than null.
            overViewInstanceId = instanceDetailsObject?.optString("id") ?: ""
            overViewInstanceName = instanceDetailsObject?.optString("name") ?: ""
            Log.e("dashboardMeta", "-- object $dashBoardObject")

            if (widgetArray != null) {
                val listOfGrid = ArrayList<DashBoardViewModel.gridView>()
                for (i in 0 until widgetArray.length()) {
                    val gridConfig = widgetArray.optJSONObject(i).optJSONObject("grid_config")
                    val layoutXY = gridConfig?.optJSONObject("layout")
                    // A widget without a layout is placed at (0, 0) and sorts first.
                    val x = layoutXY?.optInt("x") ?: 0
                    val y = layoutXY?.optInt("y") ?: 0
                    listOfGrid.add(DashBoardViewModel.gridView(x, y, widgetArray.optJSONObject(i)))
                }

                // Orders widgets by row, then column. For example, (x=6, y=0) comes before (x=0,
                // y=2).
                listOfGrid.sortWith(compareBy<DashBoardViewModel.gridView> { it.y }.thenBy { it.x })
                for (gridItem in listOfGrid) {
                    getWidgetList(gridItem, widgetList, uiState.value.recordId, false)
                }

                // Show the widgets right away, before their data is loaded
                setState {
                    copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(widgetList),
                        customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(dashBoardName = dashBoardObject?.optString("name") ?: "",dashBoardId = dashBoardObject?.optString("id") ?: "")
                    ))
                }
                // Cancels the load started for an earlier response so that it cannot publish over
                // the widgets set just above.
                dashboardJob?.cancel()
                dashboardJob = ioScope.launch {
                    val current =
                        uiState.value.overviewDashboardUiState.dashBoardWidgetState

                    // Reads the state set just above. If it is no longer Success, there is nothing
                    // to load.
                    if (current !is DashBoardContract.DashBoardWidgetState.Success) return@launch

                    val widgets = current.data
                    // At most five widget loads run at once. The same semaphore is passed into
                    // fetchInstanceWidgets while a permit is still held.
                    val semaphore = Semaphore(5)
                    val updatedWidgetMap = mutableMapOf<String, ZIotWidget>()

                    // A failing widget load propagates out of this scope, so the merged list below
                    // is then never published.
                    coroutineScope { // waits for every widget load before the list is published
                        widgets.forEach { widget ->
                            launch {
                                semaphore.withPermit {
                                    if(widget.uid == ZIOTUid.INSTANCES_COMPONENT){
                                        fetchInstanceWidgets(widget,semaphore,this@DeviceDetailsViewModel,instanceDetailsObject,updatedWidgetMap)
                                    }else {
                                        getLatestPublishedAt(this@DeviceDetailsViewModel, widget, widget.properties)
                                    }
                                }
                            }
                        }
                    }.also {
                        // Keeps the sorted order and swaps in any widget rebuilt by
                        // fetchInstanceWidgets, matched by id. Widgets without an entry are kept
                        // as they were.
                        val finalList = widgets.map { w -> updatedWidgetMap[w.id] ?: w }
                        // State updates are made on the main thread.
                        withContext(Dispatchers.Main) {
                            updateWidgetsState(this@DeviceDetailsViewModel, finalList)
                        }
                    }}

            } else {
                // Without a widgets array the state goes to Idle, but the dashboard name and id
                // are still shown.
                setState {
                    copy(overviewDashboardUiState = overviewDashboardUiState.copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Idle,
                        customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                            dashBoardName = dashBoardObject?.optString("name") ?: "",
                            dashBoardId = dashBoardObject?.optString("id") ?: ""
                        )
                    )            )
                }
            }
        } else {
            // The error body is read once. A non-empty body must be JSON, or the parse below
            // throws.
            val errorData = overViewResponse.errorBody()?.string()
            errorData?.takeIf { it.isNotEmpty() }?.let {
                val message = JSONObject(it).optString("message")
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(message, overViewResponse.code(),"")
                        )
                    )
                }
            } ?: setState {
                copy(
                    overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(errorData ?: "", overViewResponse.code(),"")
                    )
                )
            }
        }
    }

}

package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.drararex.core.data.Entry
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.liveDataUpdateMethodNew
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.data.DataExplorerChartData
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.io.Serializable
import java.util.Hashtable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private val savedStateHandle: SavedStateHandle

    /**
     * An empty title falls back to defaultTitle. A null recordName becomes an empty string.
     */
    private fun initState(model: DeviceDetailsViewModel, recordName: String?, defaultTitle: String?, previousState: RecordDetailContract.RecordDetailUiState): RecordDetailContract.RecordDetailUiState {
        var recordDetailUiState = previousState
        recordDetailUiState = recordDetailUiState.copy(
            recordName = recordName.orEmpty(),
            recordId = model.savedStateHandle.get<Any>("record_id").toString(),
            title = model.title.takeIf { it.isNotEmpty() }
                ?: defaultTitle
        )
        return recordDetailUiState
    }

    private var dashBoardRepo: ApiRepository
    private var title: String

    private var liveMessages: MutableList<LiveMessageData>
    private var liveMessageFlow: MutableStateFlow<LiveMessageData>

    private fun getBannerInfoData(apiName: String, id: String, onReturnType: (isInstanceDashApplied: Boolean) -> Unit) {
        viewModelScope.launch {
            // Loading does nothing and leaves the callback uncalled. Any other non-success result
            // reports false.
            when(val response = getDashBoardRepo().getBannerInfo(apiName, id)){
                is Resource.Success -> {
                    val resultJson = response.result.toString()
                    val arrayResponse = JSONObject(resultJson).optJSONArray(apiName)

                    // A missing or empty array falls back to an empty object. The opt lookups then
                    // yield an empty id and false for the dashboard flag.
                    val itemResponse = arrayResponse?.optJSONObject(0) ?: JSONObject()

                    val layoutResponse = itemResponse.optJSONObject("layout")
                    val settingResonse = layoutResponse?.optJSONObject("settings") ?: JSONObject()
                    val productId = itemResponse.optString("id")

                    val showInstanceDashboard = settingResonse.optBoolean("show_instance_dashboard")
                    // The callback receives the flag before it is written into the state.
                    onReturnType(showInstanceDashboard)

                    setState {
                        copy(
                            modelId = productId,
                            isInstanceDashBoardApplied = showInstanceDashboard,
                            tabType = if(showInstanceDashboard) "Instance Dashboard" else "Model Dashboard",
                        )
                    }
                }
                Resource.Loading -> {}
                else ->{ onReturnType(false) }
            }
        }
    }


    /**
     * The lock covers only the call that starts the coroutine. The loop body runs later inside
     * viewModelScope and is not held under this lock.
     */
    @Synchronized
    fun liveDataUpdateMethod(
        dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
        formateDate: String,
        liveTimeStamp: Long
    ) {
        viewModelScope.launch() {
            val dashBoardWidgetState = uiState.value.overviewDashboardUiState.dashBoardWidgetState
            if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                for (i in dashBoardWidgetState.data) {

                    // The state is re-read on each pass rather than taken from the snapshot above.
                    // Once setState has applied the previous widget's update, the next widget
                    // builds on it.
                    val data = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data as MutableList<ZIotWidget>
                    val newDataPointList = liveDataUpdateMethodNew(
                        i,
                        data,
                        dataPointValueArray,
                        uiState.value.overviewDashboardUiState.dashBoardWidgetState,
                        formateDate,
                        liveTimeStamp
                    )
                    setState {
                        copy(
                            overviewDashboardUiState =  overviewDashboardUiState.copy(dashBoardWidgetState = newDataPointList)
                        )
                    }
                }
            }
        }

    }

    /**
     * Adds the values of the selected data points in a live message to the data explorer chart
     * while the Live tab is selected.
     */
    private fun checkForDataExplorerDataPoints(msgData: Hashtable<*, *>) {
        Log.e("checkForDataExplorerDataPoints", "checkForDataExplorerDataPoints $msgData")
        // Live messages are dropped while any other data explorer tab is selected.
        if (uiState.value.dataExplorerUiState.selectedTab == DataExplorerTabs.Live) {
            val measureAndValue = mutableMapOf<String, String>()
            val dataPointListResponseState = uiState.value.dataExplorerUiState.dataPointListResponseState
            val seriesDataUiState = uiState.value.dataExplorerUiState.seriesDataUiState

            val liveDataset = mutableListOf<List<Entry>>()

            if (dataPointListResponseState is RecordDetailContract.DataPointListResponseState.Success) {
                val existingPointMeasure: MutableList<SelectableMeasure> = dataPointListResponseState.data.measure

                Log.e("existingPointMeasure", "existingPointMeasure ${existingPointMeasure.size}")

                // Only selected measures are considered. Values are looked up in the message by
                // measure id but keyed by label, and series names match against that label.
                val measureList = existingPointMeasure.filter { it.isSelected }
                measureList.forEach { measure ->
                    if (msgData.containsKey(measure.id)) {
                        measureAndValue[measure.label] = msgData[measure.id].toString()
                    }
                }

                Log.e("DELiveUpdate", "measureAndValue=$measureAndValue hasTimestamp=${msgData.containsKey("occurred_timestamp")} seriesState=${seriesDataUiState::class.simpleName}")

                // Nothing changes unless at least one selected measure arrived and the message
                // carries a timestamp.
                if (measureAndValue.isNotEmpty() && msgData.containsKey("occurred_timestamp")) {
                    val occurredTimeValue = msgData["occurred_timestamp"]
                    // occurred_timestamp must parse as epoch milliseconds. A non-numeric value
                    // throws here. The formatted text serves as both the category and the x value
                    // of each new point.
                    val timeStampValue = IOTUtils.convertMillisToDate(occurredTimeValue.toString().toLong(),
                        "MMM dd hh:mm:ss a"
                    )
                    val categories = mutableListOf<String>()
                    val colors = mutableMapOf<String, String>()
                    val seriesMap = mutableMapOf<String, MutableList<Entry>>()
                    val predefinedColors = ActivityHelper.chartColors

                    when (seriesDataUiState) {
                        is DataExplorerSeriesUiState.Success -> {
                            val categoriesList = seriesDataUiState.data.categories.toMutableList()
                            // Every existing series gains exactly one point per message: the live
                            // value if the message carried that measure, otherwise "0". This keeps
                            // all series the same length as the categories.
                            seriesDataUiState.data.chartAndValueMap.forEach { (name, value) ->
                                val dataSetList = mutableListOf<Entry>()
                                dataSetList.addAll(value)

                                if (measureAndValue.containsKey(name)) {
                                    // A series that is still empty is first padded with a "0" for
                                    // each existing category, so its new point lines up with the
                                    // newest category. For example, with categories [t1, t2], it
                                    // becomes [t1:0, t2:0, t3:value].
                                    if (dataSetList.isEmpty()) {
                                        seriesDataUiState.data.categories.forEach {
                                            val entries = Entry(it, "0")
                                            dataSetList.add(entries)
                                        }
                                    }
                                    // The message value is parsed as a Double. A non-numeric value
                                    // throws.
                                    val entries = Entry(timeStampValue, measureAndValue[name]!!.toDouble())
                                    dataSetList.add(entries)
                                } else {
                                    val entries = Entry(timeStampValue, "0")
                                    dataSetList.add(entries)
                                }

                                liveDataset.add(dataSetList)
                                seriesMap[name] = dataSetList
                            }

                            // Selected measures with no series yet get the same "0" padding across
                            // the prior categories before their first live value.
                            measureAndValue.forEach { (name, value) ->
                                if (!seriesMap.containsKey(name)) {
                                    val dataSetList = mutableListOf<Entry>()
                                    categoriesList.forEach {
                                        val entries = Entry(it, "0")
                                        dataSetList.add(entries)
                                    }
                                    val entries = Entry(timeStampValue, value.toDouble())
                                    dataSetList.add(entries)

                                    liveDataset.add(dataSetList)
                                    seriesMap[name] = dataSetList
                                }
                            }

                            // Timestamps are formatted to the second, so two messages in the same
                            // second share one category.
                            if (!categoriesList.contains(timeStampValue)) {
                                categoriesList.add(timeStampValue)
                            }

                            categories.addAll(categoriesList)

                            val seriesNameList = seriesDataUiState.data.seriesName.toMutableList()
                            val colorMap = seriesDataUiState.data.colors.toMutableMap()

                            measureAndValue.keys.forEach { name ->
                                if (!seriesNameList.contains(name)) {
                                    seriesNameList.add(name)
                                    // The index comes from the list size after the add, so it
                                    // wraps around the palette. For example, with 3 existing
                                    // series and 8 colors, a new series gets index 4 % 8 = 4.
                                    val colorIndex = seriesNameList.size % predefinedColors.size
                                    colorMap[name] = predefinedColors[colorIndex]
                                }
                            }
                            categories.clear()
                            categories.addAll(categoriesList)
                            colors.clear()
                            colors.putAll(colorMap)

                            val dataExplorerChartData = DataExplorerChartData(categories, liveDataset, seriesNameList, seriesMap, colors)

                            setState {
                                copy(
                                    dataExplorerUiState = dataExplorerUiState.copy(
                                        seriesDataUiState = DataExplorerSeriesUiState.Success(dataExplorerChartData)
                                    )
                                )
                            }
                        }
                        else -> {
                            // With no earlier Success state, a new chart starts with this single
                            // category and one point per measure in the message.
                            categories.add(timeStampValue)
                            measureAndValue.forEach { (name, value) ->
                                val dataSetList = mutableListOf<Entry>()

                                val entries = Entry(timeStampValue, value.toDouble())
                                dataSetList.add(entries)
                                liveDataset.add(dataSetList)
                                seriesMap[name] = dataSetList
                                // seriesMap.size is read after the insert, so the first series
                                // takes palette index 1 rather than 0. Later series continue from
                                // there and wrap modulo the palette size.
                                val colorIndex = seriesMap.size % predefinedColors.size
                                colors[name] = predefinedColors[colorIndex]
                            }
                            setState {
                                copy(
                                    dataExplorerUiState = dataExplorerUiState.copy(
                                        seriesDataUiState = DataExplorerSeriesUiState.Success(
                                            dataExplorerChartData = DataExplorerChartData(
                                                chartTypeSelectedList = measureAndValue.keys.toList(),
                                                dataset = liveDataset,
                                                categories = categories,
                                                seriesMap = seriesMap,
                                                colors = colors
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun checkForTelemetryMessages(msgData: Hashtable<*, *>) {
        // The message must carry a "telemetry" table. The cast throws if that table is absent or
        // has another type.
        var nestedMap = msgData["telemetry"] as Hashtable<*, *>
        // "data" is either a plain string or a nested table. Both are kept as their string form.
        val data: Serializable = nestedMap["data"] as? String ?: (nestedMap["data"] as Hashtable<*, *>)
        val messageId = nestedMap["message_id"]
        val occurredTimeStamp = nestedMap["occurred_timestamp"]
        var messageData = LiveMessageData(messageId.toString(),data.toString(),occurredTimeStamp.toString())

        // liveMessages keeps every message received. The flow holds only the most recent one.
        liveMessages.add(messageData)
        liveMessageFlow.update {
            messageData
        }
    }
}

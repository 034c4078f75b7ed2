package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.remote.HistoricMessagePagingSource
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.RangeDropDownMenu
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceDetailsViewModel(private val deviceRepository: DevicesRepository) :
    BaseViewModel<RecordDetailContract.Event,
            RecordDetailContract.Effect,
            RecordDetailContract.RecordDetailUiState>(
        initialState = RecordDetailContract.RecordDetailUiState()
    )
{

    companion object

    private var recordId: String? = null

    private var apiName: String? = null

    // Loads historic telemetry messages for the selected filter: the last five messages
    // for a range of 5, otherwise a paged flow for larger ranges or time periods.
    private fun fetchHistoricTelemetryMessages(selectedRange: Int, selectedTimePeriod: String) {
        // The list loading flag is raised only when no refresh is in progress, so a refresh keeps
        // only its own indicator.
        setState {
            copy(
                messageUiState = messageUiState.copy(
                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                        historicMessageListLoading = !messageUiState.historicMessageUiState.isRefreshing
                    )
                )
            )
        }
        // This stays null on the range-5 path, where historicMessageLiveData in state is left
        // untouched.
        var telemetryLiveData : Flow<PagingData<LiveMessageData>>? = null
        val selectedFilter = uiState.value.messageUiState.historicMessageUiState.currentlySelectedFilter
        // A range of exactly 5 is fetched in one request and is not paged. A RangeDropDownMenu
        // below 5 matches no branch, so the loading flag set above stays on.
        if (selectedFilter is RangeDropDownMenu && selectedFilter.range == 5) {
            viewModelScope.launch {
                val response = deviceRepository.fetchLastFiveHistoricMessage(
                    IOTDelegate.getAppRoute()!!.TELEMETRY_API_URL!!,
                    getRecordId(),
                    getApiName(),
                    (selectedFilter as RangeDropDownMenu).range
                )
                // Only an HTTP 200 updates state. Any other response leaves the loading and
                // refreshing flags as they were.
                if (response.isSuccessful && response.code() == 200) {
                    val responseBody = response.body()?.string()
                    val responseObject = JSONObject(responseBody)
                    val telemetryArray = responseObject.optJSONArray("telemetry")
                    val infoObject = responseObject.optJSONObject("info")
                    val infoData =
                        Gson().fromJson(infoObject.toString(), ListInfoData::class.java)

                    val lastFiveMessageList: ArrayList<LiveMessageData> = arrayListOf()
                    for (i in 0 until telemetryArray!!.length()) {
                        val jsonObject =
                            JSONObject(telemetryArray.get(i).toString())
                        val timeObject =

                            JSONObject(jsonObject.toString()).optJSONObject("created_time")
                        timeObject.optString("value")

                        // Each message keeps its id and raw telemetry_json. The time is the first
                        // entry of created_time.formatted, or "" when that array is absent.
                        lastFiveMessageList.add(
                            LiveMessageData(
                                jsonObject.optString("message_id"),
                                jsonObject.optString("telemetry_json"),
                                timeObject.optJSONArray("formatted")?.get(0)
                                    ?.toString() ?: ""
                            )
                        )
                    }
                    // rangeLastTimeStamp is stored with the messages so a later larger range can
                    // continue from it.
                    setState {
                        copy(
                            messageUiState =
                            messageUiState.copy(
                                historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                    historicMessageListLoading = false,
                                    isRefreshing = false,
                                    lastFiveMessages = lastFiveMessageList,
                                    rangeLastTimeStamp = infoData.last_timestamp
                                )
                            )
                        )
                    }
                }
            }
        } else if (selectedFilter is RangeDropDownMenu && selectedFilter.range > 5) {
            // Ranges above 5 are paged. The pager is seeded with rangeLastTimeStamp and
            // lastFiveMessages from the current state, which only the range-5 branch writes.
            telemetryLiveData =
                Pager(PagingConfig(pageSize = 20), null) {
                    HistoricMessagePagingSource(
                        deviceRepository,
                        IOTDelegate.getAppRoute()!!.TELEMETRY_API_URL!!,
                        apiName,
                        recordId,
                        (selectedFilter as RangeDropDownMenu).range,
                        selectedFilter,
                        uiState.value.messageUiState.historicMessageUiState.rangeLastTimeStamp,
                        uiState.value.messageUiState.historicMessageUiState.lastFiveMessages,
                    )
                }.flow.distinctUntilChanged().cachedIn(viewModelScope)
            setState {
                copy(
                    messageUiState =
                    messageUiState.copy(
                        historicMessageUiState = messageUiState.historicMessageUiState.copy(
                            historicMessageListLoading = false,
                            isRefreshing = false,
                            historicMessageLiveData = telemetryLiveData,
                        )
                    )
                )
            }
        } else if (selectedFilter is PeriodDropDownMenu) {
            // A time-period filter pages by the passed selectedRange with an empty seed list, so
            // it never reuses previously fetched last messages.
            telemetryLiveData =
                Pager(PagingConfig(pageSize = 20), null) {
                    HistoricMessagePagingSource(
                        deviceRepository,
                        IOTDelegate.getAppRoute()!!.TELEMETRY_API_URL!!,
                        apiName,
                        recordId,
                        selectedRange,
                        selectedFilter as PeriodDropDownMenu,
                        lastFiveMessages = arrayListOf()
                    )
                }.flow.distinctUntilChanged().cachedIn(viewModelScope)
            setState {
                copy(
                    messageUiState =
                    messageUiState.copy(
                        historicMessageUiState = messageUiState.historicMessageUiState.copy(
                            historicMessageListLoading = false,
                            isRefreshing = false,
                            historicMessageLiveData = telemetryLiveData,
                        )
                    )
                )
            }
        }


    }
}

package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayloadData
import com.zoho.iot.dashboard_mvi.zohocommand.model.ExecutionResponseModel
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Holds the record detail screen state. Sending a command rewrites the matching widget in the
 * overview dashboard list.
 */
class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    /**
     * Nullable, and reached only through getDashBoardRepo().
     */
    private var dashBoardRepo: ApiRepository? = null

    companion object

    // Updates the command widget locally, then sends the command and applies the
    // execution id and status, or the error message, to the widget.
    private fun executeCommand(commandId: String, data: String, widgetId: String) {
        // With empty data, no request is sent. The matching widget's metadata is replaced by a
        // copy that keeps every field, including data, as it was.
        if (data.isEmpty()) {
            val updatedWidgets = mutableListOf<ZIotWidget>()
            (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                // map is used only for its side effect of filling updatedWidgets. List order is
                // kept, and every element is the same widget instance, not a copy.
                updatedWidgets += if (widgetId == it.id) {
                    if (it is ZIotCommandData) {
                        // Only widgets whose metadata is Success are changed. Error, Idle and
                        // Loading widgets, and CommandMissingConfigurationWidget, pass through
                        // unchanged.
                        when (val metaData = it.data.value) {
                            is ZIotCommandMetaData.Error -> Unit
                            ZIotCommandMetaData.Idle -> Unit
                            ZIotCommandMetaData.Loading -> Unit
                            is ZIotCommandMetaData.Success -> {
                                // Each widget type is copied separately because copy belongs to
                                // each concrete type. A new type that is not listed here is left
                                // unchanged.
                                when (val widgetData = metaData.data) {
                                    is CommandMissingConfigurationWidget -> {}
                                    is ZIotButtonCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotCircleSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotNumericCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSemiCircleSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSpinnerCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotToggleCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotVerticalSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )

                                        )
                                }
                            }
                        }

                        // The widget itself is returned. Its change is held in the data holder
                        // assigned above, not in a new widget object.
                        it
                    } else it
                } else it
            }
            // The state gets a new list and a new Success wrapper, even though the widgets inside
            // are the same instances that were changed in place.
            setState {
                copy(
                    overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(updatedWidgets)
                    ),

                    )
            }
        } else {
            // When there is no connection, nothing happens at all: there is no state change and no
            // request.
            if (IOTUtils.isInternetAvailable()) {
                // The widget is put into Loading before the request starts, so progress shows
                // while the call is in flight.
                val updatedWidgets = mutableListOf<ZIotWidget>()
                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                    updatedWidgets += if (widgetId == it.id) {
                        if (it is ZIotCommandData) {
                            when (val metaData = it.data.value) {
                                is ZIotCommandMetaData.Error -> Unit
                                ZIotCommandMetaData.Idle -> Unit
                                ZIotCommandMetaData.Loading -> Unit
                                is ZIotCommandMetaData.Success -> {
                                    when (val widgetData = metaData.data) {
                                        is CommandMissingConfigurationWidget -> {}
                                        is ZIotButtonCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotCircleSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotNumericCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSemiCircleSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSpinnerCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotToggleCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotVerticalSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    executionState = CommandExecutionState.Loading
                                                )
                                            )

                                    }
                                }
                            }

                            it
                        } else it
                    } else it
                }
                // This state is published before the coroutine starts, so the Loading widget is
                // visible before the response arrives.
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(updatedWidgets)
                        ),

                        )
                }

                // The URL is built by plain concatenation, for example commandId "42" gives
                // BASE_URL + COMMAND_ENDPOINT + "/42/" + COMMAND_EXECUTE_ACTION. When appRoute is
                // null, each safe-call part becomes the text "null" instead of failing here.
                val url = IOTDelegate.appRoute?.BASE_URL + IOTDelegate.appRoute?.COMMAND_ENDPOINT + "/" + commandId + "/" + IOTDelegate.appRoute?.COMMAND_EXECUTE_ACTION
                // This runs in viewModelScope. If the ViewModel is cleared before the response
                // arrives, the coroutine is cancelled and no result is applied to the widgets.
                viewModelScope.launch {
                    // The command value is sent as payload.data inside CommandPayload, unchanged
                    // from the caller's string.
                    val response: Response<ResponseBody> = getDashBoardRepo().executeCommandNw(
                        url,
                        commandPayload = CommandPayload(
                            payload = CommandPayloadData(
                                data = data
                            )
                        )

                    )
                    // Only an exact 200 counts as success. Any other code, including other 2xx
                    // codes such as 201 or 204, takes the error branch.
                    if (response.isSuccessful && response.code() == 200) {
                        val executedWidgets = mutableListOf<ZIotWidget>()
                        // The body is read once with string(), which consumes the stream, and the
                        // text is then parsed by Gson into ExecutionResponseModel.
                        val gson = Gson()
                        val executionResponse =
                            gson.fromJson(
                                response.body()?.string(),
                                ExecutionResponseModel::class.java
                            )
                        // The execution id is stored on the widget together with the state, so
                        // later updates can be matched to this run.
                        val executionId = executionResponse.data.execute.execution_id
                        val status = executionResponse.data.execute.execution_status.key

                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                            executedWidgets += if (widgetId == it.id) {
                                if (it is ZIotCommandData) {
                                    when (val metaData = it.data.value) {
                                        is ZIotCommandMetaData.Error -> Unit
                                        ZIotCommandMetaData.Idle -> Unit
                                        ZIotCommandMetaData.Loading -> Unit
                                        is ZIotCommandMetaData.Success -> {
                                            // The status key is compared with
                                            // CommandExecutionStates.inprogress as text. A match
                                            // shows Loading, and every other status, including an
                                            // unexpected one, shows Queued.
                                            when (val widgetData = metaData.data) {
                                                is CommandMissingConfigurationWidget -> {}
                                                is ZIotButtonCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotCircleSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotNumericCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSemiCircleSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSpinnerCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotToggleCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotVerticalSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executionId = executionId,
                                                            executionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                            }
                                        }
                                    }

                                    it
                                } else it
                            } else it
                        }
                        // The widget list is replaced with the rebuilt one, so the id and state
                        // written above are published together.
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(executedWidgets)
                                )
                            )
                        }
                    } else {
                        val failedWidgets = mutableListOf<ZIotWidget>()
                        // The error body is read once and parsed as a JSON object. optString does
                        // not throw when "message" is missing.
                        val errorObject = JSONObject(response.errorBody()!!.string())
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                            // Matching is by widget id, the same as in the other branches. Widgets
                            // with other ids are kept as they are.
                            failedWidgets += if (it.id == widgetId) {
                                if (it is ZIotCommandData) {
                                    when (val metaData = it.data.value) {
                                        is ZIotCommandMetaData.Error -> Unit
                                        ZIotCommandMetaData.Idle -> Unit
                                        ZIotCommandMetaData.Loading -> Unit
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetData = metaData.data) {
                                                is CommandMissingConfigurationWidget -> {}
                                                is ZIotButtonCommandWidget -> {
                                                    // The server's message goes first and the fixed text
                                                    // "Execution Failed" second. Each widget type below
                                                    // builds the same Error.
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotToggleCommandWidget -> {

                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotVerticalSliderWidget -> {

                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }
                                            }
                                        }
                                    }
                                    it

                                } else it
                            } else it
                        }
                        // The failure is published as a Success dashboard state. Only the matching
                        // widget carries the Error execution state.
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(failedWidgets),
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}

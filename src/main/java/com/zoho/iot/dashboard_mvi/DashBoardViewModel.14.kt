package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayloadData
import com.zoho.iot.dashboard_mvi.zohocommand.model.ExecutionResponseModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the dashboard's widget list and runs commands for command widgets. Every change is
 * published through setState as a new DashBoardWidgetState.Success, and per-widget values live in
 * each widget's data holder.
 */
class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {


    /**
     * Must be assigned before a command with a non-empty payload runs. Reading it earlier throws
     * UninitializedPropertyAccessException, while the empty-payload path never touches it.
     */
    lateinit var dashBoardRepo: ApiRepository

    /**
     * Runs the command bound to one widget, found by widgetId. An empty data re-applies the
     * widget's own data locally. Otherwise the widget is marked Loading, the command is posted
     * with data as its payload, and the response sets the widget to Loading, Queued or Error.
     */
    private fun executeCommand(
        commandId: String,
        data: String,
        widgetId: String
    ) {
        Log.e("aWidgetData","-- executeCommand fun  "+data)
        // Without a payload the widget's current value is re-applied locally; no request is sent.
        if (data.isEmpty()) {

            val newWidget = uiState.value.dashBoardWidgetState.let {
                // The dashboard must already be in the Success state when a command runs. Any
                // other DashBoardWidgetState makes this cast throw ClassCastException, and the
                // same cast is repeated in each later pass.
                val state = it as DashBoardContract.DashBoardWidgetState.Success
                // The map hands back the same widget objects it was given. The change is made by
                // writing a new value into widget.data, and the new Success wrapper passed to
                // setState below is what publishes the list. Every branch, including the inner
                // when whose value is discarded, yields the unchanged widget reference.
                state.data.map { widget ->
                    if (widgetId == widget.id && widget is ZIotCommandData) {
                        val commandData = widget.data.value
                        // Only a widget whose metadata holds Success is updated. Idle, Loading and
                        // Error widgets pass through untouched, so a command on a widget that has
                        // not loaded its metadata changes nothing here.
                        when (commandData) {
                            is ZIotCommandMetaData.Error -> widget
                            ZIotCommandMetaData.Idle -> widget
                            ZIotCommandMetaData.Loading -> widget
                            is ZIotCommandMetaData.Success -> {
                                // CommandMissingConfigurationWidget is returned as is. Each of the
                                // other eight types gets a copy with only the field shown in its
                                // branch changed.
                                when (val widgetType = commandData.data) {
                                    is CommandMissingConfigurationWidget -> {
                                        widget
                                    }

                                    is ZIotButtonCommandWidget -> {
                                        // The control's shown value is reset from the widget's own
                                        // data. Buttons use switchStatus, the slider types
                                        // sliderValue, the spinner spinnerItem and the toggle
                                        // toggle, each taken from the same widget's data field.
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                switchStatus = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotCircleSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                sliderValue = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotNumericCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                sliderValue = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotSemiCircleSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                sliderValue = widgetType.data
                                            )
                                        )

                                        widget
                                    }

                                    is ZIotSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                sliderValue = widgetType.data
                                            )
                                        )

                                        widget
                                    }

                                    is ZIotSpinnerCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                spinnerItem = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotToggleCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                toggle = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotVerticalSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                sliderValue = widgetType.data
                                            )
                                        )
                                        widget
                                    }
                                }
                                widget
                            }
                        }
                        widget
                    } else widget
                }
            }
            // A new Success wrapper is published even when no widget matched widgetId, so the
            // state is always replaced by this path.
            setState {
                copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
            }

            Log.e("aWidgetData","-- dashBoardWidgetState  "+
                    uiState.value.dashBoardWidgetState)
        } else {
            // The network path runs only while IOTUtils reports a connection. Without one, this
            // call makes no state change and sends nothing.
            if (IOTUtils.isInternetAvailable()) {
                val newWidget = uiState.value.dashBoardWidgetState.let {
                    val state = it as DashBoardContract.DashBoardWidgetState.Success
                    state.data.map { widget ->
                        if (widgetId == widget.id && widget is ZIotCommandData) {
                            // This pass repeats the same matching as the empty-payload path: only
                            // a matching command widget whose metadata is Success changes.
                            val commandData = widget.data.value
                            when (commandData) {
                                is ZIotCommandMetaData.Error -> widget
                                ZIotCommandMetaData.Idle -> widget
                                ZIotCommandMetaData.Loading -> widget
                                is ZIotCommandMetaData.Success -> {
                                    when (val widgetType = commandData.data) {
                                        is CommandMissingConfigurationWidget -> {
                                            widget
                                        }

                                        is ZIotButtonCommandWidget -> {
                                            // Every command widget type is marked
                                            // CommandExecutionState.Loading before the request
                                            // starts, so the pending state is visible at once. The
                                            // outcome below replaces it with Loading, Queued or
                                            // Error.
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                     )
                                            )
                                            widget
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                   )
                                            )
                                            widget
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                  )
                                            )
                                            widget
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                   )
                                            )
                                            widget
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandState = CommandExecutionState.Loading
                                                  )
                                            )
                                            widget
                                        }
                                    }
                                    widget
                                }
                            }
                            widget
                        } else widget
                    }
                }
                // The Loading state is published before the request is launched, so it is in place
                // before any response can be applied.
                setState {
                    copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
                }

                // With commandId "42" the URL is BASE_URL + COMMAND_ENDPOINT + "/42/" +
                // COMMAND_EXECUTE_ACTION. IOTDelegate.appRoute must be set by then, because string
                // concatenation turns each part of a null route into the text "null".
                val url =
                    IOTDelegate.appRoute?.BASE_URL +
                            IOTDelegate.appRoute?.COMMAND_ENDPOINT +
                            "/" + commandId + "/" +
                            IOTDelegate.appRoute?.COMMAND_EXECUTE_ACTION
                // viewModelScope cancels this work when the ViewModel is cleared, and then no
                // result state is written. The coroutine resumes on the main dispatcher, so the
                // state reads and writes after the call stay on the main thread.
                viewModelScope.launch {
                    val response = dashBoardRepo.executeCommandNw(
                        apiURl = url,
                        payload = CommandPayload(data = CommandPayloadData(data))
                    )

                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, takes the error branch below, which reads the error body.
                    if ((response.isSuccessful) && (response.code() == 200)) {

                        val newWidget = ArrayList<ZIotWidget>()
                        val gson = Gson()
                        // The body is read once as a string and parsed with Gson into
                        // ExecutionResponseModel. Both the execution id and the status key come
                        // from data.execute.
                        val executionResponseModel = gson.fromJson(
                            response.body()?.string(),
                            ExecutionResponseModel::class.java
                        )
                        val executionId = executionResponseModel.data.execute.execution_id
                        // The status key decides the widget's command state. A key equal to
                        // CommandExecutionStates.inprogress.toString() becomes Loading, and every
                        // other key, whatever its value, becomes Queued.
                        val commandState =
                            executionResponseModel.data.execute.execution_status.key
                        // The widget list is read again from uiState after the request returns
                        // instead of reusing the list built before it. Changes made to other
                        // widgets while the request was in flight are kept, and only the widget
                        // matching widgetId is touched.
                        val widgetList = uiState.value.dashBoardWidgetState.let {
                            val state = it as DashBoardContract.DashBoardWidgetState.Success
                            state.data.map { widget ->
                                if (widgetId == widget.id && widget is ZIotCommandData) {
                                    val commandData = widget.data.value
                                    when (commandData) {
                                        is ZIotCommandMetaData.Error -> widget
                                        ZIotCommandMetaData.Idle -> widget
                                        ZIotCommandMetaData.Loading -> widget
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetType = commandData.data) {
                                                is CommandMissingConfigurationWidget -> {
                                                    widget
                                                }

                                                is ZIotButtonCommandWidget -> {
                                                    // The executionId from the response is stored on the
                                                    // widget together with the new command state. The
                                                    // other seven types get the same update.
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotToggleCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotVerticalSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executionId = executionId,
                                                                commandState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }
                                            }
                                            widget
                                        }
                                    }
                                    widget
                                } else widget
                            }
                        }
                        // The mapped list is copied into a fresh ArrayList before it is handed to
                        // setState.
                        newWidget.addAll(widgetList)
                        setState {
                            copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
                        }
                    } else {
                        val errorWidget = ArrayList<ZIotWidget>()

                        // The error body is read once and parsed as a JSON object. optString
                        // returns an empty string when "message" is absent, so the Error state can
                        // carry an empty message under the fixed title "Execution Failed".
                        val errorMsg = JSONObject(response.errorBody()!!.string())
                        val widgetList = uiState.value.dashBoardWidgetState.let {
                            val state = it as DashBoardContract.DashBoardWidgetState.Success
                            state.data.map { widget ->
                                if (widget.id == widgetId && widget is ZIotCommandData) {
                                    // The same matching applies on failure: Idle, Loading and
                                    // Error widgets and CommandMissingConfigurationWidget keep
                                    // their current state.
                                    when (val commandData = widget.data.value) {
                                        is ZIotCommandMetaData.Error -> widget
                                        ZIotCommandMetaData.Idle -> widget
                                        ZIotCommandMetaData.Loading -> widget
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetType = commandData.data) {
                                                is CommandMissingConfigurationWidget -> {
                                                    widget
                                                }

                                                is ZIotButtonCommandWidget -> {
                                                    // The failure lives only in commandState. Both the
                                                    // dashboard state and the widget's metadata stay
                                                    // Success, so the rest of the widget's data is kept.
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotToggleCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotVerticalSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandState = CommandExecutionState.Error(
                                                                    message = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }
                                            }
                                            widget
                                        }
                                    }
                                    widget
                                } else widget
                            }
                        }
                        // The mapped list is copied into a fresh ArrayList before the error state
                        // is published.
                        errorWidget.addAll(widgetList)
                        Log.e("commandState","--- command State "+errorWidget)
                        setState {
                            copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                errorWidget
                            )
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Extends DeviceDetailsViewModel with handling for one live push event, whose data must be a
 * Hashtable. When the event carries a msg table, it first feeds the overview widgets: one call
 * runs inline and one in a coroutine on viewModelScope. Then, by the event's pskey, it sends
 * telemetry to checkForTelemetryMessages or a business card msg to processInstanceStatus.
 * Separately, the event is serialised to JSON. When its first content item is a mode 1
 * commandaudit of type 101 that is not in progress, each overview command widget whose executeId
 * equals the audit's execution_id is rewritten to show the reported current_state with a success
 * execution state. The dashboard list is read from uiState, widget holders are changed in place,
 * and the list is written back through setState.
 */
package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionSuccessModel
import com.zoho.iot.deviceList.utils.processInstanceStatus
import com.zoho.iot.gobalNotification.global_banner_ui.LiveEvent
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.util.Hashtable
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs two stages on the same event: a Hashtable pass keyed on msg and pskey, then a JSON pass
 * over the serialised event that looks for command audits. One event can go through both stages.
 * Nothing is returned; all effects go to uiState, to widget holders or to the called helpers.
 */
internal fun DeviceDetailsViewModel.handleLiveEvent(event: LiveEvent) {
    // Hard cast: any other type in event.data throws ClassCastException before anything else runs,
    // so only Hashtable-backed events can be routed here.
    val map = event.data as Hashtable<*, *>
    // Checked apart from the equality tests below, so a missing pskey never counts as a match,
    // whatever the pskey fields in uiState hold.
    val hasPskey = map.containsKey("pskey")
    // The whole event is wrapped under a "data" key, so every JSON path below begins with this
    // outer "data" before it reaches the event's own fields.
    val value = mapOf(Pair("data", event))
    // Serialised once and reused by both the business card branch and the command audit stage.
    val jsonString = IOTUtils.mapToJsonString(value)
    // Without a msg entry the first stage is skipped, including both overview updates; the command
    // audit stage still runs.
    if (map.containsKey("msg")) {
        // msg must itself be a Hashtable; a msg of any other type throws ClassCastException here.
        val msg = map["msg"] as Hashtable<*, *>
        // Runs synchronously on the full event, so it finishes before the pskey routing below.
        overViewWidgetLiveUpdate(event)
        // Launched on viewModelScope, so it may run after this function returns and after the
        // audit stage, and it is cancelled with the view model. this@handleLiveEvent passes the
        // view model rather than the coroutine scope as the receiver.
        viewModelScope.launch { overViewLiveUpdateBlock(this@handleLiveEvent, msg) }
        Log.e(
            "liveDataDetail",
            "--- ps key " + event.data + " -- " + uiState.value.businessCardPskey
        )
        // Only the first matching branch runs; an event whose pskey matches neither the device
        // pskey nor the business card pskey gets no routing here.
        when {
            // Device pskey: only messages that contain a telemetry entry are forwarded; any other
            // msg content for this device is not handled in this branch.
            hasPskey && map["pskey"] == uiState.value.pskey -> {
                // Telemetry updates
                if (map.containsKey("msg") &&
                    msg.containsKey(
                            "telemetry"
                        )
                ) {
                    // Receives the msg table rather than the whole event, so telemetry lookups
                    // start at the msg level.
                    checkForTelemetryMessages(msg)
                } else if (map.containsKey("msg")) {
                }
            }
            // This branch runs only when the event carries a pskey equal to businessCardPskey.
            // It is skipped when the first branch already matched.
            hasPskey && map["pskey"] == uiState.value.businessCardPskey -> {
                // Business card messages arrive under data -> data -> msg
                val jsonBusinessCard =
                    JSONObject(jsonString).optJSONObject("data").optJSONObject("data")
                        .optJSONObject("msg")
                // processInstanceStatus reads the business card msg and reports a status and a
                // connection status through the callback, which stores them on the view model.
                // When msg is absent from the JSON, optJSONObject yields null and nothing is
                // updated.
                jsonBusinessCard?.let { processInstanceStatus(it) { status, connectionStatus ->
                    updateBusinessCardConnectionStatus(status, connectionStatus)
                } }
            }
        }
    }
    // An empty serialisation skips the audit stage; otherwise the string is parsed again here,
    // separately from the business card branch.
    if (jsonString.isNotEmpty()) {
        // optJSONObject returns null instead of throwing for a missing or non-object value. The ?.
        // chain below carries that null down, so a missing level ends the stage quietly.
        val jsonObject = JSONObject(jsonString).optJSONObject("data")
        val dataBlock = jsonObject?.optJSONObject("data")
        // optInt returns 0 for a missing or non-numeric mode, so modeBlock is null only when
        // dataBlock is null, and a missing mode never passes the mode == 1 test.
        val modeBlock = dataBlock?.optInt("mode")
        val contentBlock = dataBlock?.optJSONArray("content")
        // A missing or empty content array ends the stage.
        if (contentBlock != null && contentBlock.length() != 0) {
            // Only the first content element is examined. For content [audit, other] the second
            // item is ignored, and an audit placed second is never seen.
            val contentObj = contentBlock.opt(0)
            if (contentObj != null) {
                // Parsing again through toString accepts the element whether it is a JSONObject or
                // a string holding JSON text; a non-JSON string makes this constructor throw
                // JSONException.
                val contentObjJson = JSONObject(contentObj.toString())
                // Missing fields default to "" and 0, which fail the checks below rather than
                // throwing.
                val apiName = contentObjJson.optString("api_name")
                val type = contentObjJson.optInt("type")
                val data = contentObjJson.optJSONObject("data")
                // All four conditions must hold. Mode 1, api_name "commandaudit" and type 101 are
                // processed; mode 2 or type 100 drops the event here.
                if (modeBlock != null && modeBlock == 1 && apiName == "commandaudit" && type == 101) {
                    // Command audit event: update the command widget with the matching execution id
                    val executionId = data?.optString("execution_id")
                    val commandId = data?.optJSONObject("command_id")
                    val commandIdId = commandId?.optString("id")
                    // execution_status is an object whose status string decides whether the
                    // command counts as finished.
                    val executionStatusJsonObj = data?.optJSONObject("execution_status")
                    val executionStatus = executionStatusJsonObj?.optString("status")
                    // optString gives "" when data exists without current_state; when data itself
                    // is null, currentState is null.
                    val currentState =
                        data?.optString("current_state") // command response state of the device
                    // A null status, from missing data or a missing execution_status, is also
                    // unequal to "inprogress" and takes the finished path. An "inprogress" audit
                    // leaves widgets untouched until a later event arrives.
                    if (executionStatus != "inprogress") { // execution has finished
                        // Only a loaded overview dashboard is updated; in any other dashboard
                        // state the audit is dropped rather than kept for later.
                        when (val overviewDashboardState =
                            uiState.value.overviewDashboardUiState.dashBoardWidgetState) {
                            is DashBoardContract.DashBoardWidgetState.Success -> {
                                // A fresh list, so the published state holds a new list instance
                                // while the widget objects inside it are the existing ones.
                                val widgets = arrayListOf<ZIotWidget>()
                                // Walks every widget in its current order.
                                overviewDashboardState.data.map { widget ->
                                    if (widget is ZIotCommandData) {
                                        // widget.data is a holder whose value is read here and
                                        // replaced below. The replacement changes the same widget
                                        // object that goes into the new list.
                                        val value = widget.data.value
                                        // Only widgets in the Success metadata state can match;
                                        // Error, Idle and Loading widgets pass through unchanged.
                                        when (value) {
                                            is ZIotCommandMetaData.Error -> {
                                            }
                                            ZIotCommandMetaData.Idle -> {
                                            }
                                            ZIotCommandMetaData.Loading -> {
                                            }
                                            is ZIotCommandMetaData.Success -> {
                                                // Seven concrete command widget types get the same
                                                // update. CommandMissingConfigurationWidget has no
                                                // execution to match and is left as is.
                                                when (val successMetaData = value.data) {
                                                    is CommandMissingConfigurationWidget -> {
                                                    }
                                                    is ZIotButtonCommandWidget -> {
                                                        // Button, matched by execution id. For example,
                                                        // executeId "e1" with an audit whose execution_id is
                                                        // "e1" updates this widget, while an audit for "e2"
                                                        // leaves it alone.
                                                        if (successMetaData.executeId == executionId) {
                                                            // Requires the matched widget's data to be
                                                            // ZIotCommandValueState.Success; any other state
                                                            // throws ClassCastException and ends handling of
                                                            // this event.
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            // The reported device state becomes the displayed
                                                            // value through a string template. current_state
                                                            // "on" gives "on", an absent key gives "", and a
                                                            // null currentState, when the audit has no data
                                                            // object, gives the text "null".
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            // The execution state is rebuilt as Success with
                                                            // CommandExecutionStates.success, keeping the
                                                            // widget's own executeId.
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            // Replaces the holder value with a copy whose
                                                            // actualValue and updatedValue both equal the
                                                            // reported state, so the two agree after the audit.
                                                            // Fields not named in copy keep their values.
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotCircleSliderWidget -> {
                                                        // Circle slider: same matching and rewrite as the
                                                        // button. A matching audit with current_state "42"
                                                        // sets value, actualValue and updatedValue to "42".
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            // copy is called on the ZIotCircleSliderWidget
                                                            // itself, so its fields not named here survive the
                                                            // rewrite.
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotNumericCommandWidget -> {
                                                        // Numeric: a matching audit with current_state "3.5"
                                                        // leaves "3.5" as both actual and updated value; the
                                                        // string is stored as reported, with no numeric
                                                        // parsing here.
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotSemiCircleSliderWidget -> {
                                                        // Semi-circle slider: same rewrite. For example,
                                                        // "75" reported for execution "e7" updates only the
                                                        // widget whose executeId is "e7".
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotSliderWidget -> {
                                                        // Plain slider: same rewrite. The value stays a
                                                        // string, so a reported "10" is stored as "10" in
                                                        // CommandDataResponse.
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotSpinnerCommandWidget -> {
                                                        // Spinner: same rewrite. The value becomes the
                                                        // reported current_state string, for example "2".
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotToggleCommandWidget -> {
                                                        // Toggle: a matching audit with current_state "true"
                                                        // sets value, actualValue and updatedValue to
                                                        // "true".
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                    is ZIotVerticalSliderWidget -> {
                                                        // Vertical slider: same rewrite as the other six
                                                        // types. For example, a reported "60" becomes its
                                                        // value.
                                                        if (successMetaData.executeId == executionId) {
                                                            val commandData =
                                                                (successMetaData.data as ZIotCommandValueState.Success).data
                                                            val commandResponseForUI: CommandDataResponse =
                                                                commandData.copy(value = "$currentState")
                                                            val commandExecutionStateForUI: CommandExecutionState =
                                                                CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        executeId = successMetaData.executeId,
                                                                        state = CommandExecutionStates.success
                                                                    )
                                                                )
                                                            // As in every branch, the holder is replaced only on
                                                            // a match, so widgets tied to other executions keep
                                                            // their values.
                                                            widget.data.value =
                                                                ZIotCommandMetaData.Success(
                                                                    successMetaData.copy(
                                                                        executeId = successMetaData.executeId,
                                                                        data = ZIotCommandValueState.Success(
                                                                            commandResponseForUI
                                                                        ),
                                                                        commandExecutionState = commandExecutionStateForUI,
                                                                        actualValue = commandResponseForUI.value,
                                                                        updatedValue = commandResponseForUI.value
                                                                    )
                                                                )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Every widget is appended, changed or not, so the new list
                                    // keeps the dashboard's widgets in their order.
                                    widgets.add(widget)
                                    // setState puts in a new Success dashboard state that wraps
                                    // the widgets list as collected at this point; the rest of the
                                    // ui state is kept by copy.
                                    setState {
                                        copy(
                                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    widgets
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }
    }
}

/*
 * Turns live events from a flow into dashboard updates. Each event is serialized to JSON through
 * the view model and then read in two independent passes. The first pass takes the key/value pairs
 * of a nested msg object and hands them, with a formatted timestamp, to the view model's live data
 * update. The second pass looks for a command audit record and marks every command widget whose
 * execution id matches as finished with the reported state. Both passes run only while live
 * updates are not paused. The second pass writes into each matching widget's own data holder and
 * then republishes the whole widget list through setState.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionSuccessModel
import com.zoho.iot.gobalNotification.global_banner_ui.LiveEvent
import com.zoho.iot.utils.Log
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * Holds the view model it reports to and is passed to a flow's collect, so emit runs once per
 * LiveEvent in the flow's order. It keeps no state of its own between events: the pause flag and
 * the widget list are read from the view model at the moment each event arrives.
 */
private class DashBoardLiveEventCollector(private val viewModel: DashBoardViewModel) :
    FlowCollector<LiveEvent> {

    /**
     * Handles one event. The event is wrapped under a "data" key before serialization, so every
     * path read below starts with data.data, the second level being what the event itself
     * serializes under "data". A missing or empty content array ends the call early, but only
     * after the msg pass has already run.
     */
    override suspend fun emit(value: LiveEvent) {
        Log.e("liveDATA", "---- dashboard vm $value")
        // Gets one entry per key of the msg object. It is filled only in the msg pass and is built
        // anew for every event.
        val liveComponentDataPoint =
            arrayListOf<DashBoardViewModel.LiveDataPointAndValue>()
        // The event is turned into a JSON string once. Both passes reparse this same text with
        // JSONObject, so this string is the only form of the event the code below inspects.
        val json = viewModel.mapToJsonString(mapOf("data" to value))
        Log.e("liveData","---- dashboard vm json $json")
        // While paused, this collector keeps nothing from the event: neither pass runs, and
        // nothing is stored for later.
        if (!viewModel.uiState.value.isLivePaused) {
            // This is a substring test on the whole JSON text, so "msg" appearing anywhere, even
            // inside a value, enters the branch. The object lookup below then yields null, and the
            // branch does nothing unless data.data.msg is a JSON object.
            if (json.contains("msg")) {

                // optJSONObject returns null at any missing or non-object level, so data is null
                // unless the full path data.data.msg holds an object.
                val data =
                    JSONObject(json).optJSONObject("data")?.optJSONObject("data")
                        ?.optJSONObject("msg")

                // The current time is used when msg itself is absent or has no
                // occurred_timestamp.
                val liveDataUpdatedTime =
                    data?.optLong("occurred_timestamp", System.currentTimeMillis())
                        ?: System.currentTimeMillis()
                // Every key of msg becomes a data point, in the iterator's order. That includes
                // occurred_timestamp itself when it is present. With a null msg the let block is
                // skipped.
                data?.keys()?.let {
                    while (it.hasNext()) {
                        val datapointKey = it.next().toString()
                        // The key comes from keys(), so opt finds it and the !! holds. A JSON null
                        // becomes the text "null", and nested objects or arrays become their JSON
                        // text. For example, {"temp":21.5} yields the pair temp and "21.5".
                        val datapointValue = data.opt(datapointKey)!!.toString()
                        liveComponentDataPoint.add(
                            DashBoardViewModel.LiveDataPointAndValue(
                                datapointKey,
                                datapointValue
                            )
                        )
                    }
                    // An empty msg object produces no call, so the view model is only told about
                    // updates that carry at least one key.
                    if (liveComponentDataPoint.isNotEmpty()) {
                        // The same instant is passed twice. The first form is display text in the
                        // device's default time zone, with an English three-letter month, a
                        // two-digit day, a 12-hour clock and an AM/PM marker. The second is the
                        // raw epoch milliseconds.
                        viewModel.liveDataUpdateMethod(
                            liveComponentDataPoint,
                            Instant.ofEpochMilli(
                                liveDataUpdatedTime
                            ).atZone(ZoneId.systemDefault())
                                .format(
                                    DateTimeFormatter.ofPattern(
                                        "MMM dd hh:mm:ss a",
                                        Locale.ENGLISH
                                    )
                                ),
                            liveDataUpdatedTime
                        )
                    }
                }
            }

            // This pass runs for every unpaused event, whether or not the msg pass found anything,
            // so one event can feed both a live data update and a command update.
            if (json.isNotEmpty()) {
                // optInt yields 0 when mode is missing or not numeric, so dataMode is null only
                // when data.data itself is absent. Either way, the mode test below accepts nothing
                // but 1.
                val dataMode =
                    JSONObject(json).optJSONObject("data")
                        ?.optJSONObject("data")
                        ?.optInt("mode")
                // Only the first element of content is examined below; any further elements in the
                // array are ignored.
                val contentArray =
                    JSONObject(json).optJSONObject("data")
                        ?.optJSONObject("data")
                        ?.optJSONArray("content")
                // A missing or empty content array ends emit here. The msg pass above has already
                // completed by this point, so its update still stands.
                if (contentArray == null || contentArray.length() == 0) return
                // opt returns null only when index 0 is out of range, which the length check has
                // already excluded. An object element and a string holding JSON both become JSON
                // text here.
                val content = contentArray.opt(0)?.toString() ?: return
                // If that text is not a JSON object, the JSONObject constructor throws
                // JSONException, which propagates out of emit.
                val contentJson = JSONObject(content)
                // A missing api_name reads as an empty string and a missing type as 0, so neither
                // can pass the commandaudit and 101 test below.
                val apiName = contentJson.optString("api_name")
                val type = contentJson.optInt("type")
                // Command audit events: apply the finished execution's state to the matching command widget
                if (dataMode != null && dataMode == 1 && apiName == "commandaudit" && type == 101) {
                    // Shadows the msg object of the first pass. From here on, data means the audit
                    // record's own payload, and it may be null.
                    val data = contentJson.optJSONObject("data")
                    // Compared with each widget's executeId. It is an empty string when the
                    // payload lacks execution_id, and null when the payload itself is missing.
                    val executionId = data?.optString("execution_id")
                    val commandId = data?.optJSONObject("command_id")?.optString("id")
                    // The first formatted value of modified_time is kept as text. If it is absent,
                    // or the array is empty, the time is an empty string.
                    val modifiedTime = data?.optJSONObject("modified_time")?.optJSONArray("formatted")?.optString(0) ?: ""
                    // Only its status field is read, and it decides whether any widget is updated
                    // at all.
                    val executionStatus = data?.optJSONObject("execution_status")
                    // Becomes the widget's new value through toString. A null currentState, which
                    // happens when the payload is missing, is written as the text "null"; a
                    // missing current_state field is written as an empty string.
                    val currentState = data?.optString("current_state")
                    Log.e("executionStatus", "--- contentJson $contentJson")
                    // Only an explicit "inprogress" status skips the update. Any other status, or
                    // an absent execution_status object, goes on to mark the matching widget as
                    // successful.
                    if (executionStatus?.optString("status") != "inprogress") {
                        // Receives every widget of the current list, changed or not, in the
                        // original order. The list handed to setState therefore has the same
                        // length and order as before.
                        val updatedWidgetValue: MutableList<ZIotWidget> = mutableListOf()
                        // If the widget state is anything other than Success, the audit event is
                        // ignored and setState is not called.
                        if (viewModel.uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                            val data =
                                (viewModel.uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                                    // map is used only for its side effect of appending each
                                    // widget to updatedWidgetValue. The same widget object is
                                    // appended whether or not its data was replaced.
                                    updatedWidgetValue.add(
                                        it.let { widget ->
                                            if (widget is ZIotCommandData) {
                                                // Only a Success meta state carries command data to
                                                // match against. Widgets in Error, Idle or Loading
                                                // pass through unchanged.
                                                when (val dataStates =
                                                    widget.data.value) {
                                                    is ZIotCommandMetaData.Success -> {
                                                        // The smart cast from dataStates gives the command
                                                        // data, and its concrete type chooses the branch
                                                        // below.
                                                        val commandData = dataStates.data
                                                        // Each supported widget type gets the same treatment
                                                        // in its own branch, because copy belongs to each
                                                        // concrete type. CommandMissingConfigurationWidget
                                                        // has no execution to finish and is left alone.
                                                        when (commandData) {
                                                            is CommandMissingConfigurationWidget -> {}
                                                            is ZIotButtonCommandWidget -> {
                                                                // Both conditions must hold. The widget must be the
                                                                // one whose execution this record reports, and its
                                                                // value state must already be Success, because the
                                                                // new value is built by copying the old one.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    // The cast needs the widget's value state to be
                                                                    // Success, which the check above ensures.
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    // Writes into the widget's own data holder, so
                                                                    // anything reading widget.data sees the change
                                                                    // before the list is republished. The copy sets the
                                                                    // value from current_state, records a success
                                                                    // execution state under the same executeId, and
                                                                    // stores modified_time. It also sets both
                                                                    // actualValue and previousState to the new value, so
                                                                    // for a current_state of "ON" all three read "ON".
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ), modifiedTime = modifiedTime,actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotCircleSliderWidget -> {
                                                                // Same match as the button branch: the executeId
                                                                // must be equal and the value state must be Success.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    // Same update as the button branch, applied to a
                                                                    // circle slider. It sets the new value, a success
                                                                    // execution state and the modified time, with
                                                                    // actualValue and previousState both equal to
                                                                    // current_state.
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ), modifiedTime = modifiedTime,actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotNumericCommandWidget -> {
                                                                // For a numeric command the value is still stored as
                                                                // current_state text, for example "42"; it is not
                                                                // parsed into a number here.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ), modifiedTime = modifiedTime,
                                                                                actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotSemiCircleSliderWidget -> {
                                                                // The semicircle slider follows the identical rule.
                                                                // A widget whose executeId differs keeps its
                                                                // previous data.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ), modifiedTime = modifiedTime,actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotSliderWidget -> {
                                                                // Same match for the plain slider. If several
                                                                // widgets share the same executeId, each of them is
                                                                // updated, because the loop does not stop at the
                                                                // first match.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ), modifiedTime = modifiedTime,actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotSpinnerCommandWidget -> {
                                                                // The spinner's value becomes the current_state text
                                                                // as is, with no check against the spinner's own
                                                                // options.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ),
                                                                                modifiedTime = modifiedTime,
                                                                                actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotToggleCommandWidget -> {
                                                                // Toggle widgets likewise take current_state as
                                                                // their value text; it is not converted to a boolean
                                                                // here.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ),
                                                                                modifiedTime = modifiedTime,
                                                                                actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                            is ZIotVerticalSliderWidget -> {
                                                                // This is the last type listed in this when. Command
                                                                // data of any type not listed here is left
                                                                // unchanged.
                                                                if (commandData.executeId == executionId && commandData.data is ZIotCommandValueState.Success) {
                                                                    val updatedButtonValue =
                                                                        (commandData.data as ZIotCommandValueState.Success).data.copy(
                                                                            value = currentState.toString()
                                                                        )
                                                                    widget.data.value =
                                                                        ZIotCommandMetaData.Success(
                                                                            commandData.copy(
                                                                                executeId = commandData.executeId,
                                                                                data = ZIotCommandValueState.Success(
                                                                                    updatedButtonValue
                                                                                ),
                                                                                commandExecutionState = CommandExecutionState.Success(
                                                                                    CommandExecutionSuccessModel(
                                                                                        commandData.executeId,
                                                                                        CommandExecutionStates.success
                                                                                    )
                                                                                ),
                                                                                modifiedTime = modifiedTime,
                                                                                actualValue = updatedButtonValue.value, previousState = updatedButtonValue.value
                                                                            )
                                                                        )
                                                                }
                                                            }
                                                        }
                                                    }

                                                    is ZIotCommandMetaData.Error -> {}
                                                    // Idle and Loading widgets are not touched, and
                                                    // nothing is kept for them, so an audit that arrives
                                                    // before a widget's metadata has loaded is never
                                                    // applied to it later.
                                                    ZIotCommandMetaData.Idle -> {}
                                                    ZIotCommandMetaData.Loading -> {}
                                                }
                                            }
                                            // The widget object itself is returned for the add
                                            // call; only the value in its data holder may have
                                            // been replaced above.
                                            widget
                                        }
                                    )
                                }
                            // The state is set once, after the loop, with the complete list.
                            viewModel.setState {
                                // A new Success instance wraps the new list. State observers
                                // therefore see a changed state even when no widget matched and
                                // the list holds the same objects as before.
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                        updatedWidgetValue
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

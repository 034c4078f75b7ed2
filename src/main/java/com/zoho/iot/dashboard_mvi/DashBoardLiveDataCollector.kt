/*
 * Turns each live event from a flow into dashboard updates on the view model. Each event is
 * wrapped under a "data" key and serialized through the view model, and the resulting JSON is read
 * in two independent passes. The first pass turns a "msg" object into data point and value pairs
 * and sends them with a formatted timestamp. The second pass reads a command audit record, finds
 * command widgets whose execute id matches, rewrites their value, and writes the whole widget list
 * back through setState. Both passes are skipped while the UI state reports live updates as
 * paused.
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
import kotlin.collections.ArrayList

/**
 * Holds no state of its own apart from the view model. It reads the current UI state from the view
 * model and writes updates back through liveDataUpdateMethod, through the widgets' own value
 * holders and through setState.
 */
class DashBoardLiveDataCollector(
    private val viewModel: DashBoardViewModel
) : FlowCollector<LiveEvent> {

    /**
     * Called once for each value the flow delivers. It can return early at several points in the
     * command pass, and it leaves the state untouched when the JSON has neither a usable "msg"
     * object nor a matching command audit record.
     */
    override suspend fun emit(value: LiveEvent) {
        // Logs the raw event at error level on every emission, whether or not updates are paused.
        Log.e("liveDATA", "---- dashboard vm " + value)


        // Collects the pairs for the msg pass only. The command pass declares its own list with
        // the same name further down, which shadows this one.
        val list =
            ArrayList<DashBoardViewModel.LiveDataPointAndValue>()

        // The extra "data" wrapper adds one level of nesting, so both passes read data.data. The
        // outer key comes from this map and the inner one has to come from the event's own
        // serialized form.
        val wrappedEvent = mapOf("data" to value)
        val json = viewModel.mapToJsonString(wrappedEvent)
        Log.e("liveData", "---- dashboard vm json " + json)
        // The pause flag is read once, at the start. While it is set, both passes are skipped and
        // the event is dropped rather than queued, so nothing is replayed when updates resume.
        if (!viewModel.uiState.value.isLivePaused) {
            // This is a substring test on the whole JSON text, so any occurrence of "msg" passes
            // it. The lookup below then returns null when data.data.msg is not an object, and the
            // let block is skipped.
            if (json.contains("msg")) {
                val msg = JSONObject(json).optJSONObject("data")
                    ?.optJSONObject("data")
                    ?.optJSONObject("msg")

                // The current time is used when msg is null or has no timestamp.
                val timestamp =
                    msg?.optLong("occurred_timestamp", System.currentTimeMillis()) ?: System.currentTimeMillis()
                // Runs only when a msg object is present. The timestamp above is still computed in
                // every case.
                msg?.let {

                    // Every key becomes a pair, including occurred_timestamp itself, so the
                    // timestamp is also sent as an ordinary data point. Values are turned into
                    // text, so a number 21.5 becomes "21.5" and a JSON null becomes "null".
                    msg.keys().forEach { key ->

                        list.add(
                            DashBoardViewModel.LiveDataPointAndValue(
                                key.toString(), msg.opt(key)!!.toString()
                            )
                        )

                    }
                    // An empty msg object produces no pairs, so the view model is not called at
                    // all for it.
                    if (list.isNotEmpty()) {

                        // Converts the epoch milliseconds in the device's default time zone to a
                        // 12-hour text with no year. For example, 14:05:09 on the fifth of March
                        // becomes "Mar 05 02:05:09 PM". Locale.ENGLISH keeps the month name and
                        // the AM/PM marker in English on any device locale.
                        val formattedTime = Instant.ofEpochMilli(timestamp)
                            .atZone(ZoneId.systemDefault())
                            .format(
                                DateTimeFormatter.ofPattern(
                                    "MMM dd hh:mm:ss a",
                                    Locale.ENGLISH
                                )
                            )

                        // Passes both the display text and the raw millis, so the receiver gets
                        // the formatted time and the raw number from the same source.
                        viewModel.liveDataUpdateMethod(
                            list,
                            formattedTime,
                            timestamp
                        )


                    }
                }


            }
            // Runs for any non-empty JSON, including events that were already handled as msg
            // updates above, so a single event can feed both passes.
            if (json.length > 0) {

                // The same data.data object as in the first pass, parsed again from the JSON text.
                val data =
                    JSONObject(json).optJSONObject("data")
                        ?.optJSONObject("data")

                // mode is null when data.data is missing and 0 when the key is absent. In both
                // cases it fails the mode check below.
                val mode = data?.optInt("mode")
                val content = data?.optJSONArray("content")
                // A missing or empty content array ends the method here, before the mode filter
                // runs.
                if (content == null || content.length() == 0) return

                // Only the first element of content is examined, and any later elements are
                // ignored.
                val contentData = content.opt(0) ?: return
                // The element is parsed again from its text, so it needs to be a JSON object for
                // the fields below to be read.
                val contentJson = JSONObject(contentData.toString())
                // Read from the "api_name" key. A missing key gives an empty string, which fails
                // the filter below.
                val app_name = contentJson.optString("api_name")
                val type = contentJson.optInt("type")

                // All three filters must pass: mode 1, the "commandaudit" name and type 101.
                // Anything else ends the method without touching widget state.
                if (mode != 1) return
                if (app_name != "commandaudit") return
                if (type != 101) return

                // The nested data object of the audit record. The execution id, command, time,
                // status and state below are all read from it.
                val response = contentJson.optJSONObject("data")

                // This is the id compared against each widget's executeId. A missing key gives an
                // empty string, so the match only succeeds for a widget whose executeId equals
                // that value.
                val executionId = response?.optString("execution_id")

                val command =
                    response?.optJSONObject("command_id")
                val commandId = command?.optString("id")

                // The modified time is taken from the first entry of the "formatted" array under
                // modified_time.
                val execution_time =
                    response.optJSONObject("modified_time")
                val execution_timeArray = execution_time?.optJSONArray("formatted")
                // If there is no "formatted" array, or it is empty, modifiedDate is an empty string.
                val modifiedDate = execution_timeArray?.optString(0) ?: ""
                val execution_status = response?.optJSONObject("execution_status")
                // A missing status gives null, and null is not "inprogress", so the update still
                // goes ahead.
                val execution_message = execution_status?.optString("status")
                // current_state becomes the widget's new value. If it is null, message.toString()
                // yields the text "null", which is then stored as the value.
                val message = response?.optString("current_state")
                Log.e("executionStatus", "--- contentJson " + contentJson)

                // Only finished executions update the matching command widgets
                if (execution_message == "inprogress") return

                // Rebuilt from scratch with every widget in its original order, changed or not, so
                // that setState receives a complete list.
                val list: ArrayList<ZIotWidget> = ArrayList()
                // When the widget state is not Success there is nothing to match, and setState is
                // never called.
                if (viewModel.uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    // Inside this block, data refers to the widget list and shadows the event data
                    // read earlier.
                    val data =
                        (viewModel.uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                    data.forEach { widget ->

                        when (widget) {
                            is ZIotCommandData -> {
                                // widget.data is a mutable holder. Only a Success meta state
                                // carries a concrete command widget, so Error, Idle and Loading
                                // widgets are passed through unchanged.
                                when (val commandState = widget.data.value) {
                                    is ZIotCommandMetaData.Error,
                                    ZIotCommandMetaData.Idle,
                                    ZIotCommandMetaData.Loading -> {

                                    }

                                    is ZIotCommandMetaData.Success -> {

                                        // Each command widget type below follows the same steps:
                                        // match on execute id, copy the value with the new state,
                                        // and store a fresh Success meta state. A change to one
                                        // branch usually needs the same change in all the others.
                                        when (val widgetData = commandState.data) {
                                            is ZIotButtonCommandWidget -> {

                                                // Both conditions are required. The execute id ties
                                                // the audit record to the widget, and the Success
                                                // check guarantees that the value below can be
                                                // copied.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    // The cast needs a Success value state, which
                                                    // the check above ensures.
                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    // A data-class copy that replaces only value with
                                                    // the reported current_state and keeps every other
                                                    // field.
                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    // Written straight into the widget's own holder,
                                                    // before setState runs. The new state marks
                                                    // execution as successful, records the formatted
                                                    // modified time, and sets both actualValue and
                                                    // updatedValue to the new value so that they agree.
                                                    // For example, a current_state of "ON" sets value,
                                                    // actualValue and updatedValue all to "ON".
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotCircleSliderWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to circle slider widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotNumericCommandWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to numeric command widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotSemiCircleSliderWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to semi-circle slider widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotSliderWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to slider widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotSpinnerCommandWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to spinner command widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotToggleCommandWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to toggle command widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is ZIotVerticalSliderWidget -> {

                                                // Same match and update as the button branch,
                                                // applied to vertical slider widgets.
                                                if (widgetData.executeId == executionId && widgetData.data is ZIotCommandValueState.Success) {

                                                    val value =
                                                        widgetData.data as ZIotCommandValueState.Success

                                                    val data =
                                                        value.data.copy(
                                                            value = message.toString()
                                                        )

                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                executeId = widgetData.executeId,
                                                                data = ZIotCommandValueState.Success(
                                                                    data
                                                                ),
                                                                commandExecutionState = CommandExecutionState.Success(
                                                                    CommandExecutionSuccessModel(
                                                                        widgetData.executeId,
                                                                        CommandExecutionStates.success
                                                                    )
                                                                ),
                                                                modifiedTime = modifiedDate,
                                                                actualValue = data.value,
                                                                updatedValue = data.value
                                                            )
                                                        )
                                                }
                                            }

                                            is CommandMissingConfigurationWidget -> {

                                            }
                                        }

                                    }
                                }
                            }
                            else -> {}

                        }

                        // Every widget is added, including non-command widgets and widgets that
                        // did not match, so the list keeps the same length and order as before.
                        list.add(widget)
                    }

                    // The state is set once, after the loop, with the complete list.
                    viewModel.setState {
                        // copy replaces only dashBoardWidgetState on the receiver state, and every
                        // other UI field stays as it was.
                        copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                list
                            )
                        )
                    }

                }

            }

        }

    }
}

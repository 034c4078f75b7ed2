package com.zoho.iot.dashboard_mvi

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.Timeout
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source
import com.zoho.iot.utils.Log
import org.json.JSONObject

// Builds the command widget matching the given widget style from the widget configuration.
fun getCommandWidgetData(
    widgetStyle: String, widgetConfig: JSONObject,
    widgetName: String, widgetId: String, isLive: Boolean,
    isShow: Boolean, recordId: String, isGlobalPeriod: Boolean, selectedOverViewDashboard: String, overViewInstanceObject: JSONObject
): ZIotCommandWidget {
    // Only the first entity is used. When "entities" is missing, entities is null.
    val entitiesConfigArray = widgetConfig.optJSONArray("entities")
    val entities = entitiesConfigArray?.get(0)
    // Model Dashboard widgets share the instance passed in by the caller. Every other dashboard
    // reads "instance" from the widget's own first entity, re-parsed from its string form.
    val commandInstanceObject =
        if (selectedOverViewDashboard == "Model Dashboard") overViewInstanceObject else JSONObject(
            entities.toString()
        ).optJSONObject("instance")

    // Only the first measure is read. Any further measures in the array are ignored.
    val measuresArray = widgetConfig.optJSONArray("measures")
    val measuresConfig = measuresArray?.optJSONObject(0)
    val commandInfo = measuresConfig?.optJSONObject("command_info")

    // The data type is looked up through input_type.properties, and it only changes the unit for
    // "percent".
    val dataType =
        commandInfo?.optJSONObject("input_type")?.optJSONObject("properties")?.optString("data_type")

    // Only a missing instance cuts the build short, and it returns a missing-configuration widget
    // with an empty style. A missing command_info does not stop the build: every value taken from
    // it below falls back to an empty string, null or a default.
    if (commandInstanceObject == null) return CommandMissingConfigurationWidget(
        widgetName,
        widgetId,
        recordId,
        isGlobalPeriod,
        "",
        isShow
    )


    // optString returns an empty string, never null, when "record_image" is missing.
    val image = commandInstanceObject.optString("record_image") ?: ""

    // command info
    Log.e("command_info", "--- command_info ${commandInfo}")
    // optBoolean gives false for a missing key. These flags are null only when command_info itself
    // is missing.
    val isFollowed = commandInfo?.optBoolean("\$followed")
    val commandStatus = commandInfo?.optBoolean("command_status")
    val commandExecutionHistoryPermission = commandInfo?.optBoolean("execution_history_permission")


    // This id is the commandId field. The request parameters below read the same "id" again.
    val commandId = commandInfo?.optString("id")
    val sourceId = commandInfo?.optJSONObject("source")?.optString("id")
    val gateway = commandInfo?.optJSONObject("gateway")
    val source = commandInfo?.optJSONObject("source")
    val gatewayName = gateway?.optString("name")
    val gatewayId = gateway?.optString("id")
    val iconTheme = commandInfo?.optJSONObject("command_kind")?.optString("icon")
    // Android resource names cannot contain '-', so the icon key has its dashes turned into
    // underscores. For example, "fan-speed" becomes "@drawable/fan_speed".
    val iconName = "@drawable/${iconTheme?.replace("-", "_")}"
    // A percent data type always shows "%", whatever unit object the command carries.
    val unit = if (dataType == "percent") "%" else commandInfo?.optJSONObject("unit")?.optString("name")
    // getIdentifier accepts the full "@drawable/name" form with a null type. It returns 0 when no
    // drawable matches, and that 0 is replaced with the default icon further down.
    val resid: Int = IOTDelegate.applicationContext().resources.getIdentifier(iconName, null,
        IOTDelegate.applicationContext().getPackageName())

    // This takes only the first formatted modified time. If it is absent, the value is null, and
    // lastSyncedAt on each widget then holds the text "null".
    val lastUpdatedAt =
        commandInfo?.optJSONObject("modified_time")?.optJSONArray("formatted")?.get(0)
    // When no drawable matched the icon key, the numeric default icon is used.
    val defaultResId =
        if (resid == 0) R.drawable.dp_default_numeric else resid

    // Whether the "timeout" key is present decides the state. Error here means no timeout is
    // configured, not that parsing failed. Gson maps the object's fields onto Timeout by name.
    val timeOut = if (commandInfo != null && commandInfo.has("timeout")) {
// Extract the "timeout" object from the JSON
        val gson = Gson()
        val timeoutObject = commandInfo?.optJSONObject("timeout")
        val timeout = gson.fromJson(timeoutObject?.toString(), Timeout::class.java)
        TimeoutState.Data(timeout)
    } else {
        TimeoutState.Error
    }

    // Each supported style maps to its own widget type. All of them start in Loading with an Idle
    // command and empty command values, to be filled in later. Any other style falls through to
    // the fallback at the end.
    when (widgetStyle) {
        "numeric" -> {

            // The request parameters are built from the slider properties for every style, not
            // only sliders. When "source" is missing, Gson reads the text "null" and sourceObject
            // ends up null, while the source field still gets a Source with empty strings.
            return ZIotNumericCommandWidget(
                widgetName,
                defaultResId,
                widgetId, recordId,
                configurationState = ZIotCommandValueState.Loading,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                commandValueState = "",
                commandInputType = getNumericPropertiesValue(commandInfo),
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo), CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                commandExecutionState = CommandExecutionState.Idle,
                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "slider" -> {

            // The cast requires the slider properties of a slider command to be a
            // ZIotSliderInputType. Anything else throws ClassCastException while the widget is
            // being built.
            return ZIotSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                configurationState = ZIotCommandValueState.Loading,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                sliderCommandValue = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                sliderRangeValue = "",
                commandAlert = getColorRanges(commandInfo),
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                commandExecutionState = CommandExecutionState.Idle,

                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "",
                isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "toggle" -> {

            // A toggle takes its own toggle properties for display, but its request parameters
            // still come from the slider properties.
            return ZIotToggleCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                configurationState = ZIotCommandValueState.Loading,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                toggleCommandValue = getTogglePropertiesValue(commandInfo),
                toggleRangeValue = "",
                commandId = commandId ?: "",
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandExecutionState = CommandExecutionState.Idle,
                lastSyncedAt = lastUpdatedAt.toString(),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "button" -> {

            // A button keeps its choices in buttonRangeValue and leaves buttonCommandValue empty
            // until a value is set.
            return ZIotButtonCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                buttonCommandValue = "",
                buttonRangeValue = getButtonPropertiesValue(commandInfo),
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                configurationState = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,
                lastSyncedAt =  lastUpdatedAt.toString(),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "vertical_slider" -> {

            // This branch relies on the same ZIotSliderInputType cast as the horizontal slider.
            return ZIotVerticalSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                verticalSliderCommandValue =  "",
                verticalSliderRangeValue = getColorRanges(commandInfo),
                verticalSliderData = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                configurationState = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "picklist" -> {

            // A picklist gets its options from the spinner properties. Its selected value starts
            // empty.
            return ZIotSpinnerCommandWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                spinnerCommandValue = "",
                spinnerRangeValue = getSpinnerPropertiesValue(commandInfo),
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                configurationState = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
        "circular_slider" -> {

            // The circular slider needs the same ZIotSliderInputType cast as the other sliders.
            return ZIotCircleSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                circleSliderCommandValue = "",
                circleSliderRangeValue = getColorRanges(commandInfo),
                circularSliderData = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                configurationState = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""
            )
        }
        "semi_circular_slider" -> {

            // The semi-circular slider also depends on the ZIotSliderInputType cast.
            return ZIotSemiCircleSliderWidget(
                widgetName,
                defaultResId,
                widgetId,
                recordId,
                dataErrorState = "",
                lastUpdatedAt = timeOut,
                gatewayName = gatewayName ?: "",
                gatewayId = gatewayId ?: "",
                semiCircleSliderCommandValue = "",
                semiCircleSliderRangeValue = getColorRanges(commandInfo),
                semiCircularSliderData = getSliderPropertiesValue(commandInfo) as ZIotSliderInputType,
                accessbility = unit ?: "",
                commandSetDataResponse = CommandWidgetDetailRequestParam(
                    getSliderPropertiesValue(commandInfo),
                    CommandDataResponse("", "", ""),
                    gatewayName ?: "", widgetName, widgetId, commandInfo?.optString("id") ?: "", widgetStyle
                ),
                commandId = commandId ?: "",
                configurationState = ZIotCommandValueState.Loading,
                commandExecutionState = CommandExecutionState.Idle,

                lastSyncedAt = lastUpdatedAt.toString(),
                source = Source(id = sourceId ?: "",module = source?.optString("module") ?: "", name = source?.optString("name") ?: "" ),
                sourceObject = Gson().fromJson(source.toString(), Source::class.java),
                recordImage = image, updatedTimeMessage = "", isGlobalPeriod = isGlobalPeriod, commandType = widgetStyle, isShow = isShow, capAPIDataSet = "", aiSummary = ""

            )
        }
    }
    // An unrecognised style produces a fallback widget with a fixed title and placeholder id. The
    // style is passed through so that it can still be seen.
    return CommandMissingConfigurationWidget("Unable to load this widget", "123456789", recordId, isGlobalPeriod, widgetStyle, isShow)
}

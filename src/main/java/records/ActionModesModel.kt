package records

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses each element into an ActionMode independently; an element that is not an object or fails
 * to parse is logged and dropped, so the result can be shorter than the input and is empty for an
 * empty array.
 */
fun parseActionModes(jsonArray: JSONArray): List<ActionMode> {
    val actionModes = mutableListOf<ActionMode>()

    for (i in 0 until jsonArray.length()) {
        try {
            val modeJson = jsonArray.getJSONObject(i)
            actionModes.add(parseActionMode(modeJson))
        } catch (e: Exception) {
            Log.e("ActionModeParsing", "Error parsing action mode: ${e.message}", e)
        }
    }

    return actionModes
}

private fun parseActionMode(obj: JSONObject): ActionMode {
    // A missing "mode" becomes an empty string rather than failing the whole mode.
    val mode = obj.optString("mode", "")
    val actionsJson = obj.optJSONArray("actions")

    // With no "actions" array the mode keeps only its name, relying on the ActionMode
    // constructor's defaults for every action list.
    if (actionsJson == null) {
        return ActionMode(mode)
    }

    val createTemplateActions = mutableListOf<Action<ActionInfo.CreateTemplate>>()
    val alarmHistoryActions = mutableListOf<Action<ActionInfo.ViewAlarmHistory>>()
    val fieldUpdateActions = mutableListOf<Action<ActionInfo.FieldUpdatePopup>>()
    val showDialogActions = mutableListOf<Action<ActionInfo.ShowDialog>>()
    val acknowledgeActions = mutableListOf<Action<ActionInfo.Acknowledge>>()

    // The try is per top-level action: one bad entry, or one bad nested entry inside a dropdown,
    // discards that whole entry (all its nested actions) but keeps the rest of the mode.
    for (i in 0 until actionsJson.length()) {
        try {
            val actionJson = actionsJson.getJSONObject(i)
            val viewType = actionJson.optString("view_type", "")

            // Determine the list of JSON objects we should parse into Action models.
            // If the viewType is "secondary_dropdown", its nested actions are what we want.
            // Otherwise, the actionJson itself is the action to be parsed.
            val actionsToParse: List<JSONObject> = if (viewType == "secondary_dropdown") {
                // A dropdown without a nested "actions" array contributes nothing; the dropdown
                // entry itself is never parsed as an action.
                val nestedActionsJson = actionJson.optJSONArray("actions")
                if (nestedActionsJson != null) {
                    (0 until nestedActionsJson.length()).map { j -> nestedActionsJson.getJSONObject(j) }
                } else {
                    emptyList()
                }
            } else {
                // Any other view_type, including an empty or missing one, is treated as a single
                // plain action.
                listOf(actionJson)
            }

            // Iterate through the determined list of actions to parse
            for (jsonToParse in actionsToParse) {
                val actionInfoJson = jsonToParse.optJSONObject("action_info")
                // Entries without "action_info" are skipped silently, so they never reach any list
                // and raise no error.
                if (actionInfoJson == null) continue

                val actionType = actionInfoJson.optString("type", "")
                val label = jsonToParse.optString("label", "")
                val target = jsonToParse.optInt("target", 0)
                // This is the view_type of the parsed entry, so a nested dropdown child keeps its
                // own value, not "secondary_dropdown".
                val actionViewType = jsonToParse.optString("view_type", "")
                val triggerDialogOn = jsonToParse.optBoolean("trigger_dialog_on", false)

                // Unknown action types fall through the when with no branch and are dropped
                // without logging.
                when (actionType) {
                    "create_template" -> {
                        val actionInfo = parseCreateTemplate(actionInfoJson)
                        createTemplateActions.add(Action(label, target, actionViewType, triggerDialogOn, actionInfo))
                    }
                    "view_alarm_history" -> {
                        val actionInfo = parseViewAlarmHistory(actionInfoJson)
                        alarmHistoryActions.add(Action(label, target, actionViewType, triggerDialogOn, actionInfo))
                    }
                    "field_update_popup" -> {
                        val actionInfo = parseFieldUpdatePopup(actionInfoJson)
                        fieldUpdateActions.add(Action(label, target, actionViewType, triggerDialogOn, actionInfo))
                    }
                    "show_dialog" -> {
                        val actionInfo = parseShowDialog(actionInfoJson)
                        showDialogActions.add(Action(label, target, actionViewType, triggerDialogOn, actionInfo))
                    }
                    "acknowledge" -> {
                        // Acknowledge carries no extra payload, so only the type string is stored.
                        val actionInfo = ActionInfo.Acknowledge(type = actionType)
                        acknowledgeActions.add(Action(label, target, actionViewType, triggerDialogOn, actionInfo))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ActionModeParsing", "Error parsing action: ${e.message}", e)
        }
    }

    // Actions are grouped by type, keeping input order within each list; the relative order across
    // types is not preserved.
    return ActionMode(
        mode,
        createTemplateActions,
        alarmHistoryActions,
        fieldUpdateActions,
        showDialogActions,
        acknowledgeActions
    )
}

/**
 * Missing "permission_info" yields null, which differs from a present object whose missing flag
 * defaults to false.
 */
private fun parseCreateTemplate(obj: JSONObject): ActionInfo.CreateTemplate {
    val type = obj.optString("type", "")
    val module = parseActionModule(obj.optJSONObject("module"))
    return ActionInfo.CreateTemplate(
        type = type,
        module = module,
        is_empty_page_action = obj.optBoolean("is_empty_page_action", false),
        permission_info = obj.optJSONObject("permission_info")?.let {
            PermissionInfo(it.optBoolean("has_modelling_permission", false))
        }
    )
}

private fun parseViewAlarmHistory(obj: JSONObject): ActionInfo.ViewAlarmHistory {
    return ActionInfo.ViewAlarmHistory(
        type = obj.optString("type", ""),
        module = parseActionModule(obj.optJSONObject("module")),
        popup_info = parsePopupInfo(obj.optJSONObject("popup_info")),
        custom_view = obj.optJSONObject("custom_view")?.let {
            ActionCustomView(it.optString("customview_id", ""))
        }
    )
}

private fun parseFieldUpdatePopup(obj: JSONObject): ActionInfo.FieldUpdatePopup {
    return ActionInfo.FieldUpdatePopup(
        type = obj.optString("type", ""),
        field = parseActionField(obj.optJSONObject("field")),
        popup_info = parsePopupInfo(obj.optJSONObject("popup_info")),
        field_api_name = obj.optString("field_api_name", "")
    )
}

private fun parseShowDialog(obj: JSONObject): ActionInfo.ShowDialog {
    return ActionInfo.ShowDialog(
        type = obj.optString("type", ""),
        field = obj.optJSONObject("field")?.let { parseActionField(it) },
        popup_info = parsePopupInfo(obj.optJSONObject("popup_info")),
        field_api_name = if (obj.has("field_api_name")) obj.optString("field_api_name", "") else null
    )
}

/**
 * A null module still yields an ActionModule with an empty api_name, so callers never receive null
 * here.
 */
private fun parseActionModule(obj: JSONObject?): ActionModule {
    if (obj == null) {
        return ActionModule("")
    }
    return ActionModule(
        api_name = obj.optString("api_name", ""),
        id = if (obj.has("id")) obj.optString("id") else null,
        icon = if (obj.has("icon")) obj.optString("icon") else null,
        singular_label = if (obj.has("singular_label")) obj.optString("singular_label") else null,
        plural_label = if (obj.has("plural_label")) obj.optString("plural_label") else null,
        is_bdaas_module = if (obj.has("is_bdaas_module")) obj.optBoolean("is_bdaas_module") else null,
        display_field = obj.optJSONObject("display_field")?.let { displayFieldObj ->
            DisplayField(
                api_name = displayFieldObj.optString("api_name", ""),
                id = displayFieldObj.optString("id", "")
            )
        }
    )
}

private fun parseActionField(obj: JSONObject?): ActionField {
    // Same null-safe fallback as modules: a blank field with empty id, apiName and label.
    if (obj == null) {
        return ActionField(
            id = "",
            api_name = "",
            field_label = ""
        )
    }
    return ActionField(
        id = obj.optString("id", ""),
        api_name = obj.optString("api_name", ""),
        field_label = obj.optString("field_label", ""),
        column_name = if (obj.has("column_name")) obj.optString("column_name") else null,
        data_type = if (obj.has("data_type")) obj.optString("data_type") else null,
        ui_type = if (obj.has("ui_type")) obj.optInt("ui_type") else null,
        required = obj.optBoolean("required", false),
        read_only = obj.optBoolean("read_only", false),
        visible = obj.optBoolean("visible", true),
        custom_field = obj.optBoolean("custom_field", false),
        is_sortable = obj.optBoolean("is_sortable", false),
        length = if (obj.has("length")) obj.optInt("length") else null,
        default_value = if (obj.has("default_value")) obj.optString("default_value") else null,
        module = obj.optJSONObject("module")?.let { parseActionModule(it) },
        ui_properties = obj.optJSONObject("ui_properties")?.let { parseUiProperties(it) },
        view_type = obj.optJSONObject("view_type")?.let { parseFieldViewType(it) },
        predefined_views = obj.optJSONArray("predefined_views")?.let { parsePredefinedViews(it) }
    )
}

private fun parseUiProperties(obj: JSONObject): UiProperties {
    return UiProperties(
        icon = if (obj.has("icon")) obj.optString("icon") else null,
        label = if (obj.has("label")) obj.optString("label") else null,
        classification = if (obj.has("classification")) obj.optString("classification") else null,
        group = if (obj.has("group")) obj.optString("group") else null,
        is_encryption_allowed = obj.optBoolean("is_encryption_allowed", false),
        is_unique_allowed = obj.optBoolean("is_unique_allowed", false)
    )
}

private fun parseFieldViewType(obj: JSONObject): FieldViewType {
    return FieldViewType(
        view = obj.optBoolean("view", false),
        edit = obj.optBoolean("edit", false),
        quick_create = obj.optBoolean("quick_create", false),
        create = obj.optBoolean("create", false)
    )
}

private fun parsePredefinedViews(arr: JSONArray): List<PredefinedView> {
    val list = mutableListOf<PredefinedView>()
    for (i in 0 until arr.length()) {
        // Non-object elements are skipped rather than failing the whole list.
        val obj = arr.optJSONObject(i) ?: continue
        list.add(
            PredefinedView(
                label = obj.optString("label", ""),
                key = obj.optString("key", "")
            )
        )
    }
    return list
}

private fun parsePopupInfo(obj: JSONObject?): PopupInfo {
    if (obj == null) {
        // A missing popup becomes one with an empty title so callers can read it without a null
        // check.
        return PopupInfo("")
    }
    return PopupInfo(
        title = obj.optString("title", ""),
        type = if (obj.has("type")) obj.optString("type") else null,
        icon = if (obj.has("icon")) obj.optString("icon") else null,
        alert_type = if (obj.has("alert_type")) obj.optString("alert_type") else null,
        warnings = obj.optJSONObject("warnings")?.let { parseWarnings(it) },
        actions = obj.optJSONArray("actions")?.let { parsePopupActions(it) }
    )
}

private fun parseWarnings(obj: JSONObject): Warnings {
    return Warnings(
        note = if (obj.has("note")) obj.optString("note") else null,
        primary = obj.optJSONObject("primary")?.let {
            WarningPrimary(
                default = if (it.has("default")) it.optString("default") else null,
                multiple = if (it.has("multiple")) it.optString("multiple") else null,
                is_alert = it.optBoolean("is_alert", false)
            )
        },
        secondary = obj.optJSONArray("secondary")?.let { secondaryArray ->
            (0 until secondaryArray.length()).map { i -> secondaryArray.optString(i, "") }
        }
    )
}

private fun parsePopupActions(arr: JSONArray): List<PopupAction> {
    val list = mutableListOf<PopupAction>()
    for (i in 0 until arr.length()) {
        val obj = arr.optJSONObject(i) ?: continue
        list.add(
            PopupAction(
                label = obj.optString("label", ""),
                target = obj.optInt("target", 0),
                view_type = obj.optString("view_type", ""),
                trigger_dialog_on = obj.optBoolean("trigger_dialog_on", false),
                action_info = PopupActionInfo(
                    type = obj.optJSONObject("action_info")?.optString("type", "") ?: ""
                )
            )
        )
    }
    return list
}

/*
 * Turns one JSON object into an ActionMode by reading its mode string and sorting each entry of
 * its actions array into four typed lists, chosen by the action_info type value. deserialize walks
 * the top-level array and flattens one level of nesting when an entry carries its own actions
 * array. It passes each object to parseAction, which appends to lists the caller owns. A failure
 * in one entry is logged and skipped, so the remaining entries still load.
 */
package records.sorting

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class ActionModeDeserializer : JsonDeserializer<ActionMode> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ActionMode {
        val jsonObject = json.asJsonObject
        // mode is required: a missing key makes asString throw on null, which fails the whole
        // call, unlike per-action errors, which are caught.
        val mode = jsonObject.get("mode").asString
        // Without an actions array, the result holds only the mode and no lists are built.
        val actionsJson = jsonObject.getAsJsonArray("actions") ?: return ActionMode(mode)

        val createTemplateActions = mutableListOf<Action<ActionInfo.CreateTemplate>>()
        val viewAlarmHistoryActions = mutableListOf<Action<ActionInfo.ViewAlarmHistory>>()
        val fieldUpdatePopupActions = mutableListOf<Action<ActionInfo.FieldUpdatePopup>>()
        val showDialogActions = mutableListOf<Action<ActionInfo.ShowDialog>>()

        // A single plain Gson, with no custom adapters, is shared by every parseAction call and
        // maps action_info fields by name.
        val gson = Gson()

        actionsJson.forEach { actionElement ->
            try {
                val actionObj = actionElement.asJsonObject

                // Check if this is a nested action structure (has 'actions' array)
                val nestedActions = actionObj.getAsJsonArray("actions")
                // Only one level is expanded; deeper entries go to parseAction as they are, and
                // are kept only if they have their own action_info.
                if (nestedActions != null) {
                    // Process nested actions
                    nestedActions.forEach { nestedActionElement ->
                        try {
                            val nestedActionObj = nestedActionElement.asJsonObject
                            parseAction(
                                nestedActionObj, gson, createTemplateActions, viewAlarmHistoryActions,
                                fieldUpdatePopupActions, showDialogActions
                            )
                        } catch (e: Exception) {
                            // The inner catch stops one bad nested action from discarding its
                            // siblings; the outer catch covers entries that are not objects.
                            Log.e("ActionModeDeserializer", "Failed to parse nested action: $nestedActionElement", e)
                        }
                    }
                } else {
                    // Process single action
                    parseAction(
                        actionObj, gson, createTemplateActions, viewAlarmHistoryActions,
                        fieldUpdatePopupActions, showDialogActions
                    )
                }
            } catch (e: Exception) {
                Log.e("ActionModeDeserializer", "Failed to parse action: $actionElement", e)
            }
        }

        // Within each list, actions keep the order in which they appeared in the JSON.
        return ActionMode(mode, createTemplateActions, viewAlarmHistoryActions, fieldUpdatePopupActions, showDialogActions)
    }

    private fun parseAction(
        actionObj: JsonObject,
        gson: Gson,
        createTemplateActions: MutableList<Action<ActionInfo.CreateTemplate>>,
        viewAlarmHistoryActions: MutableList<Action<ActionInfo.ViewAlarmHistory>>,
        fieldUpdatePopupActions: MutableList<Action<ActionInfo.FieldUpdatePopup>>,
        showDialogActions: MutableList<Action<ActionInfo.ShowDialog>>
    ) {
        // Entries lacking action_info or its type are dropped silently, with no log.
        val actionInfo = actionObj.getAsJsonObject("action_info") ?: return
        val type = actionInfo.get("type")?.asString ?: return

        // Missing optional keys fall back to empty strings, 0 and false rather than failing; a key
        // present with the wrong kind of value still throws.
        val label = actionObj.get("label")?.asString ?: ""
        val target = actionObj.get("target")?.asInt ?: 0
        val viewType = actionObj.get("view_type")?.asString ?: ""
        val triggerDialogOn = actionObj.get("trigger_dialog_on")?.asBoolean ?: false

        when (type) {
            "create_template" -> {
                val info = gson.fromJson(actionInfo, ActionInfo.CreateTemplate::class.java)
                createTemplateActions.add(Action(label, target, viewType, triggerDialogOn, info))
            }
            "view_alarm_history", "acknowledge", "unacknowledge" -> {
                val info = gson.fromJson(actionInfo, ActionInfo.ViewAlarmHistory::class.java)
                viewAlarmHistoryActions.add(Action(label, target, viewType, triggerDialogOn, info))
            }
            "field_update_popup" -> {
                val info = gson.fromJson(actionInfo, ActionInfo.FieldUpdatePopup::class.java)
                fieldUpdatePopupActions.add(Action(label, target, viewType, triggerDialogOn, info))
            }
            "show_dialog" -> {
                val info = gson.fromJson(actionInfo, ActionInfo.ShowDialog::class.java)
                showDialogActions.add(Action(label, target, viewType, triggerDialogOn, info))
            }
        }
    }
}

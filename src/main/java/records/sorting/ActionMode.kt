/*
 * Holds one mode's actions in four lists, one per ActionInfo variant, so each list's element type
 * fixes its payload; unset lists default to empty.
 */
package records.sorting

data class ActionMode(
    val mode: String,
    val createTemplateActions: List<Action<ActionInfo.CreateTemplate>> = emptyList(),
    val viewAlarmHistoryActions: List<Action<ActionInfo.ViewAlarmHistory>> = emptyList(),
    val fieldUpdatePopupActions: List<Action<ActionInfo.FieldUpdatePopup>> = emptyList(),
    val showDialogActions: List<Action<ActionInfo.ShowDialog>> = emptyList()
)

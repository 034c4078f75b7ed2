/*
 * Groups the actions of one mode into a separate typed list per ActionInfo variant, so callers can
 * read each kind without casting.
 */
package records

/**
 * Each list defaults to empty when not supplied.
 */
data class ActionMode(
    val mode: String,
    val createTemplateActions: List<Action<ActionInfo.CreateTemplate>> = emptyList(),
    val viewAlarmHistoryActions: List<Action<ActionInfo.ViewAlarmHistory>> = emptyList(),
    val fieldUpdatePopupActions: List<Action<ActionInfo.FieldUpdatePopup>> = emptyList(),
    val showDialogActions: List<Action<ActionInfo.ShowDialog>> = emptyList(),
    val acknowledgeActions: List<Action<ActionInfo.Acknowledge>> = emptyList()
)

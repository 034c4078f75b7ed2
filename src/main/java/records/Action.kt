package records

/**
 * One action of an action mode; T fixes which ActionInfo subtype action_info carries.
 */
data class Action<T: ActionInfo>(
    val label: String,
    val target: Int,
    val view_type: String,
    val trigger_dialog_on: Boolean,
    val action_info: T,
)

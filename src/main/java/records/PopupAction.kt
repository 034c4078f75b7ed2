/*
 * Immutable value describing one popup action, with its details nested in PopupActionInfo.
 */
package records

data class PopupAction(
    val label: String,
    val target: Int,
    val view_type: String,
    val trigger_dialog_on: Boolean,
    val action_info: PopupActionInfo
)

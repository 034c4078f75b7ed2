/*
 * Mirrors the per-action JSON keys that parseAction reads, but typed with a PopupActionInfo
 * payload.
 */
package records.sorting

import records.PopupActionInfo

data class PopupAction(
    val label: String,
    val target: Int,
    val view_type: String,
    val trigger_dialog_on: Boolean,
    val action_info: PopupActionInfo
)

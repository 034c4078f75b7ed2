/*
 * Popup description requiring only a title; every other field defaults to null.
 */
package records

data class PopupInfo(
    val title: String,
    val type: String? = null,
    val icon: String? = null,
    val alert_type: String? = null,
    val warnings: Warnings? = null,
    val actions: List<PopupAction>? = null
)

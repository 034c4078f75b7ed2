/*
 * Immutable popup description where only title is required and every other field defaults to null.
 */
package records.sorting

data class PopupInfo(val title: String, val type: String? = null, val icon: String? = null,
                     val alert_type: String? = null, val warnings: Warnings? = null,
                     val actions: List<PopupAction>? = null)

/*
 * Models an action's payload as a closed set of four variants, each carrying its own type string
 * plus the module, field or popup data it needs.
 */
package records.sorting

/**
 * Being sealed, a when over ActionInfo can cover all four variants without an else branch.
 */
sealed class ActionInfo {
    abstract val type: String

    data class CreateTemplate(
        override val type: String,
        val module: ActionModule,
        val is_empty_page_action: Boolean = false,
        val permission_info: PermissionInfo? = null
    ) : ActionInfo()

    data class ViewAlarmHistory(
        override val type: String,
        val module: ActionModule,
        val popup_info: PopupInfo,
        val custom_view: ActionCustomView? = null
    ) : ActionInfo()

    data class FieldUpdatePopup(
        override val type: String,
        val field: ActionField,
        val popup_info: PopupInfo,
        val field_api_name: String
    ) : ActionInfo()

    /**
     * Unlike FieldUpdatePopup, field and field_api_name may be null here; only popup_info is
     * required.
     */
    data class ShowDialog(
        override val type: String,
        val field: ActionField? = null,
        val popup_info: PopupInfo,
        val field_api_name: String? = null
    ) : ActionInfo()
}

/*
 * Models the kinds of action as a sealed hierarchy, so a `when` over ActionInfo can be exhaustive;
 * each variant carries the shared type string plus its own payload.
 */
package records

sealed class ActionInfo {
    abstract val type: String

    data class ShowDialog(
        override val type: String,
        val field: ActionField? = null,
        val popup_info: PopupInfo,
        val field_api_name: String? = null
    ) : ActionInfo()

    data class CreateTemplate(
        override val type: String,
        val module: ActionModule,
        val is_empty_page_action: Boolean = false,
        val permission_info: PermissionInfo? = null
    ) : ActionInfo()

    /**
     * Unlike ShowDialog, the field and its API name are required here, not optional.
     */
    data class FieldUpdatePopup(
        override val type: String,
        val field: ActionField,
        val popup_info: PopupInfo,
        val field_api_name: String
    ) : ActionInfo()

    /**
     * Carries nothing beyond the type string.
     */
    data class Acknowledge(
        override val type: String
    ) : ActionInfo()

    data class ViewAlarmHistory(
        override val type: String,
        val module: ActionModule,
        val popup_info: PopupInfo,
        val custom_view: ActionCustomView? = null
    ) : ActionInfo()
}

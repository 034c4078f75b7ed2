package records

/**
 * Only api_name is required; every other property stays null when its key was absent from the
 * JSON.
 */
data class ActionModule(
    val api_name: String,
    val id: String? = null,
    val icon: String? = null,
    val singular_label: String? = null,
    val plural_label: String? = null,
    val is_bdaas_module: Boolean? = null,
    val display_field: DisplayField? = null
)

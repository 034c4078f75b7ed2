/*
 * Immutable record of one field's metadata, with equality, hashing and copy generated by the data
 * class over all seventeen properties.
 */
package records.sorting

/**
 * Only id, api_name and field_label must be given; visible defaults to true, the other flags to
 * false, and every other property to null.
 */
data class ActionField(
    val id: String,
    val api_name: String,
    val field_label: String,
    val column_name: String? = null,
    val data_type: String? = null,
    val ui_type: Int? = null,
    val required: Boolean = false,
    val read_only: Boolean = false,
    val visible: Boolean = true,
    val custom_field: Boolean = false,
    val is_sortable: Boolean = false,
    val length: Int? = null,
    val default_value: String? = null,
    val module: ActionModule? = null,
    val ui_properties: UiProperties? = null,
    val view_type: FieldViewType? = null,
    val predefined_views: List<PredefinedView>? = null
)

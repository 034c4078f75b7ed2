/*
 * Identifies a module by api_name; every other field is nullable and defaults to null.
 */
package records.sorting

data class ActionModule(
    val api_name: String,
    val id: String?=null,
    val icon: String?=null,
    val singular_label: String?=null,
    val plural_label: String?=null,
    val is_bdaas_module: Boolean?=null,
    val display_field: DisplayField?=null
)

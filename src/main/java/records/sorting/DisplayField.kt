/*
 * Pairs a field's api_name with its id, used by ActionModule.display_field.
 */
package records.sorting

data class DisplayField(
    val api_name: String,
    val id: String
)

/*
 * Flags for the views in which a field applies; each defaults to false.
 */
package records.sorting

data class FieldViewType(
    val view: Boolean = false,
    val edit: Boolean = false,
    val quick_create: Boolean = false,
    val create: Boolean = false
)

/*
 * Holds four boolean flags, each defaulting to false when not given.
 */
package records

data class FieldViewType(
    val view: Boolean = false,
    val edit: Boolean = false,
    val quick_create: Boolean = false,
    val create: Boolean = false
)

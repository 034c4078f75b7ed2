/*
 * An immutable data class value that holds a single customview_id string.
 */
package records.sorting

data class ActionCustomView(
    val customview_id: String,
)

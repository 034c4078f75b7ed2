/*
 * Pairs a display label with a key string as an immutable value.
 */
package records

data class PredefinedView(
    val label: String,
    val key: String,
)

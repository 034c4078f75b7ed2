/*
 * Pairs a display label with its key, and both are required and non-null.
 */
package records.sorting

data class PredefinedView(val label: String, val key: String)

/*
 * Holds optional default and multiple texts, with is_alert false unless set.
 */
package records.sorting

data class WarningPrimary(val default: String? = null, val multiple: String? = null, val is_alert: Boolean = false)

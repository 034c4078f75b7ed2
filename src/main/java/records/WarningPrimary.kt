/*
 * Holds optional default and multiple texts, plus an alert flag that defaults to false.
 */
package records

data class WarningPrimary(
    val default: String? = null,
    val multiple: String? = null,
    val is_alert: Boolean = false
)

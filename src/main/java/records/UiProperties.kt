/*
 * Immutable record of optional display fields and two flags defaulting to false.
 */
package records

data class UiProperties(
    val icon: String? = null,
    val label: String? = null,
    val classification: String? = null,
    val group: String? = null,
    val is_encryption_allowed: Boolean = false,
    val is_unique_allowed: Boolean = false
)

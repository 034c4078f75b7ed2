/*
 * Optional display attributes where each string defaults to null and both flags default to false.
 */
package records.sorting

data class UiProperties(val icon: String? = null, val label: String? = null, val classification: String? = null,
                        val group: String? = null, val is_encryption_allowed: Boolean = false,
                        val is_unique_allowed: Boolean = false)

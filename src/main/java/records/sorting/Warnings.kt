/*
 * Holds an optional note, a primary warning and secondary warning strings.
 */
package records.sorting

data class Warnings(
        val note: String? = null,
        val primary: WarningPrimary? = null,
        val secondary: List<String>? = null,
)

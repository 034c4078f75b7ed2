/*
 * Groups an optional note, a WarningPrimary and secondary strings, all null by default.
 */
package records

data class Warnings(
    val note: String? = null,
    val primary: WarningPrimary? = null,
    val secondary: List<String>? = null
)

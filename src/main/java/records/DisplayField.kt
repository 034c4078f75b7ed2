/*
 * Holds a field's api_name and id as two required strings.
 */
package records

data class DisplayField(
    val api_name: String,
    val id: String
)

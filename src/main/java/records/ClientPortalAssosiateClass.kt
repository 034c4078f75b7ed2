/*
 * Serializable record that pairs an API name and id with a label, description and disabled flag.
 */
package records

import kotlinx.serialization.Serializable

@Serializable
data class ClientPortalAssosiateClass (
    val apiName :String,
    val description :String,
    val disabled :Boolean,
    val label : String,
    val id :String
)

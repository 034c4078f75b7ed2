/*
 * Carries one flag telling whether modelling permission is granted.
 */
package records.sorting

data class PermissionInfo(
    val has_modelling_permission: Boolean
)

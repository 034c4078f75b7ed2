/*
 * Immutable holder of one Boolean flag, with data-class equality and copying.
 */
package records

data class PermissionInfo(
    val has_modelling_permission: Boolean,
)

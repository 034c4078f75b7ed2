/*
 * Enumerates error kinds, with MODULE_PERMISSION_ERROR as the only constant.
 */
package records

enum class ErrorTypes {
    MODULE_PERMISSION_ERROR
}

package records.filter

/**
 * Two-state flag for whether a field value is enabled or disabled.
 */
enum class FieldValueEnableState {
    ENABLE,
    DISABLE
}

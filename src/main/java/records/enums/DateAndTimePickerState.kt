/*
 * Two-value state telling the UI whether a date and time picker is visible.
 */
package records.enums

enum class DateAndTimePickerState {
    Show,
    Hide
}

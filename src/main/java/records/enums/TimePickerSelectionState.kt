/*
 * Two-value choice between picking a single time or a range between times.
 */
package records.enums

enum class TimePickerSelectionState {
    Individual,
    Between,
}

/*
 * Binds a field's metadata to a callback that takes a time-picker selection state, and
 * onFilterEvent receives ShowCalendarCallback holding the full FieldMeta and that state.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta
import records.enums.TimePickerSelectionState

class OnFilterShowCalendarCallback(
    private val onFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (TimePickerSelectionState, Boolean) -> Unit {
    override fun invoke(
        timePickerState: TimePickerSelectionState,
        flag: Boolean
    ) {
        onFilterEvent(FilterEvent.ShowCalendarCallback(fieldMeta, timePickerState))
    }
}

/*
 * Binds a field's metadata to a callback that takes a time-picker selection state, and each call
 * dispatches ShowCalendarCallback with the whole FieldMeta, not just its id, plus that state.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta
import records.enums.TimePickerSelectionState

class DispatchShowCalendarCallback(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (TimePickerSelectionState, Boolean) -> Unit {
    override fun invoke(
        timePickerState: TimePickerSelectionState,
        flag: Boolean
    ) {
        dispatchFilterEvent(
            FilterEvent.ShowCalendarCallback(fieldMeta, timePickerState)
        )
    }
}

/*
 * Forwards a picker selection as OnPickerSelection, swapping the callback's (value, fieldID) order
 * into the event's (fieldID, value).
 */
package records

import com.zoho.iot.filter.FilterEvent

class DispatchPickerSelection(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
) : (Long, String) -> Unit {
    override fun invoke(value: Long, fieldID: String) {
        dispatchFilterEvent(FilterEvent.OnPickerSelection(fieldID, value))
    }
}

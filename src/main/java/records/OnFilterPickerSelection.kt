/*
 * Sends OnPickerSelection to onFilterEvent and reorders the callback's (value, fieldID) arguments
 * into the event's (fieldID, value).
 */
package records

import com.zoho.iot.filter.FilterEvent

class OnFilterPickerSelection(
    private val onFilterEvent: (FilterEvent) -> Unit,

    ) : (Long, String) -> Unit {
    override fun invoke(value: Long, fieldID: String) {
        onFilterEvent(FilterEvent.OnPickerSelection(fieldID, value))
    }
}

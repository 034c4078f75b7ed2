/*
 * Dispatches UpdateSelectedDynamicAllowedValues for an id the caller passes rather than a bound
 * field, and the callback takes (id, selected, value) while the event receives (selected, id,
 * value).
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.SelectableAllowedValue

class DispatchUpdateSelectedDynamicAllowedValues(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
) : (String, Boolean, SelectableAllowedValue) -> Unit {
    override fun invoke(id: String, selected: Boolean, selectedVal: SelectableAllowedValue) {
        dispatchFilterEvent(
            FilterEvent.UpdateSelectedDynamicAllowedValues(
                selected,
                id,
                selectedVal
            )
        )
    }
}

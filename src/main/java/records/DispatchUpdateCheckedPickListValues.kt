/*
 * Binds a field's metadata to a no-argument callback that dispatches UpdateCheckedPickListValues
 * with the whole FieldMeta object.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class DispatchUpdateCheckedPickListValues(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : () -> Unit {
    override fun invoke() {
        dispatchFilterEvent(FilterEvent.UpdateCheckedPickListValues(fieldMeta))
    }
}

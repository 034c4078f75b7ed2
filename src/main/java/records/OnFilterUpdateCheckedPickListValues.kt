/*
 * Binds a field's metadata to a no-argument callback that sends UpdateCheckedPickListValues with
 * the whole FieldMeta to onFilterEvent.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class OnFilterUpdateCheckedPickListValues(
    private val onFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta

) : () -> Unit {
    override fun invoke() {
        onFilterEvent(FilterEvent.UpdateCheckedPickListValues(fieldMeta))
    }
}

/*
 * Binds a field's metadata to a no-argument callback that sends ExpandFieldValue with that field's
 * id to onFilterEvent.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class OnFilterExpandFieldValue(
    private val onFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta

) : () -> Unit {
    override fun invoke() {
        onFilterEvent(FilterEvent.ExpandFieldValue(fieldMeta.id))
    }
}

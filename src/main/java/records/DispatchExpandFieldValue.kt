/*
 * Binds one field's metadata to a no-argument callback, and each call dispatches ExpandFieldValue
 * with that field's id.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class DispatchExpandFieldValue(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta,

    ) : () -> Unit {
    override fun invoke() {
        dispatchFilterEvent(FilterEvent.ExpandFieldValue(fieldMeta.id))
    }
}

/*
 * Binds a field's metadata so callers supply only a comparator string, and the dispatched
 * GetFieldComparator event pairs it with that field's id.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class DispatchGetFieldComparator(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta,

    ) : (String) -> Unit {
    override fun invoke(comparator: String) {
        dispatchFilterEvent(FilterEvent.GetFieldComparator(fieldMeta.id, comparator))
    }
}

/*
 * Binds a field's metadata to a Boolean callback, and each toggle dispatches OnSelectionField with
 * that field's id and the new selected state.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class DispatchSelectionField(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta,

    ) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        dispatchFilterEvent(FilterEvent.OnSelectionField(fieldMeta.id, selected))
    }
}

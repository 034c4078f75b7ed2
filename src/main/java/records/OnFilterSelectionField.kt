/*
 * Binds a field's metadata to a Boolean callback that sends OnSelectionField with the field's id
 * and selection state to onFilterEvent.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class OnFilterSelectionField(
    private val onFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onFilterEvent(FilterEvent.OnSelectionField(fieldMeta.id, selected))
    }
}

/*
 * Binds a field's metadata so an allowed-value row reports only its selected flag and its
 * SelectableAllowedValue, and UpdateSelectedAllowedValues is dispatched with the field id placed
 * between them.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue

class DispatchUpdateSelectedAllowedValues(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (Boolean, SelectableAllowedValue) -> Unit {
    override fun invoke(selected: Boolean, selectedVal: SelectableAllowedValue) {
        dispatchFilterEvent(
            FilterEvent.UpdateSelectedAllowedValues(
                selected,
                fieldMeta.id,
                selectedVal
            )
        )
    }
}

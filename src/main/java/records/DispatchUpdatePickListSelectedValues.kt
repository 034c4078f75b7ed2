/*
 * Binds a field's metadata so a pick-list row's callback supplies only whether it is selected and
 * which SelectablePicker it is, and the dispatched event places the field id between those two
 * values.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta

class DispatchUpdatePickListSelectedValues(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (Boolean, SelectablePicker) -> Unit {
    override fun invoke(selected: Boolean, selectedVal: SelectablePicker) {
        dispatchFilterEvent(
            FilterEvent.UpdatePickListSelectedValues(
                selected,
                fieldMeta.id,
                selectedVal
            )
        )
    }
}

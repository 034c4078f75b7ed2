/*
 * Renders one filter field inside a lazy list: the class is a composable function object that
 * takes a list scope and an item index, looks up that field's metadata and draws it with
 * FilterFiledItemComposable. Each callback from the field is wrapped into a FilterEvent and sent
 * to onFilterEvent, so state changes happen in the caller rather than here. The two mutable maps
 * and the connection state are passed through unchanged and shared with every item built from this
 * instance.
 */
package records

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta
import androidx.compose.runtime.remember

/**
 * Renders the filter field at the given index and forwards its callbacks as filter events.
 */
class FiledLazyColumnItemContent(
    private val items: List<FieldMeta>,
    private val connection: State<ZCRMConnection?>,
    private val onFilterEvent: (FilterEvent) -> Unit,
    private val allowedValuesFilterKey: MutableMap<String, String?>,
    private val fetchFieldValues: MutableMap<String, List<FieldValueData>>,
    ) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this lookup throws; the lazy list supplies
        // indexes from the same items list.
        val meta = items[index]
        // Most callbacks attach this item's meta or meta.id to the event, while toValueUpdate,
        // onUpdateText and onUpdateDynamicValues use the id the field passes back. onUpdateText
        // always sends false and an empty string as its last two arguments. Both "to" time
        // callbacks send only meta.
        FilterFiledItemComposable(
            connection = connection,
            fieldMeta = meta,
            fromValueUpdate = {
                onFilterEvent(FilterEvent.UpdateFromDate(meta, it))
            },
            toValueUpdate = { id, value ->
                onFilterEvent(FilterEvent.UpdateToDate(id, value))
            },
            fetchFieldValue = { field, key ->
                onFilterEvent(FilterEvent.FetchFilterValue(field, key, meta.uiType, meta.moduleApiName))
            },
            allowedValuesFilterKey = allowedValuesFilterKey,
            fetchFieldValues = fetchFieldValues,
            updateSelectedValues = { isChecked, fieldValue ->
                onFilterEvent(FilterEvent.UpdatePickListSelectedValues(isChecked, meta.id, fieldValue))
            },
            onSearchAllowedValues = { key, searchKey, isSearchRequest ->
                onFilterEvent(
                    FilterEvent.AllowedValueSearch(
                        fieldApiName = key,
                        searchKey = searchKey,
                    )
                )
            },
            onUpdateAllowedValues = { isChecked, fieldValue ->
                onFilterEvent(
                    FilterEvent.UpdateSelectedAllowedValues(
                        isChecked = isChecked,
                        key = meta.id,
                        fieldValue = fieldValue,
                    )
                )
            },
            onUpdateText = { id, value ->
                onFilterEvent(FilterEvent.UpdateTextValue(id, value, false, ""))
            },
            onUpdateDynamicValues = { id, allowed, value ->
                onFilterEvent(FilterEvent.UpdateSelectedDynamicAllowedValues(allowed, id, value))
            },
            onClearValues = {
                onFilterEvent(FilterEvent.ClearFieldValue(it))
            },
            onTimeFrom = {
                onFilterEvent(FilterEvent.UpdateFromDate(meta, it))
            },
            onTimeTo = {
                onFilterEvent(FilterEvent.UpdateToDate(meta))
            },
            onDateTimeFrom = { date, time ->
                onFilterEvent(FilterEvent.UpdateFromDate(meta, date, time))
            },
            onDateTimeTo = {
                onFilterEvent(FilterEvent.UpdateToDate(meta))
            }
        )
    }
}

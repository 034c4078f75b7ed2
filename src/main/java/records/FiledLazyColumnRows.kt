/*
 * Adds the rows of the filter list to a lazy list scope. In records mode, each field of fields
 * becomes one keyed row, and every callback of that row sends its event straight to onFilterEvent.
 * In map mode, each sub-entity gets a sticky header. While the sub-entity is expanded, a loader,
 * an error text or its field rows follow the header, and their events go through a per-entity
 * lambda that adds the entity index. The function only emits items; expandFilter and
 * fetchSubEntityFilterFields are handed to the header unchanged.
 */
package records

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper
import records.filter.EntityFilterTitleComposable

/**
 * Rows of the filter list. For records every field of [fields] is one row whose callbacks send
 * filter events through [onFilterEvent]; on the map every sub-entity gets a header, and while it
 * is expanded its fields (or its loader/error) follow, their events carrying the sub-entity index
 * through [onMapFilterEvent].
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun lazyColumnContent(
    isForMap: Boolean,
    subEntityFilter: List<SubEntityFilterMetaWrapper>,
    fields: FieldWrapperMeta,
    onMapFilterEvent: ((FilterEvent, Int) -> Unit)?,
    onFilterEvent: (FilterEvent) -> Unit,
    expandFilter: (Int) -> Unit,
    fetchSubEntityFilterFields: (Int) -> Unit,
    connection: State<ConnectionStates>,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchFieldValues: Map<String, FetchFieldValueState>,
    scope: LazyListScope
) {
    // In records mode the sub-entity list is ignored and no headers are emitted.
    if (isForMap.not()) {
        // Rows are keyed by field id, so ids must be unique within fields.fields; a duplicate key
        // makes the lazy list throw.
        scope.items(fields.fields, key = { aField: FieldMeta -> aField.id }) { field ->
            FilterFiledItemComposable(
                connection = connection,
                filterFieldMeta = field,
                onFiledSelection = DispatchSelectionField(onFilterEvent, field),
                onPickerChangeCallback = DispatchPickerSelection(onFilterEvent),
                fetchFilterValue = DispatchFetchFilterValue(onFilterEvent, field),
                allowedValuesFilterKey = allowedValuesFilterKey,
                fetchedFieldValues = fetchFieldValues,
                getValues = DispatchUpdatePickListSelectedValues(onFilterEvent, field),
                searchOnCallback = DispatchAllowedValueSearch(onFilterEvent),
                getAllowedValue = DispatchUpdateSelectedAllowedValues(onFilterEvent, field),
                getSimpleTextValue = DispatchUpdateTextValue(onFilterEvent),
                getDynamicValues = DispatchUpdateSelectedDynamicAllowedValues(onFilterEvent),
                clearFieldValue = DispatchClearFieldValue(onFilterEvent),
                getFieldComparator = DispatchGetFieldComparator(onFilterEvent, field),
                expandValue = DispatchExpandFieldValue(onFilterEvent, field),
                showCalendarCallback = DispatchShowCalendarCallback(onFilterEvent, field),
                updateCheckedValue = DispatchUpdateCheckedPickListValues(onFilterEvent, field)
            )
        }
        // Returning here keeps the map rows out of the records list.
        return
    }
    // The position in subEntityFilter identifies the entity: it goes into the keys, the events and
    // the header, so reordering the list changes which entity an index names. When
    // onMapFilterEvent is null, onEntityEvent falls back to onFilterEvent, which gets the event
    // without the index.
    subEntityFilter.forEachIndexed { index, wrapper ->
        val onEntityEvent: (FilterEvent) -> Unit = { event ->
            onMapFilterEvent?.invoke(event, index) ?: onFilterEvent(event)
        }
        // The entity- prefix keeps header keys apart from field-row keys; for entity 2, the header
        // is entity-2 while a field with id 5 is 2-5.
        scope.stickyHeader(key = "entity-$index") {
            EntityFilterTitleComposable(wrapper, expandFilter, fetchSubEntityFilterFields, index)
        }
        // A collapsed entity shows only its header, whatever its load state.
        if (wrapper.expanded) {
            // Binding the subject to uiState gives the Error and Data branches smart casts, so
            // they can read code, error and fields.
            when (val uiState = wrapper.filterUiState) {
                // Idle and Loading both show the loader, so an entity expanded before any fetch
                // shows a loader until its state changes.
                FilterFieldState.Idle, FilterFieldState.Loading -> scope.item { LoaderComposable() }
                is FilterFieldState.Error -> scope.item {
                    // The trailing lambda is empty, so the error row's action does nothing here.
                    ErrorTextComposable(uiState.code, uiState.error) {}
                }
                is FilterFieldState.Data -> scope.items(
                    uiState.fields.fields,
                    key = { aField: FieldMeta -> "$index-${aField.id}" }
                ) { field ->
                    FilterFiledItemComposable(
                        connection = connection,
                        filterFieldMeta = field,
                        onFiledSelection = OnFilterSelectionField(onEntityEvent, field),
                        onPickerChangeCallback = OnFilterPickerSelection(onEntityEvent),
                        fetchFilterValue = DispatchFetchFilterValue(onEntityEvent, field),
                        allowedValuesFilterKey = allowedValuesFilterKey,
                        fetchedFieldValues = fetchFieldValues,
                        getValues = DispatchUpdatePickListSelectedValues(onEntityEvent, field),
                        searchOnCallback = DispatchAllowedValueSearch(onEntityEvent),
                        getAllowedValue = DispatchUpdateSelectedAllowedValues(onEntityEvent, field),
                        getSimpleTextValue = DispatchUpdateTextValue(onEntityEvent),
                        getDynamicValues = DispatchUpdateSelectedDynamicAllowedValues(onEntityEvent),
                        clearFieldValue = DispatchClearFieldValue(onEntityEvent),
                        getFieldComparator = OnFilterGetFieldComparator(onEntityEvent, field),
                        expandValue = OnFilterExpandFieldValue(onEntityEvent, field),
                        showCalendarCallback = OnFilterShowCalendarCallback(onEntityEvent, field),
                        updateCheckedValue = OnFilterUpdateCheckedPickListValues(onEntityEvent, field)
                    )
                }
            }
        }
    }
}

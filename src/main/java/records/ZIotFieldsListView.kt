package records

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper
import com.zoho.iot.utils.Log

// Filter panel: a header row with its close action, the search field, and a body that
// shows either the filter fields, an error, or a loader.
@Composable
fun ZIotFieldsListView(
    connection: State<ConnectionStates>,
    filtersState: FilterFieldState,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta?>,
    fetchFieldValues: Map<String, FetchFieldValueState?>,
    onFilterEvent: (FilterEvent) -> Unit,
    filterOff: () -> Unit,
    applyFilter: () -> Unit,
    filterSearchOff: () -> Unit,
    isFilterApplied: Boolean,
    enableClearFilter: Boolean,
    isFilterSearchOn: Boolean,
    isForMap: Boolean,
    subEntityFilter: List<SubEntityFilterMetaWrapper>,
    expandFilter: (Int) -> Unit,
    fetchSubEntityFilterFields: (Int) -> Unit,
    enableApplyFilter: Boolean,
    onMapFilterEvent: ((FilterEvent, Int) -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Filter By", style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
                color = MaterialTheme.colorScheme.onSurface
            )
            // Closing only calls filterOff, and applied filters stay as they are.
            IconButton(onClick = {
                filterOff()
            }) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close",
                    modifier = Modifier.size(18.dp)
                )
            }
        }
         SearchAsOutlineTextFieldComponent(
            onValueChange = { searchText ->
                Log.e("searchText", "searchField-- $searchText")
                if (searchText.isEmpty()) {
                    // Empty text ends search mode through filterSearchOff rather than sending
                    // FilterSearch with an empty query. Deleting the last character therefore
                    // leaves search mode instead of searching for "".
                    filterSearchOff()
                } else {
                    // Every non-empty keystroke sends a new FilterSearch with the flag set to
                    // true. Nothing here debounces the text.
                    onFilterEvent(FilterEvent.FilterSearch(searchText, true))
                }
            },
            label = "Search Field",
            isFilterSearchOn = isFilterSearchOn,
            onFocusChange = {
                if (!it) {
                    // Losing focus ends search mode even when the field still holds text. Search
                    // stays active only while the field is focused and non-empty.
                    filterSearchOff()
                }
            },
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 8.dp),
        )
        // Both branches pass the same callbacks. In each, Clear filters dispatches
        // FilterEvent.ClearFilters and then calls filterOff, so clearing also closes the panel.
        // Any change to that wiring has to be made in both places.
        if (isForMap.not()) {
        // This when is exhaustive over FilterFieldState, so adding a new state requires a branch
        // here.
        when (filtersState) {
            is FilterFieldState.Data -> FiledLazyColumn(
                connection = connection,
                fields = filtersState.fields,
                allowedValuesFilterKey = allowedValuesFilterKey,
                fetchFieldValues = fetchFieldValues,
                onFilterEvent = onFilterEvent,
                clearFilters = {
                    onFilterEvent(FilterEvent.ClearFilters())
                    filterOff()
                },
                applyFilter = {
                    applyFilter()
                },
                isFilterApplied = isFilterApplied,
                isFilterSearchOn = isFilterSearchOn,
                enableClearFilter = enableClearFilter,
                subEntityFilter = subEntityFilter,
                isForMap = isForMap,
                onExpandFilter = { maskId: Int ->
                    expandFilter(maskId)
                },
                onFetchSubEntityFields = { id: Int ->
                    fetchSubEntityFilterFields(id)
                },
                enableApplyFilter = enableApplyFilter,
                onMapFilterEvent = onMapFilterEvent
            )
            is FilterFieldState.Error -> ErrorTextComposable(
                filtersState.code,
                filtersState.error
            ) {}

            // Idle and Loading both show the loader, so the panel shows the loader until Data or
            // Error arrives.
            FilterFieldState.Idle -> LoaderComposable()
            FilterFieldState.Loading -> LoaderComposable()
        }
        } else {
            // In map mode filtersState is never read, so neither a loader nor an error is shown.
            // An empty FieldWrapperMeta(false, emptyList()) is passed instead, leaving
            // subEntityFilter and onMapFilterEvent to supply the list content.
            FiledLazyColumn(
                connection = connection,
                fields = FieldWrapperMeta(false, emptyList()),
                allowedValuesFilterKey = allowedValuesFilterKey,
                fetchFieldValues = fetchFieldValues,
                onFilterEvent = onFilterEvent,
                clearFilters = {
                    onFilterEvent(FilterEvent.ClearFilters())
                    filterOff()
                },
                applyFilter = {
                    applyFilter()
                },
                isFilterApplied = isFilterApplied,
                isFilterSearchOn = isFilterSearchOn,
                enableClearFilter = enableClearFilter,
                subEntityFilter = subEntityFilter,
                isForMap = isForMap,
                onExpandFilter = { maskId: Int ->
                    expandFilter(maskId)
                },
                onFetchSubEntityFields = { id: Int ->
                    fetchSubEntityFilterFields(id)
                },
                enableApplyFilter = enableApplyFilter,
                onMapFilterEvent = onMapFilterEvent
            )
        }
    }

}

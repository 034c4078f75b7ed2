package records

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper

@Composable
fun FiledLazyColumn(
    connection: State<ConnectionStates>,
    fields: FieldWrapperMeta,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchFieldValues: Map<String, FetchFieldValueState>,
    onFilterEvent: (FilterEvent) -> Unit,
    clearFilter: () -> Unit,
    applyFilter: () -> Unit,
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
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // The 80.dp bottom padding lets the last rows scroll clear of the footer, which is drawn
        // over the bottom of the list.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth().fillMaxWidth(0.8f),
            state = rememberLazyListState(),
            contentPadding = PaddingValues(bottom = 80.dp)
        ) {
            // The LazyListScope is passed as this so the rows can be emitted from outside this
            // block. onMapFilterEvent may be null, since it defaults to null.
            lazyColumnContent(
                isForMap,
                subEntityFilter,
                fields,
                onMapFilterEvent,
                onFilterEvent,
                expandFilter,
                fetchSubEntityFilterFields,
                connection,
                allowedValuesFilterKey,
                fetchFieldValues,
                this
            )
        }

        // This Box is declared after the list, so the footer is drawn on top of the list and
        // pinned to the bottom rather than scrolling with it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.BottomCenter
        ) {
            FilterFooter(
                enableApplyFilter,
                enableClearFilter,
                { applyFilter() },
                { clearFilter() },
                "Apply", "Clear"
            )
        }
    }
}

/*
 * Draws one module's records screen from a RecordsScreenUiState and reports every user action to
 * the view model as a RecordsContract event through onEvent. The paged records flow is collected
 * once as lazy paging items, and the same object is handed to the effect collector, so effects
 * from the view model can reach the list. The count state picks what fills the pull-to-refresh
 * area: a message, an error with retry, a loader, or the list. The sorting and filter sheets are
 * drawn after the Scaffold while their state flags are on, and closing them also goes back through
 * onEvent.
 */
package records

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.utils.RecordEntity
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable
import com.zoho.iot.deviceList.views.compose_views.ZIotToastState
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.CustomizedAlarmMeta
import com.zoho.iot.models.records.ICustomizedRecordMeta
import kotlinx.coroutines.flow.Flow
import records.filter.FilterBottomSheetComposable
import records.sorting.SortingBottomSheetComposable

/**
 * The records list of a module: its menu name, the count state (loading, empty, error with retry)
 * and the records page by page; pulling down refreshes. A tap on a record opens its details.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordsListScreen(
    uiState: RecordsContract.RecordsScreenUiState,
    uiEffect: Flow<RecordsContract.Effects>,
    onEvent: (RecordsContract.Events) -> Unit,
    onRecordClick: (recordId: String, apiName: String) -> Unit,
    openDrawer: () -> Unit,
) {
    // When the view model puts a new pager flow into customizedRecords, as
    // getDeviceListForSelectedCustomView does, this collects the new flow and the list starts
    // again from its first page.
    val records = uiState.recordsUiState.customizedRecords.collectAsLazyPagingItems()
    // The toast state is remembered across recompositions and starts Hidden; this composable only
    // passes it to the effect collector below.
    val toastState = remember { mutableStateOf<ZIotToastState>(ZIotToastState.Hidden) }
    // The message is resolved here because stringResource works only during composition and cannot
    // be called inside the coroutine that collects the effects.
    val deleteSuccessMsg = stringResource(R.string.iot_record_deleted_msg)
    // The effect is keyed on the flow instance, so collection starts once, restarts only if a
    // different flow is passed, and is cancelled when the screen leaves composition.
    LaunchedEffect(uiEffect) {
        // Effects from the view model, such as DeleteFromDetail and SwipeToDelete, go to this
        // collector together with the delete message, the paging items and the toast state.
        uiEffect.collect(RecordsEffectCollector<Unit>(deleteSuccessMsg, records, "%s", toastState))
    }
    // The Scaffold's inner padding goes into the refresh box's modifier so the content starts
    // below the top app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = uiState.menuName.ifEmpty { uiState.apiName }) },
                navigationIcon = {
                    IconButton(onClick = openDrawer) { Icon(Icons.Filled.Menu, contentDescription = null) }
                },
                actions = {
                    IconButton(onClick = { onEvent(RecordsContract.Events.OnSorting) }) {
                        // OnSorting makes the view model fetch the custom views' sortable fields
                        // first; the sheet below appears only when that call sets isSortingOn, and
                        // a failed fetch leaves it closed.
                        Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = "Sort")
                    }
                    // As on the maps screen: the sheet opens, with the criteria fields fetched once or the applied ones restored.
                    IconButton(onClick = {
                        onEvent(RecordsContract.Events.Filter(FilterEvent.FilterOn(true)))
                        onEvent(if (uiState.isFilterApplied) RecordsContract.Events.Filter(FilterEvent.UpdatePreviouslyFilterIds) else RecordsContract.Events.FilterCallback)
                    }) {
                        Icon(Icons.Filled.FilterList, contentDescription = "Filter")
                    }
                }
            )
        }
    ) { innerPadding ->
        PullToRefreshBox(
            isRefreshing = uiState.recordsUiState.isRefreshing,
            onRefresh = { onEvent(RecordsContract.Events.OnSwipeToRefresh) },
            modifier = Modifier.fillMaxSize().padding(innerPadding)
        ) {
            // Refreshing leaves the count state as it is and only sets isRefreshing, so the list
            // stays visible under the indicator; any state other than the three named here, Idle
            // included, falls through to the list.
            when (val countState = uiState.recordsUiState.recordsCountState) {
                RecordsCountState.Empty -> StatelessNoRecordComposable(stringResource(R.string.no_records_available))
                is RecordsCountState.Error -> ErrorTextComposable(
                    errorCode = countState.code,
                    errorText = countState.error,
                    modifier = Modifier.fillMaxSize(),
                    onClick = { onEvent(RecordsContract.Events.OnRecordsCountRetry) }
                )
                // The loader shows while the view model loads at start-up and after a retry,
                // because both set Loading before calling loadRecords.
                RecordsCountState.Loading -> LoaderComposable()
                else -> Box(modifier = Modifier.fillMaxSize()) {
                    // The list state is created in the view model's initial state rather than
                    // remembered here, so the scroll position lives as long as the view model
                    // does.
                    LazyColumn(modifier = Modifier.fillMaxSize(), state = uiState.lazyListState) {
                        // Reading records[index] lets Paging load more pages as the user scrolls;
                        // a slot that is not loaded yet returns null and falls to the else branch
                        // below.
                        items(records.itemCount) { index ->
                            // An alarm module's records come from the builder as RecordEntity items: drawn as alarm rows.
                            val row = when (val record = records[index]) {
                                is ICustomizedRecordMeta.CustomizedRecordWrapper -> record.recordId to record.fieldData
                                is RecordEntity -> record.recordId to CustomizedAlarmMeta(
                                    record.titleMeta, listOfNotNull(record.subTitleMeta) + record.moduleFields.fields, emptyList()
                                )
                                else -> null
                            }
                            // A null row, from a placeholder or from an item of any other type,
                            // composes nothing, so that slot has no height.
                            if (row != null) {
                                // A click sends the record id with the screen's apiName, not a
                                // module name taken from the record, and file data requests are
                                // ignored.
                                CustomizedRecordItemView(
                                    rowData = row.second,
                                    onCardItemClickAction = { onRecordClick(row.first, uiState.apiName) },
                                    moduleApiName = uiState.apiName,
                                    showIconsInList = uiState.showIconsInList,
                                    showImageInList = uiState.showImageInList,
                                    onGetFileData = { _, _, _ -> },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    // The field-select and expand callbacks both send ExpandSortType, which marks that one field
    // as selected and expanded and turns on Apply; the search callback ignores its second
    // argument.
    if (uiState.isSortingOn) {
        SortingBottomSheetComposable(
            hideSheet = { onEvent(RecordsContract.Events.HideBottomSheet) },
            filterSearch = { text, _ -> onEvent(RecordsContract.Events.UpdateSearchText(text)) },
            filterSearchOff = { onEvent(RecordsContract.Events.UpdateSearchOn(false)) },
            sortingMeta = uiState.sortingMeta.sortableFields,
            onFieldSelection = { onEvent(RecordsContract.Events.ExpandSortType(it)) },
            onValueSelection = { id, type -> onEvent(RecordsContract.Events.SortTypeSelection(id, type)) },
            expandSortingValue = { onEvent(RecordsContract.Events.ExpandSortType(it)) },
            enableClearSorting = uiState.enableClearSorting,
            enableApplySortingUi = uiState.enableApplySortingUi,
            applySorting = { onEvent(RecordsContract.Events.ApplySorting) },
            clearSorting = { onEvent(RecordsContract.Events.ClearSorting) },
            searchFilterFields = uiState.sortingMeta.searchedSortable,
        )
    }
    // The connection flow is collected with Available as its first value, so the sheet treats the
    // device as online until the flow says otherwise. The sheet shows the search result list while
    // field search is on, and both hideSheet and filterOff send the same FilterOn(false) event.
    if (uiState.isFilterOn) {
        FilterBottomSheetComposable(
            connection = uiState.connectionState.collectAsState(ConnectionStates.Available),
            hideSheet = { onEvent(RecordsContract.Events.Filter(FilterEvent.FilterOn(false))) },
            filterFields = if (uiState.isFilterSearchOn) uiState.searchFilterFields else uiState.filterFields,
            allowedValuesFilterKey = uiState.allowedValuesFilterKey,
            fetchFieldValues = uiState.fetchFieldValues,
            onFilterEvent = { onEvent(RecordsContract.Events.Filter(it)) },
            filterOff = { onEvent(RecordsContract.Events.Filter(FilterEvent.FilterOn(false))) },
            isFilterApplied = uiState.isFilterApplied,
            enableClearFilter = uiState.enableClearFilter,
            isFilterSearchOn = uiState.isFilterSearchOn,
            enableApplyFilter = uiState.enableFilterApplyButton,
        )
    }
}

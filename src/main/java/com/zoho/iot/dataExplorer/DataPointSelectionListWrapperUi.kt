/*
 * Shows a full-height modal bottom sheet for choosing data points, and picks its content from the
 * response state: the selectable list on success, an error with retry, a no-data message, a
 * loader, or nothing while idle. Text typed into the list's search does two things: it updates a
 * locally saved flag that marks search as active, and it is passed on to the caller. Dismissing
 * the sheet calls closeSelection. Every other action goes straight to the caller's callbacks.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState

@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun DataPointSelectionListWrapperUi(
    sheetState: SheetState,
    closeSelection: () -> Unit,
    dataPointSelection: (String, Boolean) -> Unit,
    searchDataPoint: (String) -> Unit,
    dataPointListResponseState: DataPointListResponseState,
    dataPointRetry: () -> Unit,
    applyFilter: () -> Unit,
    filterCount: Int,
    clearFilter: () -> Unit,
    enableFilter: Boolean,
    enableClearFilter: Boolean,
    isRefreshing: Boolean,
    refreshDPList: () -> Unit
) {
    // Saved with rememberSaveable, so the flag is restored when the composable is recreated. It is
    // passed to the list as the search-active argument.
    val isSearchActive = rememberSaveable {
        mutableStateOf(false)
    }
    ModalBottomSheet(
        onDismissRequest = { closeSelection.invoke() },
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = 80.dp, end = 0.dp, bottom = 0.dp),
        sheetState = sheetState,
        tonalElevation = 0.dp,
        // no drag handle is shown
        dragHandle = {},
    ) {
        when (dataPointListResponseState) {
            is DataPointListResponseState.Success -> {
                val data = dataPointListResponseState.data
                DataPointSelectionList(
                    dataPointSelection,
                    {
                        // The flag is set before the query is forwarded. For example, typing "t"
                        // makes it true, and clearing the field to "" makes it false again.
                        isSearchActive.value = it.isNotEmpty()
                        searchDataPoint(it)
                    },
                    closeSelection,
                    data,
                    enableClearFilter,
                    applyFilter,
                    filterCount,
                    clearFilter,
                    enableFilter,
                    true,
                    isSearchActive.value,
                    isRefreshing,
                    refreshDPList = refreshDPList

                )
            }

            is DataPointListResponseState.Error -> {
                // Retry only calls dataPointRetry. Nothing here changes state, so the sheet keeps
                // showing this error until the caller supplies a new state.
                com.zoho.iot.composeui.commonui.ErrorTextComposable(
                    errorCode = dataPointListResponseState.code,
                    errorMsg = dataPointListResponseState.message,
                    onRetry = {
                        dataPointRetry.invoke()
                    }
                )
            }

            DataPointListResponseState.Empty -> {
                com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable(message = stringResource(R.string.no_datapoint_available))
            }

            DataPointListResponseState.Loading -> {
                com.zoho.iot.composeui.commonui.LoaderComposable()
            }

            // Idle draws nothing, so the sheet stays open but empty.
            DataPointListResponseState.Idle -> {

            }
        }

    }
}

/*
 * Renders a full-height modal bottom sheet for filtering records, which shows either the filter
 * field list or an offline panel depending on the connection state and on how far the fields have
 * loaded. The caller owns all filter state. The sheet only forwards user actions through
 * onFilterEvent and onMapFilterEvent, and passes the remaining flags and sub-entity callbacks
 * straight into ZIotFieldsListView. A system dismissal, such as a swipe down or a tap outside,
 * calls hideSheet. Closing from the field list first animates the sheet away and then calls
 * filterOff, while the offline panel's close button calls filterOff at once.
 */
package records.filter

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper
import kotlinx.coroutines.launch
import records.ZIotFieldsListView

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterBottomSheetComposable(
    connection: State<ConnectionStates>,
    hideSheet: () -> Unit,
    filterFields: FilterFieldState,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchFieldValues: Map<String, FetchFieldValueState>,
    onFilterEvent: (FilterEvent) -> Unit,
    filterOff: () -> Unit,
    isFilterApplied: Boolean,
    enableClearFilter: Boolean,
    isFilterSearchOn: Boolean = false,
    isForMap: Boolean = false,
    subEntityFilter: List<SubEntityFilterMetaWrapper> = emptyList(),
    expandFilter: (Int) -> Unit = {},
    fetchSubEntityFilterFields: (Int) -> Unit = {},
    enableApplyFilter: Boolean = false,
    onMapFilterEvent: ((FilterEvent, Int) -> Unit)? = null
) {
    // The scope is tied to this composition and is needed because sheetState.hide() is a suspend
    // function that cannot run directly from a click callback.
    val scope = rememberCoroutineScope()
    // With skipPartiallyExpanded set, the sheet opens straight to full expansion and has no
    // half-open resting state.
    val sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    val isFocused = rememberSaveable { mutableStateOf(false) }

    val interactionSource = remember { MutableInteractionSource() }
    // The focus flag is read from the interaction source on every recomposition and copied into
    // the saveable holder, so it survives configuration changes.
    isFocused.value = interactionSource.collectIsFocusedAsState().value
    val context = LocalContext.current

    // hide() suspends until the slide-down animation finishes, so filterOff runs only once the
    // sheet is fully hidden rather than while it is still moving.
    val hideAndFilterOff: () -> Unit = {
        scope.launch {
            sheetState.hide()
            filterOff()
        }
    }

    // The 100dp top padding leaves a gap above the sheet, and the empty dragHandle lambda removes
    // the default handle.
    ModalBottomSheet(
        onDismissRequest = hideSheet,
        modifier = Modifier
            .fillMaxSize()
            .padding(0.dp, 100.dp, 0.dp, 0.dp),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {}
    ) {
        // Show the no-internet view when offline, or when the connection is lost before the fields have loaded
        if (connection.value != ConnectionStates.Unavailable && (
                    connection.value != ConnectionStates.Lost || !(filterFields is FilterFieldState.Idle || filterFields is FilterFieldState.Loading)
                )
        ) {
            // For example, if the connection is Lost and the fields are in any state other than
            // Idle or Loading, the already loaded list stays visible. If it is Lost while the
            // fields are still Loading, the offline panel is shown instead.
            ZIotFieldsListView(
                connection,
                filterFields,
                allowedValuesFilterKey,
                fetchFieldValues,
                onFilterEvent,
                hideAndFilterOff,
                {
                    // The field list can stay visible while the connection is Lost, so applying is
                    // allowed only when the connection is exactly Available. Both Lost and
                    // Unavailable show a toast, and no event is sent.
                    if (connection.value == ConnectionStates.Available) {
                        onFilterEvent(FilterEvent.ApplyFilters)
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT)
                            .show()
                    }
                },
                { onFilterEvent(FilterEvent.FilterSearch("", false)) },
                isFilterApplied,
                enableClearFilter,
                isFilterSearchOn,
                isForMap,
                subEntityFilter,
                expandFilter,
                fetchSubEntityFilterFields,
                enableApplyFilter,
                onMapFilterEvent
            )
        } else {
            // This offline panel repeats the sheet header so the user can still close the sheet
            // when no field list is shown.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.surface),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Filter By",
                        style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    // This close button calls filterOff directly and does not run
                    // hideAndFilterOff, so the sheet does not animate away first.
                    IconButton(onClick = {
                        filterOff()
                    },
                        content = {
                            Icon(Icons.Default.Close,
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier
                                    .padding(5.dp)
                                    .size(24.dp)
                                    .background(
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        CircleShape
                                    )
                            )
                        }
                    )
                }
                // The retry callback does nothing. The sheet switches back to the field list only
                // when connection.value changes and triggers a recomposition.
                ShowNoInternet(retry = {}, topSpace = 0.dp)
            }
        }
    }
}

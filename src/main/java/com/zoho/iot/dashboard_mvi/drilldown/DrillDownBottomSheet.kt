/*
 * Shows the records behind a widget slice in a modal bottom sheet whose content is chosen by a
 * DrillDownState the caller owns. drillDownRowText flattens each JSON record into one line. The
 * sheet itself changes no state: it passes dismissal, paging and row taps out through its
 * callbacks. The caller must move the state to LoadingMore and then Success for the list footer to
 * change, and must stop composing the sheet after onDismiss.
 */
package com.zoho.iot.dashboard_mvi.drilldown

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.DashBoardContract
import org.json.JSONObject

/**
 * One row of the drill-down list: the record's values in the order the server sent them, without
 * its id, e.g. {"id":"7","name":"Pump 1","status":"On"} shows "Pump 1 · On".
 */
internal fun drillDownRowText(row: JSONObject): String =
    row.keys().asSequence().filter { it != "id" }
        .map { row.opt(it) }
        .filter { it != null && it != JSONObject.NULL && it !is JSONObject && it.toString().isNotBlank() }
        .joinToString(" · ")

/**
 * The records behind a widget's slice in a bottom sheet. Rows open the record through
 * [onDrillDownItemClick] with the widget id and the record id; while the server has more records
 * the end of the list asks for the next page through [onLoadMore].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrillDownBottomSheet(
    recordId: String?,
    drillDownId: String,
    measureName: String,
    layout: DashBoardContract.DrillDownState,
    onDismiss: () -> Unit,
    onLoadMore: () -> Unit,
    onDrillDownItemClick: (widgetId: String, deviceId: String) -> Unit,
) {
    // Opens fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(
                text = measureName,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            // Idle shares the spinner with Loading, so a sheet composed before its request starts
            // shows progress rather than an empty body.
            when (layout) {
                DashBoardContract.DrillDownState.Idle,
                DashBoardContract.DrillDownState.Loading -> Box(
                    modifier = Modifier.fillMaxWidth().height(160.dp),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }

                is DashBoardContract.DrillDownState.Error -> Text(
                    text = layout.message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(vertical = 24.dp)
                )

                is DashBoardContract.DrillDownState.Success,
                is DashBoardContract.DrillDownState.LoadingMore -> {
                    // Both branches carry the loaded data, and the cast cannot fail because this
                    // branch matches only Success and LoadingMore. Keeping the rows in LoadingMore
                    // leaves the list in place while the next page loads.
                    val data = if (layout is DashBoardContract.DrillDownState.Success) layout.data
                    else (layout as DashBoardContract.DrillDownState.LoadingMore).data
                    // An empty row list shows the message even during LoadingMore, in which case
                    // no spinner appears.
                    if (data.rows.isEmpty()) {
                        Text(
                            text = stringResource(R.string.no_records_available),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(vertical = 24.dp)
                        )
                    } else {
                        // Capped at 480dp, so a long list scrolls inside the sheet instead of
                        // growing it.
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // A tap sends drillDownId as the widget id along with the row's "id";
                            // a row without one falls back to recordId, then to an empty string.
                            itemsIndexed(data.rows) { index, row ->
                                Text(
                                    text = drillDownRowText(row),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onDrillDownItemClick(drillDownId, row.optString("id", recordId ?: "")) }
                                        .padding(vertical = 12.dp)
                                )
                                // Dividers go only between rows, never after the last one.
                                if (index < data.rows.lastIndex) HorizontalDivider()
                            }
                            // One footer item always follows the rows: a spinner while the next
                            // page loads, a load-more button while the server reports more
                            // records, otherwise nothing. Checking LoadingMore first hides the
                            // button during a fetch, so it cannot be tapped again until that page
                            // arrives.
                            item {
                                if (layout is DashBoardContract.DrillDownState.LoadingMore) {
                                    Box(modifier = Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                                        CircularProgressIndicator()
                                    }
                                } else if (data.hasMoreRecords) {
                                    // onLoadMore takes no arguments, so the caller works out the
                                    // next page from its own state, such as DrillDownData's
                                    // currentPage.
                                    TextButton(onClick = onLoadMore, modifier = Modifier.fillMaxWidth()) {
                                        Text(text = stringResource(R.string.iotdashsub_drill_down_load_more))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

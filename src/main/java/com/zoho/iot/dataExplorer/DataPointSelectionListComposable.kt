/*
 * Renders a pull-to-refresh panel where the user searches data points and ticks at most three of
 * them, with an apply/clear footer underneath. DataPointSelectionList keeps only the search text
 * and the limit-alert flag itself. The list contents, the selection count and the refresh flag all
 * come from the caller, and every tick, untick, search and refresh is sent back through callbacks.
 * Each row (DataPointChoosingItem) reports the value it wants to switch to, and the list checks it
 * against the three-item limit before passing it on. The footer (SelectionBottomActions) wraps
 * FilterFooter and is shown only while isSearchDp is false.
 */
package com.zoho.iot.dataExplorer

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.SearchComponent
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.tooltip.noRippleClickable
import records.FilterFooter

/**
 * Holds no selection state of its own, so a tick only shows once the caller passes back dataPoints
 * with that measure's isSelected changed. The limit check trusts filterCount to be the number of
 * data points already chosen.
 */
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun DataPointSelectionList(
    onCheckDp: (String, Boolean) -> Unit,
    onSearchDataPoint: (String) -> Unit,
    onCloseAction: () -> Unit,
    dataPoints: DataPointSelectionMeta,
    enableClearFilter: Boolean,
    applyFilter: () -> Unit,
    filterCount: Int,
    clearFilter: () -> Unit,
    enableFilter: Boolean,
    isBottomSheetBehavior: Boolean = false,
    isSearchDp: Boolean = false,
    isRefreshing: Boolean,
    refreshDPList: () -> Unit
) {
    // Held with remember rather than rememberSaveable, so an open alert does not survive a
    // configuration change.
    var showDPLimitAlert = remember {
        mutableStateOf(
            false
        )
    }

    // The OK button and an outside dismiss both only clear the flag, which is all it takes to
    // remove the dialog.
    if(showDPLimitAlert.value) {
        AlertDialog(
            backgroundColor = MaterialTheme.colorScheme.inverseSurface,
            confirmButton = {
                Button(onClick = { showDPLimitAlert.value = false }) {
                    Text(text = "OK")
                }
            },
            title = {
                Text(text = "Limit reached")
            },
            text = {
                Text(text = "You can choose up to 3 data points")
            },
            onDismissRequest = {
                showDPLimitAlert.value = false
            }
        )
    }
    // The preference is read on every recomposition, but the rememberSaveable blocks below use it
    // only when their state is first created. A later change to the preference therefore does not
    // switch fonts while this state is kept. An unknown or missing value falls back to Roboto.
    val fontStyle = Prefs.getString("app_font", "")
    val fontIntBold = rememberSaveable {
        mutableIntStateOf(
            when (fontStyle) {
                AppFont.ROBOTO.toString() -> {
                    R.font.roboto_bold
                }

                AppFont.PUVI.toString() -> {
                    R.font.zoho_puvi_bold
                }

                else -> {
                    R.font.roboto_bold
                }
            }
        )
    }

    // The spinner follows isRefreshing from the caller, and onRefresh only forwards to
    // refreshDPList. The caller has to set isRefreshing back to false, or the indicator keeps
    // spinning.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing ,
        onRefresh = { refreshDPList() },
    )
    val fontIntMedium = rememberSaveable {
        mutableIntStateOf(
            when (fontStyle) {
                AppFont.ROBOTO.toString() -> {
                    R.font.roboto_medium
                }

                AppFont.PUVI.toString() -> {
                    R.font.zoho_puvi_medium
                }

                else -> {
                    R.font.roboto_medium
                }
            }
        )
    }

    // Saved across configuration changes, so the query and the LaunchedEffect key below are
    // restored together.
    val searchText = rememberSaveable { mutableStateOf("") }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current


    // Keyed on the query text, so it runs once when first composed and again after each change,
    // handing the raw text to the caller for filtering. When the query is cleared, focus and the
    // keyboard are dropped too.
    LaunchedEffect(key1 = searchText.value) {
        onSearchDataPoint(searchText.value)
        if (searchText.value.isEmpty()) {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
    }
    Box(
        modifier = Modifier
            .pullRefresh(pullRefreshState)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface), contentAlignment = Alignment.TopStart
    ) {
        Log.e("isSearchDpSelectionBottomSheet", "-- isSearchDp $isSearchDp")
        // In the non-search layout the footer box overlays the bottom of this Box. The 108.dp
        // bottom padding keeps the last list rows from sitting under it. In search mode the footer
        // is hidden, so the padding is removed.
        Column(
            modifier = Modifier.padding(
                bottom = if (isSearchDp) {
                    0.dp
                } else {
                    108.dp
                }
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 26.dp,
                        top = 24.dp,
                        end = 16.dp,
                    )
                    .background(Color.Transparent),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Builds a single line from two spans: the bold 20.sp title, a tab, and a smaller
                // medium-weight limit hint. The Text style below supplies defaults only where a
                // span sets nothing.
                val testText = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontSize = 20.sp,
                            fontFamily = FontFamily(
                                Font(fontIntBold.value)
                            )
                        )
                    ) {
                        append(stringResource(id = R.string.choose_dp))
                    }
                    append("\t")
                    withStyle(
                        style = SpanStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(
                                Font(fontIntMedium.value)
                            )
                        )
                    ) {
                        append("(max 3)")
                    }
                }
                Text(
                    text = testText,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(
                            Font(fontIntBold.value)
                        )
                    ),
                )
                // The close button appears only when the panel is used as a bottom sheet;
                // otherwise there is nothing for it to close.
                if (isBottomSheetBehavior) {
                    IconButton(
                        onClick = {
                            onCloseAction.invoke()
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Every keystroke writes to searchText, which restarts the LaunchedEffect above and
            // forwards the query.
            SearchComponent(
                { searchText.value = it },
                "Search",
                heightOfSearchBox = 50.dp
            )
            Spacer(modifier = Modifier.height(4.dp))
            LazyColumn(
                contentPadding = PaddingValues(8.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .background(Color.Transparent),
            ) {
                // Rows are keyed by measure id so they keep their identity as the filtered list
                // changes. Ids must be unique within measure, since LazyColumn throws on duplicate
                // keys.
                items(dataPoints.measure, key = { it.id }) {
                    DataPointChoosingItem({ id, check ->
                        if (check) {
                            // With filterCount at 2, 2 + 1 = 3 passes and onCheckDp is called.
                            // With filterCount at 3, 3 + 1 = 4 exceeds the limit, so only the
                            // alert opens and the caller hears nothing.
                            if ((filterCount + 1) > 3) {
                                showDPLimitAlert.value = true
                            } else {
                                onCheckDp(id, true)
                            }
                        } else {
                            // Unticking is never limited, and it also clears any pending alert.
                            showDPLimitAlert.value = false
                            onCheckDp(id, false)
                        }

                    }, it)
                }
            }
        }
        // The target is true when not searching, so the footer animates out as search mode starts
        // and back in when it ends. The full-size Box with BottomCenter alignment pins the footer
        // to the bottom edge, over the list.
        AnimatedContent(targetState = !isSearchDp) {
            if (it)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    SelectionBottomActions(
                        enableClearFilter = enableClearFilter,
                        applyFilter = { applyFilter() },
                        filterCount = filterCount,
                        clearFilter = { clearFilter() },
                        enableFilter = enableFilter,
                    )
                }
        }
        // Placed last in the Box so it draws above the list and footer. It is aligned to the top
        // centre, where the pull gesture starts.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            scale = false,
            backgroundColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.primary
        )
    }

}

/**
 * Wraps FilterFooter in a square-cornered, raised card so it stands out from the list behind it.
 * The two callbacks are passed straight through with fixed "Apply" and "Clear" labels.
 */
@Composable
fun SelectionBottomActions(
    enableClearFilter: Boolean,
    applyFilter: () -> Unit,
    filterCount: Int,
    clearFilter: () -> Unit,
    enableFilter: Boolean
) {
    ElevatedCard(
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        shape = RoundedCornerShape(0),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 10.dp)
    ) {
        FilterFooter(
            enabledFilter = enableFilter,
            enableClearSorting = enableClearFilter,
            filterApplyCallback = {
                applyFilter()
            },
            clearFilterCallback = {
                clearFilter()
            },
            applyFilterText = "Apply",
            clearFilterText = "Clear"
        )

    }
}


/**
 * Shows the footer with both buttons enabled, for layout checks in the IDE.
 */
@Preview
@Composable
fun PreviewSelectionBottomActions() {
    SelectionBottomActions(true, {}, 4, {}, true)
}


/**
 * A stateless row. A tap on the row and a tap on the checkbox both send the id with
 * !measure.isSelected, ignoring the checkbox's own new value, so either path asks for the same
 * change. The box only appears ticked once the caller supplies a measure whose isSelected is true.
 */
@Composable
fun DataPointChoosingItem(
    dataPointSelection: (String, Boolean) -> Unit,
    measure: SelectableMeasure
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .noRippleClickable {
                dataPointSelection.invoke(
                    measure.id, !measure.isSelected
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = measure.isSelected,
            onCheckedChange = {
                dataPointSelection.invoke(
                    measure.id, !measure.isSelected
                )
            }
        )
        Spacer(modifier = Modifier.width(2.dp))
        Text(
            text = measure.label,
            style = MaterialTheme.typography.displayMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

/*
 * Shows a full-height bottom sheet where a dashboard's widgets can be switched on or off, with an
 * optional search mode in the top bar. ManageWidgetUiSheet reads DashBoardUiState and builds the
 * toolbar, info band, widget list and Cancel/Save row when the manage-widget state is Success. It
 * never changes that state itself; every user action goes out through its callbacks (back,
 * per-widget status, save, search on/off, search text). Whether search mode is shown comes from
 * manageWidgetSearchEnable in the passed state, while the typed text is held locally and forwarded
 * on each edit. CommonMangeWidget draws one widget card with a switch, and highlightSearchText
 * styles the first match of the query inside the widget name.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardManageWidgetState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardUiState
import com.zoho.iot.utils.BandAction
import com.zoho.iot.utils.InfoBand

/**
 * Stateless apart from the sheet state and the local search text. The caller must feed the
 * callbacks' effects back into dashBoardUiState for the search toggle, the list or the
 * highlighting to change on screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageWidgetUiSheet(
    dashBoardUiState: DashBoardUiState,
    onBackPress: () -> Unit,
    onSetWidgetStatus: (String, Boolean) -> Unit,
    onSaveManageWidget: () -> Unit,
    enableSearch: (Boolean) -> Unit,
    getSearchText: (String) -> Unit,
) {

    // With skipPartiallyExpanded set, the sheet has no half-open stop, so it opens straight to
    // full height and a downward drag either dismisses it or settles back fully open.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // rememberSaveable keeps the typed text across recomposition and configuration changes. It is
    // not cleared when search is closed, so reopening search shows the last text again.
    var searchText by rememberSaveable { mutableStateOf("") }
    // Dragging the sheet down or tapping outside calls onBackPress, the same callback used by the
    // back icon and the Cancel button.
    ModalBottomSheet(
        onDismissRequest = onBackPress,
        sheetState = sheetState,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The subject is captured in a val so the Success branch can read its data property after
        // the smart cast.
        when (val manageWidgetState = dashBoardUiState.dashBoardManageWidgetState) {
            DashBoardManageWidgetState.Empty -> {
            }

            DashBoardManageWidgetState.EmptyData -> {
            }

            is DashBoardManageWidgetState.Error -> {
            }

            DashBoardManageWidgetState.Idle -> {
            }

            DashBoardManageWidgetState.Loading -> {

            }

            DashBoardManageWidgetState.NoNetWork -> {

            }

            DashBoardManageWidgetState.Refreshing -> {

            }

            is DashBoardManageWidgetState.Success -> {
                // widgetsList is read by index below, so it must support size and indexed get.
                val widgetsList = manageWidgetState.data
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.inverseOnSurface)
                ) {
                    // The title slot and the actions slot both branch on manageWidgetSearchEnable,
                    // so a single state flag swaps the title for a search field and the search
                    // icon for a close icon together.
                    TopAppBar(
                        title = {
                            AnimatedContent(targetState = dashBoardUiState.manageWidgetSearchEnable) { isSearchActive ->
                                if (isSearchActive) {
                                    // --- SEARCH BAR UI ---
                                    val customShape = RoundedCornerShape(8.dp)
                                    // The field shows the local searchText, while the list
                                    // highlighting reads manageWidgetSearchText from the state;
                                    // the two agree only after the caller stores what
                                    // getSearchText forwards. Each keystroke calls getSearchText
                                    // once with the full current text, not a delta.
                                    OutlinedTextField(
                                        value = searchText,
                                        onValueChange = {
                                            searchText = it
                                            getSearchText(searchText)
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(48.dp),
                                        textStyle = MaterialTheme.typography.bodyMedium,
                                        placeholder = { Text("Search") },
                                        maxLines = 1,
                                        shape = customShape,
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedBorderColor = MaterialTheme.colorScheme.outline,
                                            unfocusedBorderColor = MaterialTheme.colorScheme.outline
                                        )
                                    )
                                } else {
                                    // --- TITLE UI ---
                                    Text(
                                        text = "Manage Widgets",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = MaterialTheme.typography.titleMedium.copy(
                                            fontSize = 20.sp
                                        )
                                    )
                                }
                            }
                        },
                        navigationIcon = {
                            // --- BACK BUTTON ---
                            if (dashBoardUiState.manageWidgetSearchEnable) {
                                IconButton(onClick = onBackPress) {
                                    Icon(
                                        imageVector = Icons.Default.ArrowBack,
                                        contentDescription = "Back",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            } else {
                                IconButton(onClick = onBackPress) {
                                    Icon(
                                        imageVector = Icons.Default.ArrowBack,
                                        contentDescription = "Back",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                        },
                        actions = {
                            // --- EXIT/SEARCH BUTTONS ---
                            if (dashBoardUiState.manageWidgetSearchEnable) {
                                // Closing search only reports false through enableSearch; the
                                // field disappears once the caller updates
                                // manageWidgetSearchEnable.
                                IconButton(onClick = {
                                    enableSearch(false) }) {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = "Exit Search",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            } else {
                                // Opening search likewise only reports true; the title stays until
                                // the state flag flips and AnimatedContent animates the change.
                                IconButton(onClick = { enableSearch(true) }) {
                                    Icon(
                                        imageVector = Icons.Default.Search,
                                        contentDescription = "Search",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        )
                    )

                    val bandActions = listOf(
                        BandAction(
                            "Upgrade",
                            onClick = {

                            },
                        ), BandAction(
                            "Remind me later",
                            onClick = {

                            },
                        )
                    )

                    InfoBand(
                        "",
                        message = "Set the toggle button to OFF to remove a particular widget from the dashboard view. The widget can be brought into view again by setting the toggle to ON.",
                        bandActions,
                    )
                    // weight(1f) gives the list whatever height is left after the top bar, info
                    // band and button row, so the buttons stay pinned at the bottom while the list
                    // scrolls.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f),
                        contentPadding = PaddingValues(horizontal = 1.dp, vertical = 4.dp)
                    ) {
                        // Items are created by position with no stable key, so list changes such
                        // as filtering reuse item slots by index rather than by widget identity.
                        items(widgetsList.size) { index ->
                            val widget = widgetsList[index]
                            // The current manageWidgetSearchText is passed into every row, and a
                            // row's (widgetId, isShow) result is passed unchanged to
                            // onSetWidgetStatus.
                            DrawManageWidget(
                                widget,
                                dashBoardUiState.manageWidgetSearchText
                            ) { widgetId, isShow ->
                                onSetWidgetStatus(
                                    widgetId,
                                    isShow
                                )

                            }

                        }
                    }

                    // Bottom Button Row
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(8.dp),

                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top

                    ) {


                        // Cancel
                        OutlinedButton(
                            onClick = onBackPress,
                        ) {
                            Text("Cancel")
                        }

                        // Save
                        Button(
                            onClick = {
                                onSaveManageWidget()
                            },
                        ) {
                            // Save only calls onSaveManageWidget; each toggle has already been
                            // reported through onSetWidgetStatus as it happened, so keeping or
                            // dropping those changes on Cancel is up to the caller.
                            Text("Save")
                        }

                    }

                }

            }
        }

    }
}

@Composable
fun DrawManageWidget(aWidget: ZIotWidget, searchQuery: String, onsetData: (String, Boolean) -> Unit) {
}

/**
 * Draws one widget card: name (with query highlighting), type underneath, and a switch on the
 * right that reports every change through onClick.
 */
@Composable
fun CommonMangeWidget(
    widgetName: String,
    widgetType: String,
    isShow: Boolean,
    searchQuery: String,
    onClick: (Boolean) -> Unit
) {
    // Local toggle state, seeded from isShow
    val isChecked = remember { mutableStateOf(isShow) }

    // The inverseSurface container sets the card off against the inverseOnSurface background of
    // the sheet's column.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.inverseSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Left spacing
            Spacer(modifier = Modifier.width(16.dp))

            // Center: name and type
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // Recomputed on every recomposition from the current searchQuery, so the highlight
                // follows the query without any local state.
                val highlightedText = highlightSearchText(
                    fullText = widgetName,
                    query = searchQuery,
                    highlightColor = MaterialTheme.colorScheme.primary
                )

                Text(
                    text = highlightedText,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                Text(
                    text = widgetType,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                )
            }

            // Right spacing
            Spacer(modifier = Modifier.width(16.dp))

            // isChecked is seeded from isShow only on first composition, because remember has no
            // key. A later isShow from the caller does not move the switch while this card stays
            // composed; the local value governs what is shown.
            Switch(
                checked = isChecked.value,
                onCheckedChange = remember(onClick) {
                    { newState: Boolean ->
                        isChecked.value = newState
                        // The local value is set before reporting, so the switch moves at once
                        // even if the caller is slow to update its own state. remember(onClick)
                        // rebuilds this lambda only when a different onClick is passed.
                        onClick(newState)
                    }
                }
            )


        }
    }
}

/**
 * Returns the text split into up to three runs: before the match, the match in bold
 * highlightColor, and the rest. Only the first match is styled; later occurrences stay plain.
 */
fun highlightSearchText(
    fullText: String,
    query: String,
    highlightColor: Color
): AnnotatedString {
    // An empty query would match at index 0 with length 0, so it returns early with unstyled text.
    if (query.isEmpty()) return AnnotatedString(fullText)

    // Matching ignores case. For example, fullText "Temperature Gauge" and query "gauge" give
    // startIndex 12, producing "Temperature " plain, "Gauge" styled and an empty remainder.
    val startIndex = fullText.indexOf(query, ignoreCase = true)
    // No match gives the whole name unstyled, the same result as an empty query.
    if (startIndex == -1) return AnnotatedString(fullText)

    return buildAnnotatedString {
        // Text before the query
        append(fullText.substring(0, startIndex))

        // Highlighted query part
        withStyle(
            SpanStyle(
                color = highlightColor,
                fontWeight = FontWeight.Bold
            )
        ) {
            // The styled run is taken from fullText, not from query, so it keeps the name's own
            // casing ("Gauge" above, not "gauge").
            append(fullText.substring(startIndex, startIndex + query.length))
        }

        // Remaining text after the query
        append(fullText.substring(startIndex + query.length))
    }
}

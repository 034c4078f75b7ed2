/*
 * Builds the global search screen in Compose. It has a top bar with a search field, a row of
 * module filter chips, recent searches and the result states. The screen reads an external UiState
 * and reports every user intent through onAction as GlobalSearchContract events. The typed text
 * lives locally in textFieldValue, and a debounced snapshotFlow turns edits into GlobalSearch
 * events, while the keyboard search key, the clear button and recent-item taps send their own
 * events. Tapping a parent module chip opens a bottom sheet of that parent's entities, and picking
 * one sends EntityClick with the chip's label. Recent searches appear only with an empty field and
 * Idle results; results appear only while the field has text.
 */
package com.zoho.iot.global_search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.tooltip.noRippleClickable
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Never changes uiState itself: it renders it and keeps only view-local state here, namely the
 * text, which sheet is open, the selected chip label and the entities shown in the sheet.
 */
@OptIn(FlowPreview::class, ExperimentalMaterial3Api::class)
@Composable
fun GlobalSearchView(
    uiState: GlobalSearchContract.UiState,
    searchEffect: Flow<GlobalSearchContract.Effect>,
    onAction: (GlobalSearchContract.Event) -> Unit,
    onEntityClick: (Module, GlobalSearchResultListModel.Record) -> Unit,
    onBack: () -> Unit,
    navBackStackEntry: NavBackStackEntry,


    ) {


    // With skipPartiallyExpanded = false the sheet may rest half open before it is dragged to full
    // height. This state is shared by every opening of the module sheet.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    var isSearchActive by remember { mutableStateOf(false) }
    // Remembered above the content lambda, so the sheet's entity list keeps its scroll position
    // after the sheet closes and when a different parent is opened.
    val lazyListState = rememberLazyListState()
    var showModuleFilter by remember { mutableStateOf(false) }

    // TextFieldValue.Saver keeps both the text and the cursor, so they survive configuration
    // changes and state restoration.
    var textFieldValue by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }
    // Search as the user types, skipping the initial value and waiting for typing to settle
    LaunchedEffect(Unit) {
        // drop(1) skips the value present when the effect starts, including a restored one, so
        // recreation does not search again. Typing "p", "pu", "pum" within 400 ms sends a single
        // GlobalSearch("pum"). Emptying the field also sends GlobalSearch("") once the text has
        // stayed empty for 400 ms.
        snapshotFlow { textFieldValue.text }
            .distinctUntilChanged()
            .drop(1)
            .debounce(400)
            .collect { query ->
                onAction(GlobalSearchContract.Event.GlobalSearch(query))
            }
    }
    // Keyed on Unit, so OnStart goes out once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        onAction(GlobalSearchContract.Event.OnStart)
    }

    // The top bar drops all window insets, so it adds no status-bar padding of its own, and its
    // field has transparent borders. The keyboard Search action sends GlobalSearch right away; the
    // debounced collector may send the same query again once typing settles.
    Scaffold(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.error),
        containerColor = MaterialTheme.colorScheme.surface,
        topBar = {
            TopAppBar(
                windowInsets = WindowInsets(0, 0, 0, 0),

                colors = TopAppBarDefaults.topAppBarColors(
                    navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                    actionIconContentColor = MaterialTheme.colorScheme.onSurface
                ),
                title = {
                    OutlinedTextField(
                        value = textFieldValue,
                        onValueChange = {
                            textFieldValue = it
                        },

                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        enabled = true,
                        textStyle = MaterialTheme.typography.bodyMedium,
                        placeholder = { Text(text = "Search") },

                        trailingIcon = {
                            if (textFieldValue.text.isNotEmpty()) {
                                // Resets text and cursor and sends ClearSearchQuery immediately.
                                // Because the text changed to "", the debounced collector also
                                // sends GlobalSearch("") about 400 ms later, and the results
                                // section hides at once since it needs non-empty text.
                                IconButton(onClick = {
                                    textFieldValue = TextFieldValue("", TextRange.Zero)
                                    onAction(GlobalSearchContract.Event.ClearSearchQuery)
                                }) {
                                    Icon(
                                        modifier = Modifier.size(16.dp),
                                        painter = painterResource(id = R.drawable.ic_close),
                                        contentDescription = "clear_filter",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }

                        },
                        singleLine = false,
                        maxLines = 1,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            onAction(
                                GlobalSearchContract.Event.GlobalSearch(
                                    textFieldValue.text
                                )
                            )
                        }),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                        )

                    )


                },

                navigationIcon = {
                    IconButton(onClick = {
                        onBack()
                    }) {
                        // Back only calls onBack; no event reaches onAction.
                        Icon(
                            modifier = Modifier.size(16.dp),
                            painter = painterResource(id = R.drawable.ic_arrow_left),
                            contentDescription = "Back",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }

                },


                actions = {
                },

                )
        },


        content = { paddingValues ->

            var showSheet by remember { mutableStateOf(false) }
            var entities by rememberSaveable(
                stateSaver = listSaver<List<GlobalSearchListModel.Entity>, Any?>(
                    save = { it.map { x -> x.info.id } },
                    restore = { emptyList() }
                )
            ) {
                // The saver writes only the entity ids and restores an empty list. After
                // recreation the sheet therefore shows no entities until a parent chip is tapped
                // again. showSheet and selectedModule use plain remember, so they reset to closed
                // and "All".
                mutableStateOf(emptyList())
            }
            var selectedModule by remember { mutableStateOf("All") }
            var selectedParent by remember { mutableStateOf<GlobalSearchListModel.ParentEntity?>(null) }

            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // Empty and Idle draw nothing, Loading shows the loader and Error shows its code
                // and message. Only ModulesData builds the chip row.
                when (val moduleListState = uiState.globalModuleListUiState) {

                    is SearchModuleListState.Empty -> {

                    }

                    is SearchModuleListState.Error -> {
                        ErrorTextComposable(
                            code = moduleListState.code,
                            errorMessage = moduleListState.message,
                            onClick = { }
                        )
                    }

                    is SearchModuleListState.Idle -> {

                    }

                    is SearchModuleListState.Loading -> {
                        LoaderComposable()
                    }

                    is SearchModuleListState.ModulesData -> {
                        Column {


                            // The first item is the fixed "All" chip, followed by one chip per
                            // parent entity. Parents are keyed by label, and lazy list keys must
                            // be unique, so two parents with the same label are not allowed here.
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                            ) {
                                // "All" chip
                                item(key = "all_modules") {


                                    // Clears the parent selection, closes any open sheet and sends
                                    // ResetSearch. ModuleTitleChipUi hides the chevron for the
                                    // "All" label, so this chip never shows an arrow.
                                    ModuleTitleChipUi(
                                        moduleLabel = "All",
                                        highlightModule = selectedModule == "All",
                                        moduleTapCallback = {
                                            selectedModule = "All"
                                            selectedParent = null
                                            showSheet = false
                                            onAction(GlobalSearchContract.Event.ResetSearch)
                                        },
                                        animateFloatValue = 0f,
                                        selectedModule = selectedModule
                                    )
                                }

                                // Parent modules
                                val parents = moduleListState.modules.parent_entities
                                items(
                                    count = parents.size,
                                    key = { idx -> parents[idx].label }
                                ) { idx ->


                                    val parent = parents[idx]
                                    // A tap highlights this chip by label, copies the parent's
                                    // entities into the sheet list and opens the sheet. No event
                                    // is sent until an entity is picked. The chevron turns 180
                                    // degrees only while the sheet is open for a parent equal to
                                    // this one. The highlight stays after the sheet is dismissed,
                                    // because dismissal clears only showSheet.
                                    ModuleTitleChipUi(
                                        moduleLabel = parent.label,
                                        highlightModule = selectedModule == parent.label,
                                        moduleTapCallback = {
                                            selectedModule = parent.label
                                            selectedParent = parent
                                            entities = parent.entities
                                            showSheet = true
                                        },
                                        animateFloatValue = if (showSheet && selectedParent == parent) 180f else 0f,
                                        selectedModule = selectedModule
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))


                // Recent searches UI
                if (uiState.recentItems.isNotEmpty() &&
                    textFieldValue.text.isEmpty() &&
                    uiState.globalSearchResultUiState is GlobalSearchResultUiState.Idle
                ) {
                    // A query tap fills the field with the cursor at the end, so "pump" puts it at
                    // 4, and sends RecentQueryClick. A result tap fills in the record name and
                    // sends RecentResultClick, not onEntityClick. Either way the text becomes
                    // non-empty, so this row disappears and the debounced collector sends
                    // GlobalSearch for the new text 400 ms later.
                    RecentSearchesChipRow(
                        recentItems = uiState.recentItems,
                        query = uiState.query,
                        onQueryClick = { query ->
                            textFieldValue =
                                TextFieldValue(
                                    text = query,
                                    selection = TextRange(query.length, query.length)
                                )
                            onAction(GlobalSearchContract.Event.RecentQueryClick(query))
                        },
                        onResultClick = { module, record ->
                            textFieldValue = TextFieldValue(
                                text = record.name,
                                selection = TextRange(record.name.length)
                            )
                            onAction(
                                GlobalSearchContract.Event.RecentResultClick(
                                    module,
                                    record
                                )
                            )
                        },
                        onRemoveItem = { item ->
                            onAction(GlobalSearchContract.Event.RemoveRecentItem(item))
                        },
                        onClearAll = {
                            onAction(GlobalSearchContract.Event.ClearRecentSearches)
                        }
                    )
                }

                // With an empty field no result state is drawn, even Success, so clearing the text
                // hides old results without waiting for the state to change.
                if (textFieldValue.text.isNotEmpty()) {


                    when (val searchResultState = uiState.globalSearchResultUiState) {

                        is GlobalSearchResultUiState.Error -> {
                            ErrorTextComposable(
                                code = searchResultState.code,
                                errorMessage = searchResultState.message,
                                onClick = { }
                            )
                        }

                        is GlobalSearchResultUiState.Idle -> {

                        }

                        is GlobalSearchResultUiState.Loading -> {
                            LoaderComposable()
                        }

                        is GlobalSearchResultUiState.Success -> {

                            // loadingMoreModuleId comes straight from uiState so the list can tell
                            // which module is fetching more. The current field text is passed as
                            // the last argument.
                            GlobalSearchResultListLazyColumn(
                                searchResultState,
                                { item, it ->
                                    onAction(GlobalSearchContract.Event.ResultItemClick(item, it))
                                    // The event goes to onAction first and onEntityClick runs
                                    // second, so the tap is reported before any navigation the
                                    // host does.
                                    onEntityClick(item, it)
                                },
                                { module ->
                                    onAction(GlobalSearchContract.Event.LoadMoreEntities(module))
                                },
                                loadingMoreModuleId = uiState.loadingMoreModuleId,
                                textFieldValue.text
                            )


                        }

                        is GlobalSearchResultUiState.Empty -> {
                            // Success, Empty, Error and Loading each replace the others in this
                            // slot; Idle leaves it blank.
                            GlobalSearchEmptyUi()

                        }

                    }
                }
            }

            if (showSheet) {
                // Composed only while showSheet is true, and dismissing only sets it to false. The
                // top padding keeps the sheet at least 150 dp below the top of the content area.
                ModalBottomSheet(
                    onDismissRequest = {
                        showSheet = false

                    },
                    modifier = Modifier.padding(top = 150.dp),
                    sheetState = sheetState,
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                        ) {
                            if (showModuleFilter) {
                                // uiState.selectedEntity lets the list mark the entity chosen
                                // earlier. The same lazyListState is reused for every parent's
                                // list.
                                GlobalSearchListLazyColumn(
                                    selectedModule,
                                    entities,
                                    lazyListState,
                                    selectedEntity = uiState.selectedEntity
                                ) {
                                    // The sheet closes before EntityClick is sent, and the event
                                    // carries the picked entity with the chip label current at
                                    // that moment.
                                    showSheet = false
                                    onAction(
                                        GlobalSearchContract.Event.EntityClick(
                                            it,
                                            selectedModule,
                                        )
                                    )

                                }
                            } else {
                                // Same list and callbacks as the other branch. The entity pick
                                // closes the sheet and sends EntityClick with the selected label.
                                GlobalSearchListLazyColumn(
                                    selectedModule,
                                    entities,
                                    lazyListState,
                                    selectedEntity = uiState.selectedEntity
                                ) {
                                    showSheet = false
                                    onAction(
                                        GlobalSearchContract.Event.EntityClick(
                                            it,
                                            selectedModule!!,
                                        )
                                    )


                                }
                            }
                        }
                    }

                )
            }

        }
    )
}

/**
 * Draws one filter chip. When highlighted, the colours invert: primary fill, surface-coloured text
 * and chevron, and no border. Otherwise it has a surface fill, onSurface text and an outline
 * border. Labels other than "All" get a chevron button that runs the same callback as the chip
 * body.
 */
@Composable
fun ModuleTitleChipUi(
    moduleLabel: String,
    highlightModule: Boolean = false,
    moduleTapCallback: () -> Unit,
    animateFloatValue: Float,
    selectedModule: String
) {

    val chipShape = RoundedCornerShape(15.dp)
    // Container and label colours flip on highlightModule. The Text below sets its colour
    // explicitly with the same rule, so both agree.
    val colors = AssistChipDefaults.assistChipColors(
        containerColor = if (highlightModule) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
        labelColor = if (highlightModule) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface,
    )
    // The horizontal padding sits outside the chip's shape, so it also serves as the gap between
    // neighbouring chips in the row.
    val chipModifier = Modifier
        .height(32.dp)
        .padding(horizontal = 8.dp)

    AssistChip(
        onClick = moduleTapCallback,
        label = {
            Text(
                color = if (highlightModule) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface,
                text = moduleLabel,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        },
        modifier = chipModifier,
        enabled = true,
        leadingIcon = null,
        trailingIcon = {
            if (moduleLabel != "All") {
                // Shares moduleTapCallback with the chip, so tapping the arrow or the label does
                // the same thing. It is sized to 18 dp to fit the 32 dp chip.
                IconButton(
                    onClick = moduleTapCallback,
                    modifier = Modifier.size(18.dp)

                ) {
                    // The angle is applied directly through graphicsLayer with no animation here,
                    // so the arrow jumps between 0 and 180 degrees as the caller's value changes.
                    Icon(
                        painter = painterResource(id = R.drawable.cheveron_down),
                        contentDescription = "",
                        modifier = Modifier.graphicsLayer(rotationZ = animateFloatValue),
                        tint = if (highlightModule) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface
                    )

                }
            }
        },
        shape = chipShape,
        colors = colors,
        border = AssistChipDefaults.assistChipBorder(
            enabled = true,
            borderColor = if (highlightModule) Color.Transparent else MaterialTheme.colorScheme.outline
        )

    )
}

@Preview(showBackground = true)
@Composable
fun ModuleTitleChipUiPreview() {
    // Shows the unhighlighted "All" chip, so the preview has no chevron.
    ModuleTitleChipUi(
        moduleLabel = "All",
        highlightModule = false,
        moduleTapCallback = {},
        animateFloatValue = 0f,
        selectedModule = "All"
    )
}

/**
 * Lists the recent items in the given order under a sticky header. A row tap replays the item
 * through onQueryClick or onResultClick by its type. The close button only reports the item
 * through onRemoveItem, so the list changes only when the caller passes new recentItems.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun RecentSearchesChipRow(
    recentItems: List<RecentSearchCache.RecentItem>,
    onQueryClick: (String) -> Unit,
    onResultClick: (Module, GlobalSearchResultListModel.Record) -> Unit,
    onRemoveItem: (RecentSearchCache.RecentItem) -> Unit,
    onClearAll: () -> Unit,
    query: String,
) {


    // A negative spacing of 4 dp pulls each row slightly over the previous one, offsetting part of
    // the 12 dp vertical row padding.
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy((-4).dp)
    ) {

        // The header has a surface background so rows scrolling under it stay hidden. Tapping the
        // "Clear Search" text calls onClearAll.
        stickyHeader {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Clear Search",
                        modifier = Modifier.noRippleClickable(onClick = { onClearAll() }),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }

        }

        // Each item gets its own unkeyed lazy item, so rows are identified by position. The label
        // shows the raw query for Query items and "module • record" for ResultItem items; for
        // example, module "Devices" and record "Pump 1" give "Devices • Pump 1".
        recentItems.forEach { item ->
            val label = when (item) {
                is RecentSearchCache.RecentItem.Query -> item.query
                is RecentSearchCache.RecentItem.ResultItem -> "${item.module.name} • ${item.record.name}"
            }
            item {
                // The whole row is the click target, without a ripple, and the when chooses the
                // callback by the item's type.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable(onClick =
                            {
                                when (item) {
                                    is RecentSearchCache.RecentItem.Query -> onQueryClick(item.query)
                                    is RecentSearchCache.RecentItem.ResultItem -> onResultClick(item.module, item.record)
                                }
                            }
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start


                )
                {
                    Icon(
                        painter = painterResource(R.drawable.refresh),
                        modifier = Modifier.size(18.dp),
                        contentDescription = "",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                    // weight(1f) lets the label take the width left after the icon and close
                    // button, keeping the button at the end. Long labels are cut to one line with
                    // an ellipsis.
                    Text(
                        text = label,
                        modifier = Modifier.padding(
                            start = (8).dp,
                            end = 12.dp,
                            top = 6.dp,
                            bottom = 6.dp
                        ).weight(1f),
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.displayLarge
                    )

                    // Removes only this entry through onRemoveItem. Clear Search in the header
                    // calls onClearAll for all of them.
                    IconButton(onClick = { onRemoveItem(item) }, modifier = Modifier.size(24.dp)) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "remove item",
                            modifier = Modifier.size(8.5.dp)
                        )
                    }
                }
            }
        }
    }
}

// Shown when a search finds nothing in any module.
@Composable
private fun GlobalSearchEmptyUi() {
    // Uses the shared no-result view with the no_result_found string resource.
    com.zoho.iot.customviews.ShowNoResultFound(text = R.string.no_result_found)
}

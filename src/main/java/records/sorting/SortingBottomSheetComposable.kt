/*
 * Renders a full-height modal bottom sheet where the user picks one sortable field and a sort
 * direction, then applies or clears the sort. SortingBottomSheetComposable draws the title and
 * search box and passes a field list down to ListSortableFields. ListSortableFields lays out the
 * rows with a footer and adds each field's id to the row callbacks before calling
 * SortableFieldItemComponent. Selection, chosen direction and expansion are read from the
 * SortableFieldMeta objects passed in, never stored here. Every tap only calls back, so the UI
 * changes only when the caller recomposes with updated lists.
 */
package records.sorting

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.tooltip.noRippleClickable
import records.FilterFooter
import records.filter.ApiSortType

/**
 * The list shown while searching is searchFilterFields, which this composable never builds from
 * the keyword. It only reports the keyword through filterSearch, so the caller must refresh that
 * list itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SortingBottomSheetComposable(
    hideSheet: () -> Unit,
    filterSearch: (String, Boolean) -> Unit,
    filterSearchOff: () -> Unit,
    sortingMeta: List<SortableFieldMeta>,
    onFieldSelection: (String) -> Unit,
    onValueSelection: (String, ApiSortType) -> Unit,
    expandSortingValue: (String) -> Unit,
    enableClearSorting: Boolean,
    enableApplySortingUi: Boolean,
    applySorting: () -> Unit,
    clearSorting: () -> Unit,
    searchFilterFields: List<SortableFieldMeta>,
) {
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-expanded
    // stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    val filterSearchInteractionSource = remember { MutableInteractionSource() }
    val isSearching = filterSearchInteractionSource.collectIsFocusedAsState()
    // This flag chooses between searchFilterFields and sortingMeta. It is keyed on
    // isSearching.value, so a change in that focus value recreates it with the new value and drops
    // what the search callbacks last set. rememberSaveable keeps it across configuration changes.
    var isSearchFontShow: MutableState<Boolean> =
        rememberSaveable(isSearching.value) { mutableStateOf(isSearching.value) }

    // The 100dp top padding leaves a gap above the sheet, and dragHandle = {} removes the default
    // handle. A swipe or an outside tap only reports dismissal through hideSheet.
    ModalBottomSheet(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = 0.dp, top = 100.dp, end = 0.dp, bottom = 0.dp
            ),
        onDismissRequest = {
            hideSheet()
        },
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "Sort by",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontSize =  20.sp),
                )
            }

            // filterSearch gets the keyword and whether it is non-empty. An empty keyword, for
            // example after deleting the last character, also calls filterSearchOff and switches
            // back to sortingMeta. Any other keyword switches to searchFilterFields.
            SearchAsOutlineTextFieldComponent(
                searchField = { keyword ->
                    filterSearch(keyword, keyword.isNotEmpty())
                    if (keyword.isEmpty()) {
                        filterSearchOff()
                        isSearchFontShow.value = false
                    } else {
                        isSearchFontShow.value = true
                    }
                },
                placeHolderText = "Search Field",
                isSearchOn = isSearchFontShow.value,
                updateSearchOn = {
                    isSearchFontShow.value = it
                    if (!isSearchFontShow.value) {
                        filterSearchOff()
                    }
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 8.dp)
            )

            // This empty check uses sortingMeta, not the list on screen. A search with no matches
            // therefore falls through to ListSortableFields, which shows its own generic no-result
            // view instead of the no-sortable-fields message.
            if (sortingMeta.isEmpty()) {
                ShowNoResultFound(R.string.no_sortable_fields)
            } else {
                // While the search flag is on, searchFilterFields is shown even when it is empty.
                ListSortableFields(
                    sortableFields =  if(isSearchFontShow.value) searchFilterFields else sortingMeta,
                    onFieldSelection = onFieldSelection,
                    onValueSelection = onValueSelection,
                    expandSortingValue = expandSortingValue,
                    enableClearSorting = enableClearSorting,
                    enableApplySortingUi = enableApplySortingUi,
                    applySorting = applySorting,
                    clearSorting = clearSorting
                )
            }
        }
    }
}

/**
 * Shows fields in a scrolling list, with the apply/clear footer layered over the bottom of the
 * same Box. An empty list shows only a no-result view and no footer, so apply and clear can't be
 * reached then.
 */
@Composable
fun ListSortableFields(
    sortableFields: List<SortableFieldMeta>,
    onFieldSelection: (String) -> Unit,
    onValueSelection: (String, ApiSortType) -> Unit,
    expandSortingValue: (String) -> Unit,
    enableClearSorting: Boolean,
    enableApplySortingUi: Boolean,
    applySorting: () -> Unit,
    clearSorting: () -> Unit
) {

    val lazyListState = rememberLazyListState()
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        if (sortableFields.isEmpty()) {
            ShowNoResultFound()
        } else {
            // The 80dp bottom padding lets the last rows scroll above the footer, which overlaps
            // the list.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = lazyListState,
                contentPadding = PaddingValues(start = 8.dp, bottom = 80.dp)
            ){
                // Keying on id keeps per-row remembered state tied to the field, not its position,
                // when the list switches between full and search results. Ids must be unique
                // within one list.
                items(
                    items = sortableFields,
                    key = { it.id }
                ) { item ->
                    SortableFieldItemComponent(
                        fieldMeta = item,
                        onFieldSelection = {
                            onFieldSelection(item.id)
                        },
                        onValueSelection = { sortType ->
                            onValueSelection(item.id, sortType)
                        },
                        expandSortingValue = {
                            expandSortingValue(item.id)
                        }
                    )
                }
            }
        }
        // The footer is drawn after the list, so it sits on top. fillMaxHeight with BottomCenter
        // pins it to the bottom edge.
        if(sortableFields.isNotEmpty()){
            Box(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(), contentAlignment = Alignment.BottomCenter) {
                // Apply is enabled by enableApplySortingUi and Clear by enableClearSorting. Both
                // flags come unchanged from the sheet's caller.
                FilterFooter(
                    enabledFilter = enableApplySortingUi,
                    enableClearSorting = enableClearSorting,
                    filterApplyCallback = {
                        applySorting()
                    },
                    clearFilterCallback = {
                        clearSorting()
                    },
                    applyFilterText = "Apply", clearFilterText = "Clear"
                )
            }
        }
    }

}

/**
 * One field row. Tapping the row or its radio button both call onFieldSelection. Once
 * fieldMeta.isSelected is true, an animated card appears listing every sort direction.
 */
@Composable
fun SortableFieldItemComponent(
    fieldMeta: SortableFieldMeta,
    onFieldSelection: () -> Unit,
    onValueSelection: (ApiSortType) -> Unit,
    expandSortingValue: () -> Unit,
) {

    val rotation = rememberSaveable { mutableFloatStateOf(0f) }
    // This value is reassigned on every recomposition from isSortTypeSelectionViewExpanded:
    // expanded gives 0f and collapsed gives 180f. Any value restored by rememberSaveable is
    // overwritten at once.
    rotation.floatValue = if (fieldMeta.isSortTypeSelectionViewExpanded) 0f else 180f
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.noRippleClickable { onFieldSelection() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment =  Alignment.CenterVertically
        ){
            RadioButton(
                selected = fieldMeta.isSelected,
                onClick = { onFieldSelection() }
            )
            Text(
                text = fieldMeta.label,
                color = MaterialTheme.colorScheme.onSurface,

                style = MaterialTheme.typography.displayMedium,
            )
        }

        // The content animates whenever isSelected flips. The false branch is empty, so
        // deselecting animates the card away to nothing.
        AnimatedContent(
            targetState = fieldMeta.isSelected,
        ) {
            when(it){
                true -> {
                    OutlinedCard(
                        modifier = Modifier.fillMaxWidth().padding(start = 54.dp, end = 16.dp),
                        shape = RoundedCornerShape(9.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surfaceContainer,
                        ),
                        border = BorderStroke(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                        )
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Builds one row per ApiSortType entry, in declaration order. Rows are
                            // matched to the selection by their sortType text, not by enum
                            // identity.
                            ApiSortType.entries.forEachIndexed { index, sortType ->
                                val containerColor = if(fieldMeta.selectedSortType.sortType == sortType.sortType) MaterialTheme.colorScheme.surfaceContainer else Color.Transparent
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(containerColor)
                                        .padding(start = 12.dp, end = 6.dp)
                                        .noRippleClickable{
                                            // This only reports the tapped entry. The highlight
                                            // and tick move only after the caller updates
                                            // fieldMeta.selectedSortType and recomposes.
                                            onValueSelection(sortType)
                                        },
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = sortType.sortType,
                                        color = MaterialTheme.colorScheme.onSurface,

                                        style = MaterialTheme.typography.displayMedium,
                                        maxLines = 1
                                    )

                                    // The tick is laid out in every row but tinted transparent
                                    // when unselected. That keeps each row the same size, so the
                                    // text doesn't shift when the selection moves.
                                    val tickColor = if (fieldMeta.selectedSortType.sortType == sortType.sortType) MaterialTheme.colorScheme.primary else Color.Transparent
                                    Icon(
                                        modifier = Modifier.background(Color.Transparent),
                                        painter = painterResource(id = R.drawable.tick),
                                        contentDescription = "",
                                        tint = tickColor
                                    )
                                }

                                // Spacers go only between rows. With two entries, index 0 gets a
                                // spacer and index 1, the last, does not.
                                if(index < ApiSortType.entries.size - 1){
                                    Spacer(modifier = Modifier.height(12.dp))
                                }
                            }
                        }
                    }
                }
                false -> {

                }
            }
        }
    }

}

/*
 * Builds the Compose filter panel: a header with a close button, a search field, and a scrolling
 * list of filter fields over an Apply/Clear footer. ZIotFieldsListView picks the body from the
 * filter state, or for maps always builds the list with an empty field set. It passes every
 * callback down to FiledLazyColumn, which fills its LazyColumn through lazyColumnContent.
 * FilterFiledItemComposable draws one field, and its checkbox, comparator card and value editor
 * all follow the field's fieldActionState, so each visible change waits for the caller to update
 * the FieldMeta. The SearchFieldValueComposable overloads keep the search text and a focus flag in
 * remembered state and report each edit to the caller as (text, focused); small top-level
 * functions wrap those state reads and writes.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.tooltip.noRippleClickable
import records.enums.TimePickerSelectionState
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import records.filter.ZIotFieldValueWrapperView
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.VisualTransformation
import com.zoho.iot.utils.UiTypeSet
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AssistChip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

// Filter panel: a header row with its close action, the search field, and a body that
// shows either the filter fields, an error, or a loader.
@Composable
fun ZIotFieldsListView(
    connection: State<ConnectionStates>,
    filtersState: FilterFieldState,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchFieldValues: Map<String, FetchFieldValueState>,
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
    // Root column on the surface colour; the header, the search field and the body stack in that
    // order.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The header puts the title at the start and the close button at the end, since
        // SpaceBetween places the two children at opposite edges.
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
            // Closing only calls filterOff; it sends no ClearFilters event, so pending selections
            // stay as they are. The Clear action below sends that event before closing.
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
         // Each text change arrives here. An empty string ends the search through filterSearchOff,
         // and any other text becomes a FilterSearch event, so clearing the box and closing the
         // search take the same path.
         SearchAsOutlineTextFieldComponent(
            searchField = { searchText ->
                Log.e("searchText", "searchField-- $searchText")
                if (searchText.isEmpty()) {
                    filterSearchOff()
                } else {
                    // The second argument is always true on this path, because it is only reached
                    // with non-empty text.
                    onFilterEvent(FilterEvent.FilterSearch(searchText, true))
                }
            },
            placeHolderText = "Search Field",
            isSearchOn = isFilterSearchOn,
            updateSearchOn = {
                if (!it) {
                    // Only a change to false is acted on. Turning the search on needs no handling
                    // here, because the component reports the text through searchField.
                    filterSearchOff()
                }
            },
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 8.dp),
        )
        // Outside map mode the body depends on filtersState. In map mode filtersState is not read
        // at all, so no loader or error ever shows, and the list is built from subEntityFilter
        // with an empty field set.
        if (isForMap.not()) {
        // Each state gets its own body: Data shows the field list, Error shows its code and
        // message, and Idle and Loading both show the loader.
        when (filtersState) {
            is FilterFieldState.Data -> FiledLazyColumn(
                connection = connection,
                fields = filtersState.fields,
                allowedValuesFilterKey = allowedValuesFilterKey,
                fetchFieldValues = fetchFieldValues,
                onFilterEvent = onFilterEvent,
                clearFilter = {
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
                expandFilter = { maskId: Int ->
                    expandFilter(maskId)
                },
                fetchSubEntityFilterFields = { id: Int ->
                    fetchSubEntityFilterFields(id)
                },
                enableApplyFilter = enableApplyFilter,
                onMapFilterEvent = onMapFilterEvent
            )
            is FilterFieldState.Error -> ErrorTextComposable(
                filtersState.code,
                filtersState.error
            ) {}

            // Idle and Loading look the same, so a panel that has not started fetching still shows
            // a spinner.
            FilterFieldState.Idle -> LoaderComposable()
            FilterFieldState.Loading -> LoaderComposable()
        }
        } else {
            // Map branch: FieldWrapperMeta(false, emptyList()) stands in for real field data.
            // Apart from fields, the callbacks and flags are the same ones the Data branch passes.
            FiledLazyColumn(
                connection = connection,
                fields = FieldWrapperMeta(false, emptyList()),
                allowedValuesFilterKey = allowedValuesFilterKey,
                fetchFieldValues = fetchFieldValues,
                onFilterEvent = onFilterEvent,
                clearFilter = {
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
                expandFilter = { maskId: Int ->
                    expandFilter(maskId)
                },
                fetchSubEntityFilterFields = { id: Int ->
                    fetchSubEntityFilterFields(id)
                },
                enableApplyFilter = enableApplyFilter,
                onMapFilterEvent = onMapFilterEvent
            )
        }
    }

}

/**
 * Scrolling list of filter rows with the Apply/Clear footer laid over its bottom edge. Both sit in
 * one full-size Box, so the footer is drawn after the list and on top of it. The clear and apply
 * lambdas are passed through unchanged; the caller decides whether clearing also closes the panel.
 */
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
    // Box children are drawn in order, so the footer box declared second covers the lower part of
    // the list.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // The 80dp bottom content padding leaves space below the last item, so rows can scroll up
        // out from under the footer. rememberLazyListState keeps the scroll position across
        // recompositions.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth().fillMaxWidth(0.8f),
            state = rememberLazyListState(),
            contentPadding = PaddingValues(bottom = 80.dp)
        ) {
            // The arguments are positional, so their order must match lazyColumnContent's
            // parameter list. The final `this` hands over the LazyListScope, so that function can
            // add items to this column directly.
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

        // This second full-size box pins its child to BottomCenter, which keeps the footer at the
        // bottom edge however long the list is.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The footer gets, in this order, the two enable flags, the apply and clear actions,
            // and the two button labels.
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

/**
 * One filter field row. While showCheckbox is true it has a checkbox and label header. Once the
 * field is SELECTED or APPLIED it adds a comparator card, a value editor and, when flagged, an
 * error line. Every visibility check reads filterFieldMeta.fieldActionState, so the caller must
 * recompose with updated meta before any section appears or hides. Comparator choices go out as
 * labels through getFieldComparator, and value picks go out through the many value callbacks
 * handed to ZIotFieldValueWrapperView.
 */
@Composable
fun FilterFiledItemComposable(
    connection: State<ConnectionStates>,
    filterFieldMeta: FieldMeta,
    onFiledSelection: (Boolean) -> Unit,
    onPickerChangeCallback: (Long, String) -> Unit,
    fetchFilterValue: (String, String) -> Unit,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchedFieldValues: Map<String, FetchFieldValueState>,
    getValues: (Boolean, SelectablePicker) -> Unit,
    searchOnCallback: (String, String, Boolean) -> Unit,
    getAllowedValue: (Boolean, SelectableAllowedValue) -> Unit,
    getSimpleTextValue: (String, String) -> Unit,
    getDynamicValues: (String, Boolean, SelectableAllowedValue) -> Unit,
    clearFieldValue: (String) -> Unit,
    getFieldComparator: (String) -> Unit,
    expandValue: () -> Unit,
    showCalendarCallback: (TimePickerSelectionState, Boolean) -> Unit,
    updateCheckedValue: () -> Unit,
    showCheckbox: Boolean = true,
) {
    // Row-level expansion flag. Tapping the header row flips it, and unchecking the box resets it
    // to false. It is remembered, not saved, so it starts false after recreation.
    val isExpanded = remember { mutableStateOf(false) }
    fun setExpanded(value: Boolean) {
        isExpanded.value = value
    }
    fun isExpanded() = isExpanded.value

    fun checkboxChanged(state: Boolean) {
        // Checking reports the selection; the box reads fieldActionState, so it stays unchecked
        // until the caller moves the field to SELECTED or APPLIED. Unchecking clears the stored
        // value by uniqueFieldKey, reports the deselection and collapses the row.
        if (state) {
            onFiledSelection(true)
        } else {
            clearFieldValue.invoke(filterFieldMeta.id)
            onFiledSelection(false)
            setExpanded(false)
        }
    }
    // Runs on every composition of this row and logs the whole FieldMeta each time.
    Log.e("filterFieldMeta", "filter field meta -- $filterFieldMeta")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 6.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // With showCheckbox false there is no header, so the field can't be selected or deselected
        // from this row, and the sections below show only if the meta already says SELECTED or
        // APPLIED.
        if (showCheckbox) {
            Row(
                modifier = Modifier
                    .background(Color.Transparent)
                    .fillMaxWidth()
                    .noRippleClickable {
                        // This click sits on the whole row, so tapping the label flips isExpanded
                        // but does not touch the checkbox or the selection.
                        setExpanded(!isExpanded())
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Checkbox(
                    checked = (filterFieldMeta.fieldActionState == FilterFieldActionState.APPLIED) || filterFieldMeta.fieldActionState == FilterFieldActionState.SELECTED,
                    onCheckedChange = {
                        checkboxChanged(it)
                    },
                    modifier = Modifier.size(48.dp)
                )
                Text(
                    filterFieldMeta.label,
                    style = MaterialTheme.typography.displayMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }

        // A comparator marked isSelected wins; otherwise index 0 is used. The comparator list must
        // therefore hold at least one entry when nothing is selected, because comparator[0] on an
        // empty list throws IndexOutOfBoundsException.
        val selectedComparator =
            filterFieldMeta.comparator.firstOrNull { it.isSelected }?.comparator
                ?: filterFieldMeta.comparator[0].comparator
        // Keyed on the derived pair, so the state is rebuilt whenever the caller's meta yields a
        // different comparator. Example: the meta selects ("a","is") and the user taps ("b","is
        // not"). The state holds ("b","is not") until the caller marks "is not" selected, and then
        // it is rebuilt with that same pair.
        val selectedValueState = remember(selectedComparator) {
            mutableStateOf(
                selectedComparator
            )
        }

        // The comparator card shows only while the field is SELECTED or APPLIED. AnimatedContent
        // animates the swap when that condition flips.
        AnimatedContent(
            filterFieldMeta.fieldActionState == FilterFieldActionState.SELECTED || filterFieldMeta.fieldActionState == FilterFieldActionState.APPLIED,
            label = ""
        ) {
            if (it) {
                // Whether the comparator list is open. rememberSaveable keeps it across
                // configuration changes while this branch stays composed.
                val isDetailsShown = rememberSaveable { mutableStateOf(false) }
                // Target angle for the chevron; the arrow icon animates toward it.
                var arrowRotationState by rememberSaveable { mutableFloatStateOf(0f) }
                fun arrowRotation() = arrowRotationState
                fun setArrowRotation(value: Float) {
                    arrowRotationState = value
                }
                fun isDetailsShown() = isDetailsShown.value
                fun setDetailsShown(value: Boolean) {
                    isDetailsShown.value = value
                }

                // The rotation is worked out again from the details flag on every composition: 180
                // when the list is open and 0 when it is closed, so the chevron flips with each
                // toggle.
                setArrowRotation(if (isDetailsShown()) 180f else 0f)

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Transparent card with a 1dp outline border that frames the comparator header
                    // and its drop-down list.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color.Transparent
                        ),
                        border = BorderStroke(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline
                        )
                    ) {
                        Column(
                            modifier = Modifier
                        ) {
                            // The whole header row and the chevron button below both flip the
                            // details flag, so either one opens or closes the list.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .noRippleClickable(
                                        onClick = {
                                            setDetailsShown(!isDetailsShown())
                                        }
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {

                                // Unlike selectedComparator, this has no first-entry fallback.
                                // With nothing marked isSelected the header shows an empty string,
                                // while the value editor still gets comparator[0] through
                                // selectedValueState.
                                val label =
                                    filterFieldMeta.comparator.firstOrNull { it.isSelected }?.comparator?.second
                                        ?: ""
                                Text(
                                    label,
                                    modifier = Modifier
                                        .weight(0.8f)
                                        .padding(12.dp),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurface
                                )

                                // A 42dp button with its own click handler; it toggles the same
                                // flag as the row click.
                                IconButton(
                                    onClick = {
                                        setDetailsShown(!isDetailsShown())
                                    },
                                    modifier = Modifier.size(42.dp)
                                ) {
                                    // animateFloatAsState eases from the current angle to
                                    // arrowRotation(), so the chevron turns between 0° and 180°
                                    // instead of snapping.
                                    Icon(
                                        painter = painterResource(R.drawable.cheveron_down),
                                        contentDescription = "ArrowIcon",
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically)
                                            .graphicsLayer(
                                                rotationZ = animateFloatAsState(
                                                    targetValue = arrowRotation(),
                                                    label = ""
                                                ).value
                                            ),
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }

                            // The lambda parameter named isExpanded here is the details flag
                            // passed as targetState. It is not the remembered isExpanded of the
                            // row, which it shadows inside this block.
                            AnimatedContent(
                                targetState = isDetailsShown(),
                                label = ""
                            ) { isExpanded ->

                                if (isExpanded) {

                                    // The height stays between 80dp and 150dp, so a long
                                    // comparator list scrolls inside the card rather than growing
                                    // the row without limit.
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .heightIn(
                                                min = 80.dp,
                                                max = 150.dp
                                            ),
                                    ) {

                                        // Items are keyed by the label (comparator.second).
                                        // LazyColumn throws on duplicate keys, so the labels
                                        // within one field must be distinct.
                                        items(
                                            filterFieldMeta.comparator,
                                            key = { it.comparator.second }
                                        ) { comparatorItem ->
                                            val isComparatorSelected =
                                                comparatorItem.isSelected
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(start = 4.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(1.dp)
                                            ) {
                                                // The mark follows comparatorItem.isSelected rather
                                                // than selectedValueState, so it moves only after
                                                // the caller updates the field meta. A click stores
                                                // the pair locally, closes the list and reports only
                                                // the label (second value), which the filter state
                                                // matches (updateFieldComparator).
                                                RadioButton(selected = isComparatorSelected, onClick = {
                                                    selectedValueState.value =
                                                        comparatorItem.comparator
                                                    setDetailsShown(false)
                                                    getFieldComparator.invoke(
                                                        comparatorItem.comparator.second
                                                    )
                                                })
                                                Text(
                                                    comparatorItem.comparator.second,
                                                    style = MaterialTheme.typography.labelMedium,
                                                    color = MaterialTheme.colorScheme.onSurface
                                                )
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


        // Same condition as the comparator card: the value editor appears only for SELECTED or
        // APPLIED fields.
        val showTextField =
            (filterFieldMeta.fieldActionState == FilterFieldActionState.SELECTED || filterFieldMeta.fieldActionState == FilterFieldActionState.APPLIED)


        // Animated separately from the card above, so the two sections fade in and out as
        // independent blocks under one shared condition.
        AnimatedContent(targetState = (showTextField), label = "") { shouldShow ->
            if (shouldShow) {
                // The value editor receives the same selectedValueState the radio list writes. A
                // comparator picked here reaches it at once, before the caller's meta changes.
                // Several parameters are renamed on the way: allowedValuesFilterKey becomes
                // searchAbleEnabled, fetchFilterValue becomes comparatorClick, and expandValue
                // becomes setSelectionValueSuccessEvent.
                ZIotFieldValueWrapperView(
                    connection = connection,
                    filterFiledItem = filterFieldMeta,
                    searchAbleEnabled = allowedValuesFilterKey,
                    selectedValues = fetchedFieldValues,
                    setSelectionValueSuccessEvent = expandValue,

                    selectedPickerCallback = getValues,
                    comparatorClick = fetchFilterValue,
                    searchableFieldsCallback = searchOnCallback,
                    selectedValueState = selectedValueState,
                    selectedMultiChoiceCallback = getAllowedValue,
                    showCalendarSelection = showCalendarCallback,
                    selectedBooleanCallback = getDynamicValues,
                    selectedLabelValueCallback = getSimpleTextValue,
                    updateCheckedValue = updateCheckedValue
                )
            }
        }

        // The error line needs both a non-empty errorText and filterFieldMeta.isSelected.
        // isSelected is a separate flag from fieldActionState, so an error can stay hidden on a
        // field whose checkbox shows as checked.
        AnimatedContent(targetState = ((filterFieldMeta.errorText.length > 0) && filterFieldMeta.isSelected), label = "") {
            if (it) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        filterFieldMeta.errorText,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }
}

/**
 * Reads the Boolean held in state; paired with the setter below.
 */
private fun filterFiledItemComposableLambda1(state: MutableState<Boolean>) : Boolean {
    return state.value
}

/**
 * Writes selected into state, which recomposes any reader of that state.
 */
private fun filterFiledItemComposableLambda2(state: MutableState<Boolean>, selected: Boolean) {
    state.value = selected
}

// Stores the new selection; when deselected, the field id is reported before the new state is passed on.
private fun filterFiledItemComposableLambda3_1(
    onDeselect: (String) -> Unit,
    meta: FieldMeta,
    onSelectionChange: (Boolean) -> Unit,
    state: MutableState<Boolean>,
    selected: Boolean
) {
    filterFiledItemComposableLambda2(state, selected)
    // The state is read back after the write, so the id is reported only when the stored value
    // ends up false. The id report always comes before onSelectionChange.
    if (!filterFiledItemComposableLambda1(state)) {
        onDeselect.invoke(meta.id)
    }
    // onSelectionChange gets the value just stored, which equals selected.
    onSelectionChange.invoke(filterFiledItemComposableLambda1(state))
}

/**
 * Returns the comparator pair stored in state. It is internal, so other files in the module can
 * call it.
 */
internal fun filterFiledItemComposableLambda3_4(state: MutableState<Pair<String, String>>): Pair<String, String> {
    return state.value
}

/**
 * Reads a Boolean state, shaped like the details-shown flag.
 */
private fun filterFiledItemComposableLambda3_6_1(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Internal setter for a Boolean state; recomposes readers whenever the value changes.
 */
internal fun filterFiledItemComposableLambda3_6_2(
    state: MutableState<Boolean>,
    newValue: Boolean
) {
    state.value = newValue
}

/**
 * Reads a MutableFloatState through floatValue, which avoids boxing the float.
 */
private fun filterFiledItemComposableLambda3_6_4(state: MutableFloatState): Float {
    return state.floatValue
}

/**
 * Search box built on BasicTextField with an outlined decoration. The text and focus state live
 * here, and each edit calls searchCallback with (text, focused). The weight modifier is applied
 * after a 6dp start padding and a 42dp height, so a caller's RowScope weight or sizing comes last
 * in the chain.
 */
@Composable
fun SearchFieldValueComposable(
    weight: Modifier,
    searchCallback: (String, Boolean) -> Unit
) {
    // Plain remember: after recreation the flag starts false until focus is collected again.
    val isFocused = remember {
        mutableStateOf(false)
    }
    // The text survives configuration changes through rememberSaveable, so a half-typed query is
    // kept on rotation.
    val searchFieldValue = rememberSaveable {
        mutableStateOf("")
    }
    // One interaction source is shared by the text field and its decoration box, so both agree on
    // focus for the border and icon states.
    val source = remember {
        MutableInteractionSource()
    }
    // isFocused mirrors the focus of this text field. The shared interaction source lets both the
    // field and its decoration read it.
    setSearchFocus(
        state = isFocused,
        value = isSearchActive(source.collectIsFocusedAsState())
    )
    // The controller can be null when no keyboard is available, which is why every call on it uses
    // ?.
    val controller = LocalSoftwareKeyboardController.current
    val manager = LocalFocusManager.current
    // The typography style is copied with onSurface colour so typed text matches the theme in both
    // light and dark schemes.
    val style = MaterialTheme.typography.displayMedium.copy(
        color = MaterialTheme.colorScheme.onSurface
    )
    // Read during composition, so each text change recomposes this function and feeds the new
    // value back to BasicTextField.
    val searchText: String = readSearchText(searchFieldValue)
    val fieldModifier = Modifier.padding(start = 6.dp).height(42.dp).then(weight)
    // Keyed on manager and controller, so the IME action lambda is rebuilt only if either local
    // changes. Pressing search drops focus and hides the keyboard but sends no callback, since
    // each keystroke has already reported the text.
    val onSearch = remember<(KeyboardActionScope) -> Unit>(manager, controller) {
        { keyboardScope: KeyboardActionScope ->
            manager.clearFocus()
            controller?.hide()
        }
    }
    val actions = KeyboardActions(onSearch = onSearch)
    // ImeAction.Search shows a search key on the keyboard, and pressing it runs the onSearch
    // handler above.
    val options = KeyboardOptions(
        imeAction = ImeAction.Search
    )
    // The lambda is rebuilt only when searchCallback or searchFieldValue changes. isFocused is remembered, so
    // the captured reference stays valid.
    val onValueChange = remember(searchCallback,searchFieldValue) { { newText: String ->
        onSearchSubmitted(
            searchCallback,
            searchFieldValue,
            isFocused,
            newText
        )
    } }
    // Every change goes through onSearchSubmitted, which stores the text and then reports it.
    // Example: typing "ab" while focused calls searchCallback("a", true) and then
    // searchCallback("ab", true).
    BasicTextField(
        value = searchText, onValueChange = onValueChange, modifier = fieldModifier,
        textStyle = style, keyboardOptions = options,
        keyboardActions = actions, singleLine = true,
        interactionSource = source,
        decorationBox = { innerTextField ->
            searchDecoration(
                source,
                searchFieldValue,
                isFocused,
                controller,
                manager,
                searchCallback,
                innerTextField
            )
        }
    )
}

/**
 * Reads the stored focus flag, not the live interaction state.
 */
private fun readSearchFocus(state: MutableState<Boolean>) : Boolean {
  return state.value
}

/**
 * Writes the focus flag; used both for the per-composition mirror and for the explicit reset in
 * clearSearch.
 */
private fun setSearchFocus(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

/**
 * Current search text, read from the saveable state.
 */
private fun readSearchText(state: MutableState<String>) : String {
  return state.value
}

/**
 * The text is stored before the callback runs, so the callback receives exactly the stored value
 * together with the current focus flag.
 */
private fun onSearchSubmitted(onSearchActionTriggered: Function2<String, Boolean, Unit>, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>, newText: String) {
  setSearchText(searchFieldValue, newText)
  onSearchActionTriggered.invoke(readSearchText(searchFieldValue), readSearchFocus(isFocused))
}

/**
 * Outlined decoration for the BasicTextField. Its value, interaction source, singleLine and
 * visualTransformation must match the field's, because DecorationBox uses them to place the text
 * and decide when the "Search" placeholder shows, which is only while the text is empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun searchDecoration(interactionSource: MutableInteractionSource, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>, keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, onSearchActionTriggered: Function2<String, Boolean, Unit>, innerTextField: @Composable () -> Unit) {
  OutlinedTextFieldDefaults.DecorationBox(
    value = readSearchText(searchFieldValue),
    innerTextField = innerTextField,
    enabled = true,
    singleLine = true,
    visualTransformation = VisualTransformation.None,
    interactionSource = interactionSource,
    isError = false,
    label = null,
    placeholder = { Text(text = "Search") },
    leadingIcon = null,
    trailingIcon = {
      // Shows a clear button while the search is active, otherwise an inert search icon
      AnimatedContent(targetState = readSearchFocus(isFocused), label = "") { searchOn ->
        if (searchOn) {
          // Clear button: its click runs clearSearch, which empties the text and ends the search.
          IconButton(
            onClick = { clearSearch(keyboardController, focusManager, onSearchActionTriggered, searchFieldValue, isFocused) },
            modifier = Modifier.size(20.dp)
          ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
          }
        } else {
          // Shown while the field is not focused; the click does nothing.
          IconButton(
            onClick = { },
            modifier = Modifier.size(20.dp)
          ) {
            Icon(imageVector = Icons.Filled.Search, contentDescription = null)
          }
        }
      }
    },
    prefix = null,
    suffix = null,
    supportingText = null,
    colors = OutlinedTextFieldDefaults.colors(
      focusedBorderColor = MaterialTheme.colorScheme.outline,
      unfocusedBorderColor = MaterialTheme.colorScheme.outline,
      cursorColor = MaterialTheme.colorScheme.outline,
      focusedTextColor = MaterialTheme.colorScheme.onSurface
    ),
    contentPadding = TextFieldDefaults.contentPaddingWithLabel(start = 12.dp)
  )
}

/**
 * Clears in this order: hide the keyboard, empty the text, drop focus, set the focus flag to
 * false, then report ("", false). The flag is set directly so it is already false when the
 * callback runs, rather than waiting for the next composition to copy it from the interaction
 * source.
 */
private fun clearSearch(keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, onSearchActionTriggered: Function2<String, Boolean, Unit>, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>) {
  keyboardController?.hide()
  setSearchText(searchFieldValue, "")
  focusManager.clearFocus()
  setSearchFocus(isFocused, false)
  onSearchActionTriggered.invoke("", false)
}

/**
 * Reads the focus flag used by the SearchAsOutlineTextFieldComponent variant.
 */
private fun readFocusFlag(state: MutableState<Boolean>) : Boolean {
  return state.value
}

/**
 * Writes that focus flag; called once per composition with the collected focus state.
 */
private fun setFocusFlag(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

/**
 * Reads that variant's stored search text.
 */
private fun readSearchTextValue(state: MutableState<String>) : String {
  return state.value
}

/**
 * Stores the text, reports it with the focus flag, and then, if the stored text is empty, calls
 * clearSearch. Example: deleting the last character sends ("", flag) first and then calls the
 * close action.
 */
private fun onSearchChanged(onSearchActionTriggered: Function2<String, Boolean, Unit>, clearSearch: Function0<Unit>, searchTextValue: MutableState<String>, focusFlag: MutableState<Boolean>, newText: String) {
  setSearchTextAlt(searchTextValue, newText)
  onSearchActionTriggered.invoke(readSearchTextValue(searchTextValue), readFocusFlag(focusFlag))
  // The check uses the text just stored, so it matches newText.
  if (readSearchTextValue(searchTextValue).length == 0) {
    clearSearch.invoke()
  }
}

// Closes the search once the stored focus flag says the field is no longer focused
private fun onSearchFocusChanged(closeSearch: Function0<Unit>, focusFlag: MutableState<Boolean>, hasFocus: Boolean) {
  if (!readFocusFlag(focusFlag)) {
    closeSearch.invoke()
  }
}

/**
 * Search field built on SearchAsOutlineTextFieldComponent instead of BasicTextField. Edits go
 * through onSearchChanged, and focus changes go through onSearchFocusChanged with searchOff as the
 * close action. In the body shown, leadingIcon and trailingIcon are not read.
 */
@Composable
public fun SearchFieldValueComposable(leadingIcon: Int, trailingIcon: Int, searchCallback: Function2<String, Boolean, Unit>, searchOff: Function0<Unit>) {
  // Focus flag, refreshed from the interaction source on every composition.
  val isFocused: MutableState<Boolean> = remember { mutableStateOf(false) }
  // The search text is saveable, so the value onSearchChanged stored survives configuration
  // changes.
  val searchFieldValue: MutableState<String> = rememberSaveable { mutableStateOf("") }
  val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
  // Copies the collected focus state into the flag before it is read on the next line, so
  // isSearchOn reflects this composition's focus.
  setFocusFlag(isFocused, isSearchActiveAlt(interactionSource.collectIsFocusedAsState()))
  // A snapshot read in this composition; a later focus change recomposes and reads the flag again.
  val focusFlag: Boolean = readFocusFlag(isFocused)
  // The first two arguments are positional: the text-change handler, then the placeholder text.
  SearchAsOutlineTextFieldComponent(
    { newText: String -> onSearchChanged(searchCallback, searchOff, searchFieldValue, isFocused, newText) },
    "Search Field",
    isSearchOn = focusFlag,
    updateSearchOn = { hasFocus: Boolean -> onSearchFocusChanged(searchOff, isFocused, hasFocus) },
    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp)
  )
}

/**
 * True when uiType belongs to any of the listed UiTypeSet groups. The checks run left to right and
 * stop at the first match; a type in none of the groups returns false.
 */
private fun parseAllowedValue(uiType: Int) : Boolean {
  return UiTypeSet.Companion.STATUS.contains(uiType) || UiTypeSet.Companion.LAYOUT.contains(uiType) || UiTypeSet.Companion.PARENT_ENTITY.contains(uiType) || UiTypeSet.Companion.KIND.contains(uiType) || UiTypeSet.Companion.ALARM_CATEGORY.contains(uiType) || UiTypeSet.Companion.PACKET_HANDLERS.contains(uiType) || UiTypeSet.Companion.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) || UiTypeSet.Companion.CUSTION_FUNCTION_CATEGORY.contains(uiType) || UiTypeSet.Companion.CUSTION_FUNCTION_LANGUAGE.contains(uiType) || UiTypeSet.Companion.PRIVATE_DATA_TYPE.contains(uiType) || UiTypeSet.Companion.ME_MODULE.contains(uiType) || UiTypeSet.Companion.PROFILE.contains(uiType) || UiTypeSet.Companion.USER_RULES.contains(uiType) || UiTypeSet.Companion.PROFILE_LIST.contains(uiType) || UiTypeSet.Companion.MULTI_TOGGLE.contains(uiType) || UiTypeSet.Companion.DATAPOINT_GROUP.contains(uiType) || UiTypeSet.Companion.SCHEDULED_KPI_DATAPOINT.contains(uiType) || UiTypeSet.Companion.CONNECTION_STATUS.contains(uiType) || UiTypeSet.Companion.WORK_ORDER_STATUS.contains(uiType) || UiTypeSet.Companion.NON_MODULE_STATUS.contains(uiType) || UiTypeSet.Companion.LOCALE_DETAILS.contains(uiType) || UiTypeSet.Companion.SELECT.contains(uiType) || UiTypeSet.Companion.MULTISELECT.contains(uiType)
}

/**
 * Static demo. It builds one AssistChip per colour name, and FlowRow wraps the chips onto new
 * lines when the row fills.
 */
@Composable
/**
 * Sample of assist chips reflowing inside a flow row.
 */
fun ChipGroupReflowSample() {
    // Ten fixed labels; each one is shown with its list position appended.
    val tags = listOf("Blue", "Yellow", "Red", "Orange", "Black", "Green", "White",
        "Magenta", "Gray", "Transparent")
    Column {
        FlowRow(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.Top), horizontalArrangement = Arrangement.Start) {
            // The index makes each label unique, for example "Red 2" and "Transparent 9". onClick
            // gets a remembered empty lambda, so the same instance is reused on every
            // recomposition.
            tags.forEachIndexed { index, tag ->
                AssistChip(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.CenterVertically),
                    label = {
                        val content = "$tag $index"
                        Text(
                            text = content,
                            style = TextStyle(
                                fontFamily = FontFamily(Font(R.font.roboto_medium)),
                                fontSize = 14.sp,
                            ),
                        )
                    },
                    onClick = remember { {} },
                )
            }
        }
    }
}

/**
 * Writes a float into MutableFloatState through floatValue, with no boxing.
 */
private fun setFilterFiledFloat(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * Internal setter for the comparator pair state; callable from other files in the module.
 */
internal fun setFilterFiledPair(
    state: MutableState<Pair<String, String>>,
    pair: Pair<String, String>
) {
    state.value = pair
}

/**
 * Stores the text for the BasicTextField variant; readSearchText reads it back.
 */
private fun setSearchText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reads the collected focus State; the result is passed to setSearchFocus.
 */
private fun isSearchActive(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value

/**
 * Stores the text for the SearchAsOutlineTextFieldComponent variant.
 */
private fun setSearchTextAlt(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reads the collected focus State for the second variant; the result feeds setFocusFlag.
 */
private fun isSearchActiveAlt(state: androidx.compose.runtime.State<Boolean>): Boolean =
    state.value

/**
 * Forwards to the two-argument overload, which applies modifier last in the text field's modifier
 * chain.
 */
@Composable
/**
 * Renders SearchFieldValueComposable content.
 */
private fun searchFieldValueContent(
    modifier: Modifier,
    lambdaValueChanged: (String, Boolean) -> Unit
) {
    SearchFieldValueComposable(modifier, lambdaValueChanged)
}

/**
 * Forwards to the four-argument overload: SIZE goes in as leadingIcon, fieldsListSize as
 * trailingIcon, lambdaValueChanged as the search callback and lambdaClose as searchOff.
 */
@Composable
/**
 * Renders SearchFieldValueComposable content.
 */
private fun searchFieldValueContentAlt(
    SIZE: Int,
    fieldsListSize: Int,
    lambdaValueChanged: (String, Boolean) -> Unit,
    lambdaClose: () -> Unit
) {
    SearchFieldValueComposable(SIZE, fieldsListSize, lambdaValueChanged, lambdaClose)
}


package records

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.FieldMeta

@Composable
/**
 * Sample of assist chips reflowing inside a flow row.
 */
fun ChipGroupReflowSample() {
    val tags = listOf("Blue", "Yellow", "Red", "Orange", "Black", "Green", "White",
        "Magenta", "Gray", "Transparent")
    Column {
        // FlowRow places chips left to right and moves a chip to a new row when it no longer fits
        // the full width. Top alignment with wrapped height keeps the rows against the top edge as
        // they grow.
        FlowRow(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.Top), horizontalArrangement = Arrangement.Start) {
            // Each label appends the list index to the tag, e.g. "Blue 0" through "Transparent 9",
            // so every chip shows distinct text even if two tags matched. The click handler is
            // wrapped in remember so every chip reuses one empty lambda across recompositions
            // instead of getting a fresh one each pass.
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

private fun setFilterFiledFloat(state: MutableFloatState, value: Float) {
    // Writing floatValue schedules recomposition of every scope that read this state.
    state.floatValue = value
}

internal fun setFilterFiledPair(
    state: MutableState<Pair<String, String>>,
    pair: Pair<String, String>
) {
    // The whole pair is replaced at once; the state never holds one new half next to one old half.
    state.value = pair
}

private fun setSearchText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reading state.value during composition subscribes the calling scope, so it recomposes when the
 * flag changes.
 */
private fun isSearchActive(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value

private fun setSearchTextAlt(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isSearchActiveAlt(state: androidx.compose.runtime.State<Boolean>): Boolean =
    state.value

@Composable
/**
 * Renders FiledLazyColumn content.
 */
private fun filedLazyColumnContent(
    currentFilterField: androidx.compose.runtime.State<FilterFiledItemMeta?>,
    filterField: FieldWrapperMeta,
    multiSelectValuesMap: Map<String, Any?>,
    fieldTimeSlotsTimeZones: Map<String, TimeSlotTimeZone?>,
    setFilterField: (FiledItemMeta?) -> Unit,
    onFiledFilterCompleted: Function0<Unit>,
    filterFieldRemove: Function0<Unit>,
    filterFieldEnabled: Boolean,
    hasFilterField: Boolean,
    isEmptyFilterFields: Boolean,
    isFetchingRecords: Boolean,
    filedMetaList: List<FiledItemMeta>,
    resetFilterField: (String?) -> Unit,
    onSelectedFiledSearch: (String) -> Unit,
    firstItemSelected: Boolean,
    onSelectedFilterFieldValueChanged: (String, Any?) -> Unit
) {
    // Every argument is forwarded by name and unchanged; currentFilterField stays a State so the
    // callee decides when it is read.
    FiledLazyColumn(
        currentFilterField = currentFilterField,
        filterField = filterField,
        multiSelectValuesMap = multiSelectValuesMap,
        fieldTimeSlotsTimeZones = fieldTimeSlotsTimeZones,
        setFilterField = setFilterField,
        onFiledFilterCompleted = onFiledFilterCompleted,
        filterFieldRemove = filterFieldRemove,
        filterFieldEnabled = filterFieldEnabled,
        hasFilterField = hasFilterField,
        isEmptyFilterFields = isEmptyFilterFields,
        isFetchingRecords = isFetchingRecords,
        filedMetaList = filedMetaList,
        resetFilterField = resetFilterField,
        onSelectedFiledSearch = onSelectedFiledSearch,
        firstItemSelected = firstItemSelected,
        onSelectedFilterFieldValueChanged = onSelectedFilterFieldValueChanged,
    )
}

@Composable
/**
 * Renders FilterFiledItemComposable content.
 */
private fun filterFiledItemContent(
    item: androidx.compose.runtime.State<FilterFiledItemMeta?>,
    prevFilterField: FieldMeta,
    nextFilterField: (String?) -> Unit,
    setFilterField: (String, Any?) -> Unit,
    setSelectedFilterField: (String, Any?) -> Unit,
    fieldTimeSlotsTimeZones: Map<String, TimeSlotTimeZone?>,
    multiSelectValuesMap: MutableMap<String, Any?>,
    updateTimeSlotTimeZoneToFieldTimeSlotMap: (String, com.zoho.iot.models.records.FilterTimeSlot?) -> Unit,
    removeTimeSlotTimeZoneFromFieldTimeSlotMap: (String, com.zoho.iot.models.records.FilterTimeSlot?, java.util.TimeZone?) -> Unit,
    addRemoveMultiSelect: (Any?, Any?) -> Unit,
    onSelectionChanged: (String, MutableSet<String>?) -> Unit,
    onLookupSelected: (String, Any?, Any?) -> Unit,
    onDateSelected: (String) -> Unit,
    onNumberFilterValueChanged: (String?) -> Unit,
    resetMultiSelectValuesMap: () -> Unit,
    onSelectionValueChanged: (String, Any?) -> Unit,
    onFilterComplete: () -> Unit,
    isFetchingRecords: Boolean,
) {
    // Each callback and map is forwarded unchanged by name. multiSelectValuesMap is mutable, so
    // edits made inside the callee show up in the caller's map.
    FilterFiledItemComposable(
        item = item,
        prevFilterField = prevFilterField,
        nextFilterField = nextFilterField,
        setFilterField = setFilterField,
        setSelectedFilterField = setSelectedFilterField,
        fieldTimeSlotsTimeZones = fieldTimeSlotsTimeZones,
        multiSelectValuesMap = multiSelectValuesMap,
        updateTimeSlotTimeZoneToFieldTimeSlotMap = updateTimeSlotTimeZoneToFieldTimeSlotMap,
        removeTimeSlotTimeZoneFromFieldTimeSlotMap = removeTimeSlotTimeZoneFromFieldTimeSlotMap,
        addRemoveMultiSelect = addRemoveMultiSelect,
        onSelectionChanged = onSelectionChanged,
        onLookupSelected = onLookupSelected,
        onDateSelected = onDateSelected,
        onNumberFilterValueChanged = onNumberFilterValueChanged,
        resetMultiSelectValuesMap = resetMultiSelectValuesMap,
        onSelectionValueChanged = onSelectionValueChanged,
        onFilterComplete = onFilterComplete,
        isFetchingRecords = isFetchingRecords,
    )
}

@Composable
/**
 * Renders SearchFieldValueComposable content.
 */
private fun searchFieldValueContent(
    modifier: Modifier,
    lambdaValueChanged: (String, Boolean) -> Unit
) {
    // This overload takes the modifier and callback by position; reordering the parameters here
    // would bind them to the wrong slots.
    SearchFieldValueComposable(modifier, lambdaValueChanged)
}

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
    // Arguments are passed by position, so their order must match this overload of
    // SearchFieldValueComposable. Swapping SIZE and fieldsListSize would still compile, because
    // both are Int.
    SearchFieldValueComposable(SIZE, fieldsListSize, lambdaValueChanged, lambdaClose)
}

@Composable
/**
 * Renders ZIotFieldsListView content.
 */
private fun zIotFieldsListViewContent(
    filedMetaList: androidx.compose.runtime.State<List<FiledItemMeta>?>,
    filterField: FilterFieldState,
    fieldTimeSlotsTimeZones: Map<String, TimeSlotTimeZone?>,
    multiselectLookupValuesMap: Map<String, Any?>,
    onChangeUpdateLookupField: (String?) -> Unit,
    resetFilterField: () -> Unit,
    onFiledFilterCompleted: () -> Unit,
    filterFieldRemove: () -> Unit,
    filterFieldEnabled: Boolean,
    hasFilters: Boolean,
    isEmptyFilterFields: Boolean,
    isFetchingRecords: Boolean,
    fieldMetaItems: List<FiledItemMeta>,
    resetLookupField: (String?) -> Unit,
    onSelectedFiledSearch: (String) -> Unit,
    firstItemSelected: Boolean,
    onSelectedFilterFieldValueChanged: (String, Any?) -> Unit
) {
    // filedMetaList is handed over as State, not as its current value, so .value is read inside
    // ZIotFieldsListView and not at this call site. Here resetFilterField takes no argument, while
    // resetLookupField takes the nullable field key.
    ZIotFieldsListView(
        filedMetaList = filedMetaList,
        filterField = filterField,
        fieldTimeSlotsTimeZones = fieldTimeSlotsTimeZones,
        multiselectLookupValuesMap = multiselectLookupValuesMap,
        onChangeUpdateLookupField = onChangeUpdateLookupField,
        resetFilterField = resetFilterField,
        onFiledFilterCompleted = onFiledFilterCompleted,
        filterFieldRemove = filterFieldRemove,
        filterFieldEnabled = filterFieldEnabled,
        hasFilters = hasFilters,
        isEmptyFilterFields = isEmptyFilterFields,
        isFetchingRecords = isFetchingRecords,
        fieldMetaItems = fieldMetaItems,
        resetLookupField = resetLookupField,
        onSelectedFiledSearch = onSelectedFiledSearch,
        firstItemSelected = firstItemSelected,
        onSelectedFilterFieldValueChanged = onSelectedFilterFieldValueChanged,
    )
}

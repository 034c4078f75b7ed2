/*
 * Compose helpers for one item of the filter panel. filterFiledItemComposableLambda3_7 draws the
 * field's value editor only while its flag is true, and it wires each callback parameter to the
 * editor through a remembered wrapper. The editor's between toggle is routed through
 * filterFiledItemComposableLambda3_7_8_0, which chooses Between or Individual time picking. The
 * three functions ending in Content pass every parameter by name to FiledLazyColumn,
 * FilterFiledItemComposable and ZIotFieldsListView, and add no state or logic of their own.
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

// Pieces of the filter panel written against other forms of its composables (an attachment-aware
// ZIotFieldValueWrapperView, a FiledLazyColumn/FilterFiledItemComposable/ZIotFieldsListView taking
// FiledItemMeta and TimeSlotTimeZone maps) that no file of the program holds; nothing calls them.
// Kept apart from ZIotFieldsListView.kt and left out of the build (tools/sources/iotrecords.txt).

// Animated content of a filter item: shows the value editor only while the item is expanded.
@Composable
private fun filterFiledItemComposableLambda3_7(
    state: State<Pair<String, String>>,
    scope: ColumnScope,
    meta: FieldMeta,
    function: (String, String) -> Unit,
    map: Map<String, String>,
    map1: Map<String, String>,
    function1: (Boolean, SelectablePicker) -> Unit,
    function2: (String, String, Boolean) -> Unit,
    function3: (Boolean, SelectableAllowedValue) -> Unit,
    function4: (String, String) -> Unit,
    function5: (String, Boolean, SelectableAllowedValue) -> Unit,
    function6: () -> Unit,
    function7: (TimePickerSelectionState, Boolean) -> Unit,
    state1: MutableState<Pair<String, String>>,
    function8: () -> Unit,
    animatedContentScope: AnimatedContentScope,
    z: Boolean
) {
    // When z is false, nothing is composed and the editor is dropped.
    if (z) {
        val modifier = with(scope) {
            // weight needs the ColumnScope receiver. 0.8f is this editor's share of the space
            // split among weighted siblings.
            Modifier.weight(0.8f)
        }
        // Date changes are ignored here. remember keeps one lambda instance across recompositions,
        // so the child does not see a new callback each time.
        val function9 = remember { { l: Long, fieldId: String -> } }
        // Each wrapper is remembered with the callback it calls as its key. When the caller passes
        // a new function, a new wrapper is built and the editor calls the current function, not an
        // old one. With the same function, the wrapper instance stays the same across
        // recompositions. isBetween is keyed on both function7 and state1, because it reads the
        // state when invoked. uploadingMultiAttachment and uploadedMultiAttachment are passed as
        // they are.
        ZIotFieldValueWrapperView(
            enteredField = state,
            modifier = modifier,
            fieldMeta = meta,
            onDateChange = function9,
            onFileUpload = remember(function) { { id: String, url: String -> function.invoke(id, url) } },
            uploadingMultiAttachment = map,
            uploadedMultiAttachment = map1,
            onPickerChange = remember(function1) { { z2: Boolean, selectedValue: SelectablePicker -> function1.invoke(z2, selectedValue)}},
            onLookupChange = remember(function2) { { id: String, searchText: String, z2: Boolean -> function2.invoke(id, searchText, z2) }},
            onExplicitChange = remember(function3) { { z2: Boolean, selectedVal: SelectableAllowedValue -> function3.invoke(z2,selectedVal) }},
            onSimpleChange = remember(function4) { { id: String, selectedVal: String -> function4.invoke(id,selectedVal) }},
            onMultiExplicitChange = remember(function5) { { id: String, z2: Boolean, selectedVal: SelectableAllowedValue -> function5.invoke(id,z2, selectedVal) }},
            action = remember(function6) { { function6() }},
            isBetween = remember(function7, state1) { { given0: Boolean -> filterFiledItemComposableLambda3_7_8_0(function7, state1, given0) }},
            toggleSearchDialog = remember(function8) { { function8() } },
        )
    }

}

// Picks the time picker mode from the selected operator.
private fun filterFiledItemComposableLambda3_7_8_0(
    function: (TimePickerSelectionState, Boolean) -> Unit,
    state: MutableState<Pair<String, String>>,
    z: Boolean
): Unit {
    // The picker mode depends only on the second value that filterFiledItemComposableLambda3_4
    // returns for the state. That value must equal "Between" exactly, including case. Any other
    // text, even an empty one, selects Individual, and z is passed on unchanged.
    function(
        if (filterFiledItemComposableLambda3_4(state).second == "Between") {
            TimePickerSelectionState.Between
        } else {
            TimePickerSelectionState.Individual
        }, z
    )
}

/**
 * It is a composable, so it can be called only during composition, like FiledLazyColumn. Its
 * sixteen parameters keep their order and names. Function0<Unit> is the same type as () -> Unit,
 * so callers can pass plain lambdas for onFiledFilterCompleted and filterFieldRemove.
 */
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

/**
 * The time slot types are written with full package names instead of imports.
 * fieldTimeSlotsTimeZones is a read-only Map, so the callee changes time slots through the update
 * and remove callbacks. Both callbacks take the field key and a nullable FilterTimeSlot, and
 * remove also takes a nullable java.util.TimeZone.
 */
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

/**
 * hasFilters, isEmptyFilterFields and isFetchingRecords are plain Booleans read at this call. A
 * change in any of them recomposes this wrapper, whereas a change held inside filedMetaList
 * reaches ZIotFieldsListView without recomposing this wrapper.
 */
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

/*
 * Editor for one filter field's value. It branches on the runtime kind of the FieldMeta and hands
 * each kind's own properties to a picker, a fetch-then-pick view, a text input or a calendar row.
 * The comparator pair read from selectedValueState goes to every editor. The calendar row uses its
 * second element to choose between one value and a range. Selections, edits and fetch requests
 * leave only through the callbacks; this file keeps state only in the saveable text of plain and
 * e-mail inputs. Dynamic fields request their values whenever they are idle, and they show a
 * picker only once the caller has moved their state to Data.
 */
package records.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.tooltip.noRippleClickable
import records.enums.TimePickerSelectionState
import records.filter.pickers.ZFilterDynamicPickerView
import records.filter.pickers.ZFilterPickListPickerView

/**
 * Value editor of one selected filter field, chosen by the field's kind: pick lists and allowed
 * values get a checkable list (dynamic ones fetch their values from the field's url first), text
 * fields an input with the keyboard of their input type, and time/date fields a value row that
 * opens the calendar sheet (a range when the comparator is "Between").
 */
@Composable
fun ZIotFieldValueWrapperView(
    connection: State<ConnectionStates>,
    filterFiledItem: FieldMeta,
    searchAbleEnabled: Map<String, AllowedValueKeyMeta>,
    selectedValues: Map<String, FetchFieldValueState>,
    setSelectionValueSuccessEvent: () -> Unit,
    selectedPickerCallback: (Boolean, SelectablePicker) -> Unit,
    comparatorClick: (String, String) -> Unit,
    searchableFieldsCallback: (String, String, Boolean) -> Unit,
    selectedValueState: MutableState<Pair<String, String>>,
    selectedMultiChoiceCallback: (Boolean, SelectableAllowedValue) -> Unit,
    showCalendarSelection: (TimePickerSelectionState, Boolean) -> Unit,
    selectedBooleanCallback: (String, Boolean, SelectableAllowedValue) -> Unit,
    selectedLabelValueCallback: (String, String) -> Unit,
    updateCheckedValue: () -> Unit
) {
    // Reading the state's value during composition subscribes this composable, so a new comparator
    // recomposes whichever editor is shown.
    val comparator = selectedValueState.value
    // Binds the field id so the pickers pass only the search text and the on/off flag; typing "ab"
    // with search on becomes searchableFieldsCallback(id, "ab", true).
    val onSearch = { searchText: String, isSearchOn: Boolean ->
        searchableFieldsCallback(filterFiledItem.id, searchText, isSearchOn)
    }
    // Each branch smart-casts `field` so it can read its kind's properties. DynamicPickList and
    // DynamicAllowedValueList share DynamicValuesView, where comparatorClick serves as the fetch
    // call with id and url. The two text kinds share FilterTextValueView. Date and date-time
    // fields show the raw field value only when formatedDisplayValue is empty, while time fields
    // always pass fieldValue.
    when (val field = filterFiledItem) {
        is PickListField -> ZFilterPickListPickerView(
            doneSelectingValue = setSelectionValueSuccessEvent,
            filterFieldMeta = field.fieldValue.picks,
            isSingleSelect = field.isSingleSelect,
            searchOnCallback = onSearch,
            getValues = selectedPickerCallback,
            selectionState = field.selectedValue,
            searchingValues = field.searchingValues.picks,
            isValueSearch = field.isValueSearchOn,
            valueEnabledState = field.valueEnableState,
            fieldComparator = comparator,
            updateCheckedValue = updateCheckedValue
        )

        is AllowedValuesFieldType -> ZFilterDynamicPickerView(
            doneSelectingValue = setSelectionValueSuccessEvent,
            moduleApiName = field.moduleApiName,
            getDynamicValues = selectedMultiChoiceCallback,
            searchOnCallback = onSearch,
            fieldValue = field.fieldValue,
            searchingValues = field.searchingValues,
            selectionState = field.selectedValue,
            isValueSearch = field.isValueSearchOn,
            fieldValueEnableState = field.valueEnableState,
            comparator = comparator,
            fieldValueExpanded = field.isValueExpanded
        )

        is DynamicPickList -> DynamicValuesView(
            field.id, field.url, field.moduleApiName, field.fieldValue, field.searchingValues,
            field.selectedValue, field.isValueSearchOn, field.valueEnableState, field.isValueExpanded,
            comparator, comparatorClick, setSelectionValueSuccessEvent, onSearch, selectedBooleanCallback
        )

        is DynamicAllowedValueList -> DynamicValuesView(
            field.id, field.url, field.moduleApiName, field.fieldValue, field.searchingValues,
            field.selectedValue, field.isValueSearchOn, field.valueEnableState, field.isValueExpanded,
            comparator, comparatorClick, setSelectionValueSuccessEvent, onSearch, selectedBooleanCallback
        )

        is TextTypeFieldMeta -> FilterTextValueView(
            field.id, field.fieldValue.textValue, field.inputType, field.valueEnableState,
            comparator, selectedLabelValueCallback
        )

        is MultiTextTypeFieldMeta -> FilterTextValueView(
            field.id, field.fieldValue.textValue, field.inputType, field.valueEnableState,
            comparator, selectedLabelValueCallback
        )

        is TimeZoneField.TimeSelectionFieldMeta -> FilterCalendarValueView(
            field.fieldValue.fieldValue, field.endTime.fieldValue, comparator, showCalendarSelection
        )

        is TimeZoneField.DateSelectionFieldMeta -> FilterCalendarValueView(
            field.formatedDisplayValue.ifEmpty { field.fieldValue.fieldValue },
            field.endDate.fieldValue, comparator, showCalendarSelection
        )

        is TimeZoneField.DateAndTimeSelectionFieldMeta -> FilterCalendarValueView(
            field.formatedDisplayValue.ifEmpty { field.fieldValue.fieldValue },
            field.endDateAndTime.fieldValue, comparator, showCalendarSelection
        )
    }
}

// Values of a dynamic field come from its url: they are requested once while the field is idle.
@Composable
private fun DynamicValuesView(
    id: String,
    url: String,
    moduleApiName: String,
    fieldValue: FieldValueResponseState,
    searchingValues: FieldValueResponseState,
    selectedValue: records.FilterSelectionValueState,
    isValueSearchOn: Boolean,
    valueEnableState: FieldValueEnableState,
    isValueExpanded: Boolean,
    comparator: Pair<String, String>,
    fetchValues: (String, String) -> Unit,
    doneSelectingValue: () -> Unit,
    onSearch: (String, Boolean) -> Unit,
    onValueChecked: (String, Boolean, SelectableAllowedValue) -> Unit
) {
    // The keys are the id and a Boolean for "is idle", so the effect restarts only when the field
    // changes or that flag flips. Recompositions while the state stays Idle do not fetch again,
    // but a return from Loading to Idle does.
    LaunchedEffect(id, fieldValue is FieldValueResponseState.Idle) {
        // The effect also restarts when the flag turns false, for example Idle to Loading, and
        // this check keeps that restart from fetching.
        if (fieldValue is FieldValueResponseState.Idle) {
            // The caller must move the state off Idle, for example to Loading. If it does not,
            // nothing here changes and no further fetch happens until the id changes.
            fetchValues(id, url)
        }
    }
    // Idle and Loading both show the loader, because the fetch starts from Idle. In Data, checks
    // are passed on with the field id added. The search list falls back to the full list whenever
    // searchingValues is not Data.
    when (fieldValue) {
        FieldValueResponseState.Idle, FieldValueResponseState.Loading -> LoaderComposable()
        // Empty is a successful answer with no values, so it gets a message and no retry.
        FieldValueResponseState.Empty -> Text(
            "No values",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface
        )

        is FieldValueResponseState.Error -> ErrorTextComposable(fieldValue.code, fieldValue.error) {
            // The retry calls fetchValues directly: the state is Error, not Idle, so the
            // LaunchedEffect would not fetch.
            fetchValues(id, url)
        }

        is FieldValueResponseState.Data -> ZFilterDynamicPickerView(
            doneSelectingValue = doneSelectingValue,
            moduleApiName = moduleApiName,
            getDynamicValues = { isChecked, value -> onValueChecked(id, isChecked, value) },
            searchOnCallback = onSearch,
            fieldValue = fieldValue.value,
            searchingValues = (searchingValues as? FieldValueResponseState.Data)?.value ?: fieldValue.value,
            selectionState = selectedValue,
            isValueSearch = isValueSearchOn,
            fieldValueEnableState = valueEnableState,
            comparator = comparator,
            fieldValueExpanded = isValueExpanded
        )
    }
}

/**
 * Picks the editor from inputType. Number and decimal fields go to their own field composables,
 * with the text wrapped as a SimpleTextValue. Every edit is reported as onTextChange(id, newText).
 */
@Composable
private fun FilterTextValueView(
    id: String,
    text: String,
    inputType: ZIotTextFieldKeyboardOptionType,
    valueEnableState: FieldValueEnableState,
    comparator: Pair<String, String>,
    onTextChange: (String, String) -> Unit
) {
    // One 8 dp horizontal padding shared by all three editors.
    val modifier = Modifier.padding(horizontal = 8.dp)
    // Covers all four keyboard kinds, so every input type gets an editor.
    when (inputType) {
        // The lambda adds the field id, so the number field reports only the new text.
        ZIotTextFieldKeyboardOptionType.NUMBER -> ZFilterNumberTextFieldUi(
            modifier, { onTextChange(id, it) }, TextValueState.SimpleTextValue(text), valueEnableState, comparator
        )

        // Same wiring as NUMBER, but with the decimal field composable.
        ZIotTextFieldKeyboardOptionType.DECIMAL -> ZFilterDecimalTextFieldUi(
            modifier, { onTextChange(id, it) }, TextValueState.SimpleTextValue(text), valueEnableState, comparator
        )

        // Text and e-mail share one field; only the requested keyboard type differs between them.
        ZIotTextFieldKeyboardOptionType.TEXT, ZIotTextFieldKeyboardOptionType.EMAIL -> {
            // Keyed by id: `text` seeds the state only when it is first created or when the field
            // changes. It survives recomposition and configuration changes, and later changes to
            // `text` from the caller do not overwrite what the user typed.
            val value = rememberSaveable(id) { mutableStateOf(text) }
            // The local state is updated before the callback, so the field shows the keystroke
            // even if the caller ignores it. Any enable state other than ENABLE disables input.
            OutlinedTextField(
                value = value.value,
                onValueChange = {
                    value.value = it
                    onTextChange(id, it)
                },
                enabled = valueEnableState == FieldValueEnableState.ENABLE,
                singleLine = true,
                placeholder = { Text("Enter value") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (inputType == ZIotTextFieldKeyboardOptionType.EMAIL) KeyboardType.Email else KeyboardType.Text
                ),
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Shows the start value, plus the end value for a range, with "Select" in place of an empty value.
 * A tap anywhere asks the caller to open the calendar sheet in range or single mode.
 */
@Composable
private fun FilterCalendarValueView(
    startValue: String,
    endValue: String,
    comparator: Pair<String, String>,
    showCalendarSelection: (TimePickerSelectionState, Boolean) -> Unit
) {
    // An exact string match: ("…", "Between") selects range mode, while any other text, including
    // a different casing, selects a single value.
    val isBetween = comparator.second == "Between"
    // The click modifier covers the whole column, so tapping either line opens the same sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .noRippleClickable {
                // The mode follows isBetween, and the flag passed here is always true.
                showCalendarSelection(
                    if (isBetween) TimePickerSelectionState.Between else TimePickerSelectionState.Individual,
                    true
                )
            },
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An empty start value, for example before any pick, reads "Select".
            Text(
                startValue.ifEmpty { "Select" },
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
        // The end line appears only in range mode, so an end value left over from an earlier
        // Between comparator stays hidden.
        if (isBetween) {
            Text(
                endValue.ifEmpty { "Select" },
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/*
 * Renders the value picker for a picklist filter field. When enabled, it shows a search field and
 * a toggle button above either chips for the chosen values or a scrollable checkbox list; when
 * disabled, it shows a gray box with the comparator text. A saveable selection status, seeded from
 * whether any entry in filterFieldMeta is already selected, decides which of the two views
 * appears. Search input, the toggle button and checkbox rows drive that status and report to the
 * caller through searchOnCallback, doneSelectingValue and getValues.
 */
package records.filter.pickers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.gray11
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.tooltip.noRippleClickable
import records.FilterSelectionState
import records.FilterSelectionValueState
import records.SearchFieldValueComposable
import records.filter.FieldValueEnableState
import records.filter.value_chips.ZPickerValuesChipsView

/**
 * The caller owns the value lists: filterFieldMeta is the full picklist and searchingValues
 * replaces it in the checkbox list while isValueSearch is true. Each check change goes out through
 * getValues as the new checked flag plus the entry.
 */
@Composable
fun ZFilterPickListPickerView(
    doneSelectingValue: () -> Unit,
    filterFieldMeta: List<SelectablePicker>,
    isSingleSelect: Boolean = false,
    searchOnCallback: (String, Boolean) -> Unit,
    getValues: (Boolean, SelectablePicker) -> Unit,
    selectionState: FilterSelectionValueState,
    searchingValues: List<SelectablePicker>,
    isValueSearch: Boolean,
    valueEnabledState: FieldValueEnableState,
    fieldComparator: Pair<String, String>,
    updateCheckedValue: () -> Unit
) {
    // A picklist that already has a selected value starts out collapsed
    val hasSelectedValue = remember(filterFieldMeta) {
        // Keyed on filterFieldMeta, so passing a new list instance recomputes whether any entry is
        // selected.
        mutableStateOf(filterFieldMeta.any { it.isSelected })
    }
    // Keyed on hasSelectedValue, so the status resets whenever that flag flips: true gives Persist
    // and false gives SelectionInProgress. Otherwise the saved status survives recomposition and
    // configuration changes.
    val selectionStatus = rememberSaveable(hasSelectedValue.value) {
        mutableStateOf(
            if (hasSelectedValue.value) FilterSelectionState.Persist
            else FilterSelectionState.SelectionInProgress
        )
    }
    // Set on every composition from the current status rather than kept independently.
    val rotationAngle =
        rememberSaveable { mutableFloatStateOf(0.0F) }
    // 0 while selecting and 180 for any other status, that is Persist or DoneSelection.
    if (selectionStatus.value == FilterSelectionState.SelectionInProgress)
        rotationAngle.floatValue = 0f
    else
        rotationAngle.floatValue = 180f

    when (valueEnabledState) {
        // The only branch with input controls.
        FieldValueEnableState.ENABLE -> {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(2.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The lambda's isSingleSelect shadows the function parameter, so the flag
                    // forwarded comes from SearchFieldValueComposable. Typing also forces the
                    // status back to SelectionInProgress, which reopens the checkbox list.
                    SearchFieldValueComposable(
                        weight = Modifier.weight(0.8f),
                        searchCallback = { searchValue: String, isSingleSelect ->
                            selectionStatus.value = FilterSelectionState.SelectionInProgress
                            searchOnCallback(searchValue, isSingleSelect)
                        },
                    )
                    // From SelectionInProgress the button moves to DoneSelection, and from Persist
                    // or DoneSelection it moves back to SelectionInProgress. doneSelectingValue is
                    // called on every press in either direction.
                    IconButton(onClick = {
                        if (selectionStatus.value == FilterSelectionState.SelectionInProgress)
                            selectionStatus.value = FilterSelectionState.DoneSelection
                        else
                            selectionStatus.value = FilterSelectionState.SelectionInProgress
                        doneSelectingValue()
                    }
                    ) {
                        // Tick while selecting, to confirm; chevron otherwise, to reopen.
                        Icon(
                            painter = if (selectionStatus.value == FilterSelectionState.SelectionInProgress) painterResource(
                                R.drawable.tick
                            )
                            else painterResource(R.drawable.cheveron_down),
                            contentDescription = "",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
                // Chips appear only when not selecting and selectionState is neither IDLE nor
                // EMPTY. For example, DoneSelection with an EMPTY selectionState still shows the
                // checkbox list.
                if (selectionStatus.value != FilterSelectionState.SelectionInProgress  && selectionState != FilterSelectionValueState.IDLE && selectionState != FilterSelectionValueState.EMPTY) {
                    // Chips always list filterFieldMeta, never the search results. Their callback
                    // always passes false, so a chip interaction reports that value as unchecked.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp),
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        //picklist values when selected
                        ZPickerValuesChipsView(
                            dataList = filterFieldMeta,
                            getData = { selectablePicker: SelectablePicker ->
                                getValues(
                                    false,
                                    selectablePicker
                                )
                            })
                    }
                } else {
                    // Selecting Value for a Picklist
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(modifier = Modifier.height(4.dp))
                        // Search results replace the full list while a value search is active; the
                        // callback is forwarded unchanged.
                        MultiSelectPickerListView(
                            picks = if (isValueSearch) searchingValues else filterFieldMeta,
                            getValues = { checked, selectablePicker ->
                                getValues(checked, selectablePicker)
                            })
                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }
            }
        }

        // No search or selection is possible here; only fieldComparator.first is shown.
        FieldValueEnableState.DISABLE -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(gray11)
                    .padding(start = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = fieldComparator.first,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Shows picks as checkbox rows in a lazy column whose height stays between 50 and 150 dp, so long
 * lists scroll inside it. Row clicks and checkbox changes both report through getValues.
 */
@Composable
fun MultiSelectPickerListView(picks: List<SelectablePicker>, getValues: (Boolean, SelectablePicker) -> Unit  ) {
    val lazyPickLazyColumnState = rememberLazyListState()
    // Maps an entry id to its display value while the entry is checked, updated from both row
    // clicks and checkbox changes.
    val checkBoxState = remember { mutableStateMapOf<Long, String>() }
    val expandChevronParent = rememberSaveable { mutableStateOf("") }
    LazyColumn(
        modifier = Modifier
            .heightIn(min = 50.dp, max = 150.dp)
            .fillMaxWidth(),
        state = lazyPickLazyColumnState,
    ) {
        items(picks.size) { index ->
            val data = picks[index]
            Row(
                modifier = Modifier.fillMaxWidth().noRippleClickable {
                    // Passes the opposite of isSelected, then reads isSelected again after the
                    // call. The map entry is therefore added only if getValues has already changed
                    // the entry. For example, false becomes a request for true, and the id is
                    // stored only if isSelected now reads true.
                    getValues(
                        !data.isSelected,
                        data
                    )
                    if (data.isSelected) {
                        checkBoxState[data.id] = data.display_value
                    } else {
                        checkBoxState.remove(data.id)
                    }
                },
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox reads isChecked, while row clicks use isSelected. On a checkbox
                // change the map is updated before getValues receives the new value.
                Checkbox(
                    checked = data.isChecked,
                    onCheckedChange = {
                        if (it) checkBoxState[data.id] = data.display_value else checkBoxState.remove(
                            data.id
                        )
                        getValues(
                            it,
                            data
                        )
                    }
                )
                // Shows display_value, the same string stored in the map.
                Text(
                    text = data.display_value,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.displayMedium
                )
            }
        }
    }
}

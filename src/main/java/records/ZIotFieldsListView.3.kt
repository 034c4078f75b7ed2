package records

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.Log
import records.enums.TimePickerSelectionState

/**
 * Draws one filter field: an optional checkbox header, then a comparator picker, a value editor
 * and an error line. The picker and editor appear only while fieldActionState is SELECTED or
 * APPLIED.
 */
@Composable
fun FilterFiledItemComposable(
    connection: State<ConnectionStates>,
    filterFieldMeta: FieldMeta,
    onFiledSelection: (Boolean) -> Unit,
    onPickerChangeCallback: (Long, String) -> Unit,
    fetchFilterValue: (String, String) -> Unit,
    allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
    fetchFilterValue1: Map<String, FetchFieldValueState>,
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
    // Plain remember, so this flag resets to false whenever the composable leaves and re-enters
    // composition. Tapping the header row toggles it, and unchecking clears it.
    val isExpanded = remember { mutableStateOf(false) }
    fun setExpanded(value: Boolean) {
        isExpanded.value = value
    }
    fun isExpanded() = isExpanded.value

    fun checkboxChanged(state: Boolean) {
        // Checking the box does nothing here. The box reads fieldActionState, so it stays
        // unchecked until the caller moves the field to SELECTED or APPLIED. Unchecking clears the
        // stored value by uniqueFieldKey, reports the deselection and collapses the row.
        if (state) {
        } else {
            clearFieldValue.invoke(filterFieldMeta.uniqueFieldKey)
            onFiledSelection(false)
            setExpanded(false)
        }
    }
    // Runs on every recomposition, so it logs once per redraw rather than once per field.
    Log.e("filterFieldMeta", "filter field meta -- $filterFieldMeta")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 6.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // With showCheckbox false there is no header, so the field cannot be selected or cleared
        // from this composable.
        if (showCheckbox) {
            Row(
                modifier = Modifier
                    .background(Color.Transparent)
                    .fillMaxWidth()
                    .noRippleClickable {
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

        // The selected comparator is used if there is one, otherwise the first. comparator[0]
        // throws on an empty list, so every field needs at least one comparator.
        val selectedComparator =
            filterFieldMeta.comparator.firstOrNull { it.isSelected }?.comparator
                ?: filterFieldMeta.comparator[0].comparator
        // Keyed on selectedComparator, so a new selection in the field meta replaces any local
        // radio choice made below.
        val selectedValueState = remember(selectedComparator) {
            mutableStateOf(
                selectedComparator
            )
        }

        AnimatedContent(
            filterFieldMeta.fieldActionState == FilterFieldActionState.SELECTED || filterFieldMeta.fieldActionState == FilterFieldActionState.APPLIED,
            label = ""
        ) {
            if (it) {
                // rememberSaveable keeps these values across configuration changes. Inside this
                // branch they start fresh each time the field becomes selected again, so the list
                // reopens collapsed.
                val isDetailsShown = rememberSaveable { mutableStateOf(false) }
                var arrowRotationState by rememberSaveable { mutableFloatStateOf(0f) }
                fun arrowRotation() = arrowRotationState
                fun setArrowRotation(value: Float) {
                    arrowRotationState = value
                }
                fun isDetailsShown() = isDetailsShown.value
                fun setDetailsShown(value: Boolean) {
                    isDetailsShown.value = value
                }

                // Derived again on every recomposition, giving 180 degrees when details are shown
                // and 0 when hidden. The icon animates toward that value.
                setArrowRotation(if (isDetailsShown()) 180f else 0f)

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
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

                                // This falls back to an empty label when nothing is selected.
                                // selectedComparator falls back to the first entry, so the header
                                // can be blank while the value editor already uses comparator[0].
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

                                IconButton(
                                    onClick = {
                                        setDetailsShown(!isDetailsShown())
                                    },
                                    modifier = Modifier.size(42.dp)
                                ) {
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

                            AnimatedContent(
                                targetState = isDetailsShown(),
                                label = ""
                            ) { isExpanded ->

                                if (isExpanded) {

                                    // The height is bounded between 80 and 150 dp because this
                                    // scrolling list sits inside a Card within the outer Column.
                                    // Without the bound the list could not be measured there.
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .heightIn(
                                                min = 80.dp,
                                                max = 150.dp
                                            ),
                                    ) {

                                        // Items are keyed by the display text (second). Two
                                        // comparators with the same text would give duplicate
                                        // keys, and LazyColumn rejects those.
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
                                                // the first value of the pair.
                                                RadioButton(selected = isComparatorSelected, onClick = {
                                                    selectedValueState.value =
                                                        comparatorItem.comparator
                                                    setDetailsShown(false)
                                                    getFieldComparator.invoke(
                                                        comparatorItem.comparator.first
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


        // This is the same SELECTED or APPLIED test as above, so the value editor shows and hides
        // together with the comparator card.
        val showTextField =
            (filterFieldMeta.fieldActionState == FilterFieldActionState.SELECTED || filterFieldMeta.fieldActionState == FilterFieldActionState.APPLIED)


        AnimatedContent(targetState = (showTextField), label = "") { shouldShow ->
            if (shouldShow) {
                filterValueContent(
                    connection = connection,
                    filterFiledItem = filterFieldMeta,
                    searchAbleEnabled = allowedValuesFilterKey,
                    selectedValues = fetchFilterValue1,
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

        // The error appears only when errorText is non-empty and isSelected is true. isSelected is
        // a separate flag from fieldActionState.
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

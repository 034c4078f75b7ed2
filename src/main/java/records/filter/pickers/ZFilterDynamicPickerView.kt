/*
 * Draws the value picker for one record filter field. When the field is disabled it shows a grey
 * read-only row; when it is enabled it shows a search box and a toggle button above either a
 * scrolling list of candidate values or a chip summary of them. A saveable status decides which
 * body is drawn. A search or a toggle press changes that status, and so does a change in whether
 * the allowed values hold a selection. Taps are passed up through `getDynamicValues`. Its flag is
 * true for taps in the list and false for taps on a chip.
 */
package records.filter.pickers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.gray11
import com.zoho.iot.models.commonModel.User
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.SelectableAllowedValue

import records.FilterSelectionState
import records.FilterSelectionValueState
import records.SearchFieldValueComposable
import records.filter.FieldValueEnableState
import records.filter.value_chips.ZAllowedValuesChipsView
import records.filter.value_chips.ZPickerValuesChipsView

@Composable
fun ZFilterDynamicPickerView(
    doneSelectingValue: () -> Unit,
    moduleApiName: String,
    getDynamicValues: (Boolean, SelectableAllowedValue) -> Unit,
    searchOnCallback: (String, Boolean) -> Unit,
    fieldValue: ListFieldValueState,
    searchingValues: ListFieldValueState,
    selectionState: FilterSelectionValueState,
    isValueSearch: Boolean,
    fieldValueEnableState: FieldValueEnableState,
    comparator: Pair<String, String>,
    fieldValueExpanded: Boolean
) {

    // Recomputed only when a new `fieldValue` arrives. It is true only for an `AllowedValueList`
    // that has at least one value with `isSelected`. Pick lists and user lists always give false.
    val hasSelection = remember(fieldValue) {
        mutableStateOf(
            fieldValue is ListFieldValueState.AllowedValueList &&
                    fieldValue.allowedValues.any { it.isSelected }
        )
    }


    // Keyed on `hasSelection.value`, so each flip of it resets the status. If a value is selected
    // it becomes `Persist` (chip summary), otherwise `SelectionInProgress` (list). Between flips
    // the saveable state keeps whatever the toggle or search last set.
    val selectionStatus = rememberSaveable(hasSelection.value) {
        mutableStateOf(
            if (hasSelection.value) FilterSelectionState.Persist
            else FilterSelectionState.SelectionInProgress
        )
    }
    // Saved, but overwritten on every recomposition by the line below, so it always mirrors the
    // status: 0 while in progress, 180 otherwise.
    val rotation = rememberSaveable {
        mutableFloatStateOf(0f)
    }
    // Icon is flipped once selection is no longer in progress
    rotation.floatValue = if (selectionStatus.value == FilterSelectionState.SelectionInProgress) 0f else 180f

    // Only the ENABLE branch takes input. DISABLE shows just the comparator label.
    when (fieldValueEnableState) {
        /* DISABLE */
        FieldValueEnableState.DISABLE -> {
            // Fixed 45dp grey bar, left-padded, that shows `comparator.first` as plain text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(color = gray11)
                    .padding(start = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = comparator.first,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelMedium

                )
            }
        }
        /* ENABLE */
        FieldValueEnableState.ENABLE -> {
            // Remembered inside the ENABLE branch, so the list scroll position is kept across
            // recompositions. It is dropped if the field is disabled and then enabled again.
            val listState = rememberLazyListState()
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Wraps the caller's search callback so that every search also returns to
                    // `SelectionInProgress`. Results then appear in the list even if the chip
                    // summary was showing. It is re-created only when the callback or the status
                    // holder changes.
                    val onSearchCallback = remember(searchOnCallback, selectionStatus) {
                        { searchText: String, fetchMore: Boolean ->
                            searchOnCallback(searchText, fetchMore)
                            selectionStatus.value = FilterSelectionState.SelectionInProgress
                        }
                    }
                    // The search field takes weight 0.8 and the button 0.15 of the row width.
                    SearchFieldValueComposable(weight = Modifier.weight(0.8f),onSearchCallback)
                    // The toggle turns `SelectionInProgress` into `DoneSelection`. Any other
                    // status, `Persist` included, goes back to `SelectionInProgress`.
                    val onDoneCallback = remember(selectionStatus, doneSelectingValue) {
                        {
                            selectionStatus.value = when (selectionStatus.value) {
                                FilterSelectionState.SelectionInProgress -> FilterSelectionState.DoneSelection
                                else -> FilterSelectionState.SelectionInProgress
                            }
                            // Runs after the status change and in both directions, so the caller
                            // is told on closing and on reopening alike.
                            doneSelectingValue()
                        }
                    }

                    IconButton(
                        onClick = onDoneCallback,
                        modifier = Modifier.weight(0.15f)
                    ) {

                        val tintColor = MaterialTheme.colorScheme.onSurface
                        // Animates between 0 and 180 degrees each time the status leaves or enters
                        // `SelectionInProgress`, instead of snapping.
                        val rotation_ by animateFloatAsState(rotation.floatValue,
                            label = "")

                        // While selecting, the button shows a tick. Otherwise it shows the
                        // chevron, drawn turned by the same 180-degree rotation.
                        val iconId = when (selectionStatus.value) {
                            FilterSelectionState.SelectionInProgress -> painterResource(R.drawable.tick)
                            else -> painterResource(R.drawable.cheveron_down)
                        }
                        Icon(
                            painter = iconId,
                            tint = tintColor,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .graphicsLayer (
                                    rotationZ = rotation_
                                ),
                            contentDescription = ""
                        )
                    }


                }
                // The chip summary needs both a finished status and a `selectionState` other than
                // EMPTY or IDLE. For example, `DoneSelection` with an EMPTY `selectionState` still
                // falls through to the list.
                if (selectionStatus.value != FilterSelectionState.SelectionInProgress && selectionState != FilterSelectionValueState.EMPTY && selectionState != FilterSelectionValueState.IDLE) {
                    when (fieldValue) {
                        is ListFieldValueState.AllowedValueList -> {
                            // A chip tap reports the value with `false`. A list tap, further down,
                            // reports it with `true`.
                            ZAllowedValuesChipsView(fieldValue.allowedValues) {
                                getDynamicValues(false,it)
                            }
                        }

                        is ListFieldValueState.SimplePickList -> {
                            // Pick-list chips are shown, but tapping one does nothing.
                            ZPickerValuesChipsView(fieldValue.picks) {

                            }
                        }

                        is ListFieldValueState.UserListMeta -> {
                            // Users are summarised with the local chip row defined below.
                            UserFieldChipComposable(fieldValue.users)
                        }
                    }

                } else {
                    // The list grows with its content but is clamped between 50dp and 150dp, and
                    // it scrolls beyond that.
                    LazyColumn(
                        modifier = Modifier
                            .heightIn(min = 50.dp, max = 150.dp)
                            .fillMaxWidth(),
                        state = listState
                    ) {
                        // The first lazy item is a divider drawn above the values.
                        item {
                            HorizontalDivider(color = Color.Black, thickness = 0.dp)
                        }
                        when (fieldValue) {
                            is ListFieldValueState.AllowedValueList -> {
                                // During a value search, rows come from `searchingValues` rather
                                // than `fieldValue`. The cast requires `searchingValues` to be an
                                // `AllowedValueList` whenever `isValueSearch` is true here.
                                val shownValues = if (isValueSearch) {
                                    (searchingValues as ListFieldValueState.AllowedValueList).allowedValues
                                } else {
                                    fieldValue.allowedValues
                                }
                                // Rows are built by index over the chosen list. For example, three
                                // search hits give three `AllowedValueItem` rows after the
                                // divider.
                                items(
                                    shownValues.size,
                                    itemContent = { index ->
                                        AllowedValueItem(shownValues[index]) {
                                            getDynamicValues(true,it)
                                        }
                                    }
                                )
                            }

                            is ListFieldValueState.SimplePickList -> {
                                // Pick-list rows get no tap callback, so nothing is reported
                                // upward from them.
                                items(
                                    fieldValue.picks.size,
                                    itemContent = { index ->
                                        PickItem(fieldValue.picks[index])
                                    })
                            }

                            is ListFieldValueState.UserListMeta -> {
                                // User rows likewise only display each user, with no callback.
                                items(
                                    fieldValue.users.size,
                                    itemContent = { index ->
                                        UserItem(fieldValue.users[index])
                                    })
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Lays out one chip per user in a wrapping row, in list order. Each chip shows the user's name cut
 * to a single ellipsised line, with a trailing delete icon. The chip's click handler is empty and
 * the icon has no handler of its own, so tapping changes nothing. An empty list draws an empty
 * row.
 */
@Composable
private fun UserFieldChipComposable(selectedItems: List<User>) {

    // A `FlowRow` wraps chips onto new lines when the width runs out, instead of clipping them.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 0.dp, 0.dp, 0.dp),
        horizontalArrangement = Arrangement.Start
    ) {

        // Colour, border and shape are rebuilt for each user but are the same for every chip: a
        // 1dp outline border and 9dp rounded corners.
        selectedItems.forEach { user ->
            val color = MaterialTheme.colorScheme.outline
            val padding = 0.dp
            val border = BorderStroke(1.dp, color)
            val shape = RoundedCornerShape(9.dp)
            // Horizontal padding of 8dp on each side spaces the chips apart. Vertical padding is
            // zero, so wrapped lines sit close together.
            AssistChip(
                onClick = {},
                label = {
                    Text(
                        text = user.name,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.labelMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                modifier = Modifier
                    .padding(8.dp, padding, 8.dp, padding)
                    .align(Alignment.CenterVertically),
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_icon_delete),
                        modifier = Modifier.size(AssistChipDefaults.IconSize),
                        contentDescription = "Localized description",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                },
                shape = shape,
                border = border
            )
        }
    }
}

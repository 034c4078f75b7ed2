/*
 * Draws a card of location-history entries for one map record by switching on the record's
 * LocationHistoryUiState: a spinner while loading, a fixed-height list on success, and shared
 * empty or error text otherwise. On success, and only while the record is marked expanded, two
 * outlined buttons show the current period and grouping, and each opens a popup. The period popup
 * lists every timePeriods entry, and the group-by popup lists the keys of the selected period's
 * groupPeriod.period map. A tap passes the choice, with the record id and the parent asset's id,
 * to changePeriod or changeGroupBy unless it is "Custom Period". New data arrives through
 * recordsDataModel and selectedGroupTime, while popup visibility and the period radio live in
 * saveable local state.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.EmptyTextComposable
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.LocationHistoryUiState
import com.zoho.iot.screens.maps.MapEntityWrapper

/**
 * The card never changes recordsDataModel or selectedGroupTime itself, so a new period or grouping
 * appears only after the caller applies it and recomposes with new values. Neither callback is
 * ever called with a "Custom Period" choice.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LocationHistoryCard(
    recordsDataModel: MapEntityWrapper,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedGroupTime: GroupPeriodDropDownMenu,
    changePeriod: (GroupPeriodDropDownMenu, moduleId: String, recordId: String) -> Unit,
    changeGroupBy: (selectedGroupTime: String, timePeriod: String, moduleId: String, recordId: String) -> Unit
) {
    // animateContentSize animates height changes, such as the switch from the spinner to the list
    // or the controls fading in and out.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(10.dp)
            .animateContentSize()
    ) {
        // The two popup flags and the period title are Boolean or String, which rememberSaveable
        // stores as they are, so they survive recomposition and configuration changes.
        var showPeriodPopup by rememberSaveable {
            mutableStateOf(false)
        }
        var showGroupByPopup by rememberSaveable {
            mutableStateOf(false)
        }
        // This is seeded from selectedGroupTime.title only on first composition and has no key, so
        // a later selectedGroupTime from the caller does not reset it. After that it tracks the
        // last title tapped in the period popup, which the period button's label does not use.
        var toggleSelectedTime by rememberSaveable {
            mutableStateOf(selectedGroupTime.title)
        }
        // Keyed on selectedGroupTime, so the key set is read again whenever the caller passes a
        // period that is not equal to the previous one. The group-by popup iterates this set.
        val groupByEntries by remember(selectedGroupTime) {
            mutableStateOf(selectedGroupTime.groupPeriod.period.keys)
        }
        // The popups are drawn after this when, outside it, so a popup whose flag is set stays
        // visible whatever the state becomes.
        when (recordsDataModel.locationHistoryUiState) {
            is LocationHistoryUiState.Loading -> {
                // The spinner box is 180dp tall, the same as the success list, so the list area
                // keeps its height between loading and results.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .animateContentSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(40.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp,
                        trackColor = MaterialTheme.colorScheme.inversePrimary
                    )
                }
            }

            is LocationHistoryUiState.Success -> {
                // Despite the name, true means expanded: the controls and list fade in only then,
                // and with false the Success branch shows nothing.
                val collapsed = recordsDataModel.expanded
                AnimatedVisibility(visible = collapsed,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This button only ever opens the period popup. The popup closes
                            // through a pick or through onDismissRequest.
                            OutlinedButton(
                                onClick = { showPeriodPopup = true },
                                colors = ButtonDefaults.outlinedButtonColors()
                                    .copy(containerColor = MaterialTheme.colorScheme.surfaceContainer),
                                border = BorderStroke(
                                    1.dp,
                                    MaterialTheme.colorScheme.outline
                                )
                            ) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = selectedGroupTime.title,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = MaterialTheme.typography.displayMedium
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Icon(
                                        painter = painterResource(R.drawable.cheveron_down),
                                        contentDescription = "",
                                        modifier = Modifier.size(14.dp),
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            // Unlike the period button, this toggles the flag, so it flips back to
                            // false if the click runs while the popup is shown.
                            OutlinedButton(
                                onClick = { showGroupByPopup = !showGroupByPopup },
                                colors = ButtonDefaults.outlinedButtonColors()
                                    .copy(containerColor = MaterialTheme.colorScheme.surfaceContainer),
                                border = BorderStroke(
                                    1.dp,
                                    MaterialTheme.colorScheme.outline
                                )
                            ) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The label is the period map's value at selectedIndex, and it
                                    // falls back to "None" when the map has no entry for that key,
                                    // for example when the map is empty.
                                    Text(
                                        text = selectedGroupTime.groupPeriod.period[selectedGroupTime.groupPeriod.selectedIndex]
                                            ?: "None",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = MaterialTheme.typography.displayMedium
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Icon(
                                        painter = painterResource(R.drawable.cheveron_down),
                                        contentDescription = "",
                                        modifier = Modifier.size(14.dp),
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .animateContentSize()
                        ) {
                            // The cast matches the Success branch this list sits in, and data.data
                            // is the entry list. Each row's text is just the entry's toString(),
                            // so the entry type decides how a row reads.
                            val data = (recordsDataModel.locationHistoryUiState as LocationHistoryUiState.Success).data.data
                            itemsIndexed(data) { index, _ ->
                                ListItem(
                                    colors = ListItemDefaults.colors(headlineColor = MaterialTheme.colorScheme.onSurface),
                                    headlineContent = {
                                        Text(
                                            text = data[index].toString()
                                        )
                                    })
                            }
                        }
                    }
                }
            }

            is LocationHistoryUiState.Empty -> {
                EmptyTextComposable()
            }

            is LocationHistoryUiState.Error -> {
                // The error code and message are taken straight from the Error state. The retry
                // click does nothing here.
                ErrorTextComposable(
                    errorCode = (recordsDataModel.locationHistoryUiState as LocationHistoryUiState.Error).code,
                    errorMessage = (recordsDataModel.locationHistoryUiState as LocationHistoryUiState.Error).error,
                    onClick = {})
            }

            // Idle draws nothing in the card body, so only a popup whose flag is set can appear.
            LocationHistoryUiState.Idle -> {}
        }
        if (showPeriodPopup) {
            // The popup is anchored at the card Column's top-start with no offset. Because it is
            // focusable, a back press or a tap outside calls onDismissRequest, which clears the
            // flag.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(0, 0),
                onDismissRequest = { showPeriodPopup = false },
                properties = PopupProperties(focusable = true),
            ) {
                Column(
                    modifier = Modifier
                        .width(150.dp)
                        .clip(shape = RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(vertical = 8.dp)
                ) {
                    // There is one row per timePeriods entry, in list order. The whole row is
                    // clickable, and the radio has onClick set to null so that taps land on the
                    // row.
                    timePeriods.forEach { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // "Custom Period" is matched by title and never reaches
                                    // changePeriod. Any other item is passed on with
                                    // recordsDataModel.recordId and then the parent asset's id.
                                    if (item.title != "Custom Period") {
                                        changePeriod(
                                            item,
                                            recordsDataModel.recordId,
                                            recordsDataModel.mapEntityCustomData.parentAsset.id
                                        )
                                    }
                                    // The radio moves to the tapped period and the popup closes,
                                    // whether or not it is the current period.
                                    toggleSelectedTime = item.title
                                    showPeriodPopup = false

                                }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Selection is decided by comparing titles with toggleSelectedTime, so
                            // two periods that share a title would both show as selected.
                            RadioButton(
                                selected = toggleSelectedTime == item.title,
                                onClick = null,
                                colors = RadioButtonDefaults.colors(
                                    selectedColor = MaterialTheme.colorScheme.primary,
                                    unselectedColor = Color.Gray
                                )
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = item.displayName,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displayMedium
                            )
                        }
                    }

                }
            }
        }

        if (showGroupByPopup) {
            // This is the same kind of popup as the period menu, but shifted 200 to the right.
            // IntOffset counts pixels, not dp, so the on-screen distance shrinks as screen density
            // grows.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(200, 0),
                onDismissRequest = { showGroupByPopup = false },
                properties = PopupProperties(focusable = true),
            ) {
                Column(
                    modifier = Modifier
                        .width(150.dp)
                        .clip(shape = RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(vertical = 8.dp)
                ) {
                    // Each key of the selected period's map becomes one row. The key is what
                    // changeGroupBy receives and what selectedIndex is compared against, while the
                    // map's value is the text shown.
                    groupByEntries.forEach {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // A key equal to "Custom Period" is not passed on. Any other
                                    // key goes to changeGroupBy after the period's apiName and
                                    // before the two ids.
                                    if (it != "Custom Period") {
                                        changeGroupBy(
                                            selectedGroupTime.apiName,
                                            it,
                                            recordsDataModel.recordId,
                                            recordsDataModel.mapEntityCustomData.parentAsset.id
                                        )
                                    }
                                    // The group-by radios follow the period's selectedIndex, so
                                    // the period radio selection is left untouched here.
                                    showGroupByPopup = false
                                }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A radio is selected when its key equals groupPeriod.selectedIndex,
                            // so at most one key matches, and none does when selectedIndex is not
                            // in the map.
                            RadioButton(
                                selected = selectedGroupTime.groupPeriod.selectedIndex == it,
                                onClick = null,
                                colors = RadioButtonDefaults.colors(
                                    selectedColor = MaterialTheme.colorScheme.primary,
                                    unselectedColor = Color.Gray
                                )
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // The key was read from this same map's key set, so the lookup finds
                            // an entry. The !! throws only if the value stored under that key is
                            // itself null.
                            Text(
                                text = selectedGroupTime.groupPeriod.period[it]!!,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displayMedium
                            )
                        }
                    }

                }
            }
        }

    }
}

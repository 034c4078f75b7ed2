/*
 * Renders two time-period pickers that report each choice upward only as RecordDetailContract
 * events through onAction, and take the shown label and the highlighted entry from their String
 * parameters. IotDropDownComposable swaps between a pill button and an expanded card listing the
 * periods, while IotNestedDropDownComposable opens a Material3 DropdownMenu with entries grouped
 * under headings from a map. In both, tapping a range entry stores it in remembered state and
 * shows a BottomSheet; the sheet's callback string is then sent with that stored range in an
 * UpdateCustomRangePeriod event. Plain period entries send UpdateSelectedTimePeriod at once,
 * tagged with selectedTreeMenu.
 */
package com.zoho.iot.deviceList.views.compose_views.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.customdateui.BottomSheet
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.ui.theme.gray7
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.RangeDropDownMenu
import java.util.HashMap
import org.json.JSONObject

/**
 * Single-level picker: the collapsed button shows selectedTimePeriodTitle, and the expanded card
 * lists timePeriods with a radio icon marking the entry whose title equals that same parameter.
 */
@Composable
fun IotDropDownComposable(
    timePeriods: List<DropDownSelectorMenu>,
    onAction: (RecordDetailContract.Event) -> Unit,
    selectedTimePeriodTitle: String,
    selectedTreeMenu: String,
) {
    // Drives the AnimatedContent below: false shows the button, true shows the card, and every row
    // tap sets it back to false.
    val isExpanded = remember {
        mutableStateOf(false)
    }

    // Set to true only by tapping a range entry, and set back to false by the sheet callback once
    // it gets a non-empty string.
    val isBottomSheetVisible = remember {
        mutableStateOf(false)
    }

    // The loop below declares its own selectedTitle per entry, which hides this one there, so the
    // rows never read this state; only the sheet callback writes it.
    val selectedTitle = remember {
        mutableStateOf("")
    }


    // One source is shared by every row, and with indication set to null a tap on a row draws no
    // ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // Holds the range entry last tapped; while it is null the sheet callback sends no event.
    val selectedPeriodRange = remember {
        mutableStateOf<PeriodRangeDropDown?>(null)
    }

    // Animates the swap between button and card each time isExpanded flips.
    AnimatedContent(
        targetState = isExpanded.value,
        label = "",
        modifier = Modifier.background(color = Color.Transparent)
    ) { expanded ->
        if (!expanded) {
            // Tapping only expands the card; the label changes only when the caller passes a new
            // selectedTimePeriodTitle, since nothing here edits it.
            OutlinedButton(
                onClick = {
                    isExpanded.value = true
                },
                shape = RoundedCornerShape(60),
                colors = ButtonDefaults.outlinedButtonColors().copy(),
                border = BorderStroke(width = 1.dp, color = gray7)
            ) {
                Text(
                    modifier = Modifier,
                    text = selectedTimePeriodTitle,
                    style = TextStyle(
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_semibold)),
                        fontSize = 14.sp
                    )
                )
            }
        } else {
            // The card wraps its content in both directions, so its size follows the longest entry
            // and the number of entries.
            OutlinedCard(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.outlinedCardColors().copy(containerColor = Color.White),
                border = BorderStroke(width = 1.dp, color = gray7)
            ) {
                Column(
                    modifier = Modifier
                        .padding(0.dp)
                        .background(color = Color.White)
                ) {
                    // Inside one iteration selectedTitle holds the current entry's title, and the
                    // radio icon and label below compare against that.
                    timePeriods.forEach { time ->
                        val selectedTitle = remember(time.title) { mutableStateOf(time.title) }

                        // Plain period rows collapse the card first and then send
                        // UpdateSelectedTimePeriod with the entry and selectedTreeMenu.
                        if (time is PeriodDropDownMenu) {
                            Row(
                                modifier = Modifier
                                    .padding(vertical = 12.dp, horizontal = 8.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = {
                                            isExpanded.value = false
                                            onAction(
                                                RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                                    time,
                                                    selectedTreeMenu
                                                )
                                            )
                                        }
                                    )
                            ) {
                                // Chooses the radio drawable by title equality: with
                                // selectedTimePeriodTitle "Today" and entries "Today" and "Week",
                                // only the "Today" row gets selcted_radio.
                                Icon(
                                    contentDescription = "",
                                    painter = painterResource(
                                        if (selectedTimePeriodTitle != selectedTitle.value) {
                                            R.drawable.unselected_radio
                                        } else {
                                            R.drawable.selcted_radio
                                        }
                                    ),
                                    tint = Color.Unspecified
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // Plain period rows mark the selected entry with the semibold font
                                // and others with medium, at 16 sp.
                                Text(
                                    text = selectedTitle.value,
                                    style = TextStyle(
                                        fontFamily = if (selectedTimePeriodTitle == selectedTitle.value) FontFamily(
                                            Font(R.font.zoho_puvi_semibold)
                                        ) else FontFamily(
                                            Font(R.font.zoho_puvi_medium)
                                        ),
                                        fontSize = 16.sp
                                    )
                                )
                            }
                        } else {
                            // Rows for every entry that isn't a PeriodDropDownMenu; a range entry
                            // opens the sheet instead of sending an event right away.
                            Row(
                                modifier = Modifier.padding(vertical = 12.dp, horizontal = 8.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = {
                                            isExpanded.value = false

                                            if(time is PeriodRangeDropDown) {
                                                // Stored before the sheet is shown so the sheet
                                                // callback can report which range produced the
                                                // dates.
                                                selectedPeriodRange.value = time
                                                isBottomSheetVisible.value = true

                                            }else {
                                                onAction(
                                                    RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                                        time as PeriodDropDownMenu,
                                                        selectedTreeMenu
                                                    )
                                                )
                                            }
                                        }
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // Same radio rule as the plain rows, comparing
                                // selectedTimePeriodTitle with this entry's title.
                                Icon(
                                    contentDescription = "", painter = painterResource(
                                        if (selectedTimePeriodTitle != selectedTitle.value) {
                                            R.drawable.unselected_radio
                                        } else {
                                            R.drawable.selcted_radio
                                        }
                                    ),
                                    tint = Color.Unspecified
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // These rows keep one font and mark the selected entry by colour
                                // instead: the theme primary colour if selected, black otherwise,
                                // at 14 sp.
                                Text(
                                    text = selectedTitle.value,
                                    style = TextStyle(
                                        fontFamily = FontFamily(Font(R.font.zoho_puvi_semibold)),
                                        fontSize = 14.sp,
                                        color = if (selectedTimePeriodTitle == selectedTitle.value) md_theme_light_primary else Color.Black
                                    )
                                )
                                // Rotating the down chevron by -90 degrees turns it to point
                                // right, beside the range label.
                                Icon(
                                    modifier = Modifier
                                        .rotate(-90f),
                                    painter = painterResource(id = R.drawable.cheveron_down_black),
                                    contentDescription = ""
                                )
                            }
                        }
                    }
                }
            }

        }


    }//end of animated content

    // This sits outside AnimatedContent, so the sheet stays shown after a range entry is tapped
    // and the card collapses.
    if(isBottomSheetVisible.value) {
        // The trailing lambda gets the sheet's result as a String.
        BottomSheet {
            // An empty string does nothing here, so the flag, the stored range and the title all
            // stay as they were.
            if (it.isNotEmpty()) {
                // A non-empty string that isn't valid JSON makes the JSONObject constructor throw
                // a JSONException.
                val root =
                    JSONObject(it)
                // optJSONObject returns null when the key is missing or not an object, and the ?.
                // chain below then yields null.
                val customRange =
                    root.optJSONObject("custom_range")
                // The sheet is hidden before the dates are read, once a non-empty result has
                // arrived.
                isBottomSheetVisible.value = false
                // For {"custom_range":{"from":{"value":"A"},"to":{"value":"B"}}} this reads "A"
                // here and "B" for toDate.
                val fromDate =
                    customRange?.optJSONObject("from")
                        ?.optString("value")
                val toDate =
                    customRange?.optJSONObject("to")
                        ?.optString("value")

                // With the example above this stores "A - B ", trailing space included.
                selectedTitle.value = "$fromDate - $toDate "

                // The event carries the raw sheet string, not the extracted dates, together with
                // the stored range and selectedTreeMenu.
                selectedPeriodRange.value?.let {  periodRange ->
                    onAction(RecordDetailContract.Event.UpdateCustomRangePeriod( periodRange , selectedTreeMenu , it ))
                }
            }
        }
    }

}

/**
 * Grouped picker: a text button opens a DropdownMenu with one heading per map key and that key's
 * entries below it. The opt-in is needed for pointerInteropFilter.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun IotNestedDropDownComposable(
    selectedPeriod: String,
    selectedRange: String,
    nestedMenus: HashMap<String, List<DropDownSelectorMenu>>,
    onAction: (RecordDetailContract.Event) -> Unit,
    selectedTreeMenu: String,
    currentlySelectedFilter: DropDownSelectorMenu,
) {


    // True while the menu is open; dismissing it and tapping any item both set it back to false.
    val isDropdownExpanded = remember {
        mutableStateOf(false)
    }

    // Set to true only by tapping a PeriodRangeDropDown entry, and cleared first thing in the
    // sheet callback.
    val isBottomSheetVisible = remember {
        mutableStateOf(false)
    }

    // The range entry last tapped, read by the sheet callback; while it is null no event is sent.
    val selectedPeriodRange = remember {
        mutableStateOf<PeriodRangeDropDown?>(null)
    }

    Box() {
        // The button label is selectedPeriod, so it changes only when the caller passes a new
        // value.
        TextButton(onClick = {
            isDropdownExpanded.value = true
        }, modifier = Modifier.pointerInteropFilter {
            // Returning false leaves each pointer event unconsumed, so it still reaches the
            // button's own click handling.
            false
        }) {
            Text(
                text = selectedPeriod, style = TextStyle(
                    fontFamily = FontFamily(Font(R.font.zoho_puvi_semibold)), fontSize = 16.sp
                )
            )
        }

        // Dismissing by tapping outside or going back also sends ShowTimerPeriodDropDown(false),
        // in addition to closing the menu locally.
        DropdownMenu(
            modifier = Modifier.padding(8.dp),
            expanded = isDropdownExpanded.value,
            onDismissRequest = {
                isDropdownExpanded.value = false
                onAction(RecordDetailContract.Event.ShowTimerPeriodDropDown(false))
            }
        ) {
            // Groups appear in the map's iteration order, which java.util.HashMap does not tie to
            // the order in which keys were added.
            nestedMenus.forEach { (key, outer) ->
                Text(
                    text = key, style = TextStyle(
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_semibold)), fontSize = 16.sp
                    )
                )
                // Each entry's row and its click action are chosen by its runtime type.
                outer.forEach { menu ->
                    if (menu is RangeDropDownMenu) {
                        // Range-limit entries are highlighted by comparing their title with
                        // selectedPeriod, the button label, while the other entries below compare
                        // with selectedRange.
                        DropdownMenuItem(modifier = Modifier, text = {
                            Text(
                                text = menu.title,
                                style = TextStyle(
                                    fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                                    fontSize = 14.sp,
                                    color = if (selectedPeriod == menu.title) md_theme_light_primary else Color.Black
                                )
                            )
                        }, onClick = {
                            isDropdownExpanded.value = false
                            onAction(RecordDetailContract.Event.UpdateCurrentlySelectedFilter(menu))
                            onAction(RecordDetailContract.Event.UpdateHistoricMessageLimit(menu))

                        })
                    } else {
                        // Period and custom-range entries show displayName, while the highlight
                        // check uses title.
                        DropdownMenuItem(modifier = Modifier, text = {
                            if (menu is PeriodDropDownMenu) {
                                // Highlighted in the primary colour when selectedRange equals this
                                // entry's title, black otherwise.
                                Text(
                                    text = menu.displayName,
                                    style = TextStyle(
                                        color = if (selectedRange == menu.title) md_theme_light_primary else Color.Black,
                                        fontFamily = FontFamily(Font(R.font.zoho_puvi_semibold)),
                                        fontSize = 14.sp
                                    )
                                )
                            } else {
                                // Any other entry here is a range entry; the tapped one is stored
                                // on click.
                                menu as PeriodRangeDropDown
                                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                    // Same highlight rule as plain period entries, followed by a
                                    // chevron that marks this entry as opening a further step.
                                    Text(
                                        text = menu.displayName,
                                        style = TextStyle(
                                            color = if (selectedRange == menu.title) md_theme_light_primary else Color.Black,
                                            fontFamily = FontFamily(
                                                Font(R.font.zoho_puvi_semibold)
                                            ),
                                            fontSize = 14.sp
                                        )
                                    )
                                    // Rotated by -90 degrees so the down chevron points right.
                                    Icon(
                                        modifier = Modifier
                                            .rotate(-90f),
                                        painter = painterResource(id = R.drawable.cheveron_down_black),
                                        contentDescription = ""
                                    )
                                }
                            }
                        }, onClick = {
                            isDropdownExpanded.value = false
                             if (menu is PeriodDropDownMenu) {
                                // For a plain period, the filter update is sent before
                                // UpdateSelectedTimePeriod.
                                onAction(RecordDetailContract.Event.UpdateCurrentlySelectedFilter(menu))
                                onAction(
                                    RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                        menu,
                                        selectedTreeMenu
                                    )
                                )
                            }else if(menu is PeriodRangeDropDown) {
                                 // The tapped range is stored so the sheet callback reports it.
                                 selectedPeriodRange.value = menu
                                 // Showing the sheet closes nothing else, since the menu was
                                 // already collapsed at the start of this click handler.
                                 isBottomSheetVisible.value = true
                            }
                        })
                    }
                }
            }
        }

        // Drawn inside the Box but outside the DropdownMenu, so it stays visible after the menu
        // collapses.
        if(isBottomSheetVisible.value) {
            BottomSheet {
                // Unlike the single-level picker, the sheet is hidden before the result is
                // checked, so it closes even on an empty string.
                isBottomSheetVisible.value = false
                if (it.isNotEmpty()) {
                    // Only a non-empty result with a stored range sends an event, and the raw
                    // sheet string is passed along unchanged.
                    selectedPeriodRange.value?.let {  periodRange ->
                        onAction(RecordDetailContract.Event.UpdateCustomRangePeriod( periodRange , selectedTreeMenu , it ))
                    }
                }
            }
        }



    }
}

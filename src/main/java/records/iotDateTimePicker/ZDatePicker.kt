/*
 * Shows a Material 3 date picker in a dialog and reports the chosen date through callbacks, and
 * also defines a circular day cell for a custom calendar grid. ZDatePicker seeds its picker state
 * from a millisecond value and builds a headline from the current selection. On confirm it passes
 * the selected millis to getSelectedData and then calls closeSelection; cancel goes straight to
 * cancelSelection. Day draws one cell whose colour and clickability depend on whether it is
 * selected and whether it belongs to the shown month.
 */
package records.iotDateTimePicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.calendar.CalendarDay
import com.zoho.iot.calendar.core.DayPosition
import com.zoho.iot.deviceList.views.ui.theme.gray6
import com.zoho.iot.utils.IOTUtils

import records.enums.TimePickerSelectionState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZDatePicker(
    closeSelection: () -> Unit,
    getSelectedData: (Long) -> Unit,
    timePickerSelectionState: TimePickerSelectionState,
    cancelSelection: () -> Unit,
    selectedDateInMill: Long
) {

    // A value of 0 means no preselected date, so the picker opens with nothing selected and the
    // headline reads "Select Date".
    val datePickerState = if (selectedDateInMill == 0L) {
        rememberDatePickerState(
        )
    } else {
        rememberDatePickerState(
            initialSelectedDateMillis = selectedDateInMill
        )
    }

    // Holds the last formatted headline; it is written during composition of the headline slot,
    // not in a callback.
    val dateText = remember { mutableStateOf("") }
    val colors = DatePickerDefaults.colors().copy(containerColor = Color.White)

    DatePickerDialog(
        // Outside taps and back presses are ignored; only the buttons close the dialog
        onDismissRequest = {
        },
        confirmButton = {
            TextButton(onClick = remember(getSelectedData, datePickerState, closeSelection) {
                {
                    // With no day picked, nothing is reported, but closeSelection below still
                    // runs.
                    datePickerState.selectedDateMillis?.let {
                        getSelectedData.invoke(it)
                    }

                    closeSelection.invoke()
                }
            }) {
                ZDatePickerConfirmText()
            }
        },
        dismissButton = {
            TextButton(onClick = cancelSelection) {
                ZDatePickerCancelText()
            }
        }, colors = colors
    ) {
        // The picker takes its own colour set, separate from the dialog's, so both need the white
        // container to match.
        val datePickerColors = DatePickerDefaults.colors()
        DatePicker(
            state = datePickerState,
            colors = datePickerColors.copy(
                containerColor = Color.White,
                titleContentColor = Color.Black,
                navigationContentColor = Color.Black,
                dayContentColor = Color.Black,
                disabledDayContentColor = gray6,
                todayContentColor = Color.Black,
                todayDateBorderColor = Color.Transparent
            ),
            title = {
                ZDatePickerTitleText()
            },
            headline = {
                datePickerState.selectedDateMillis?.let {
                    // Recomputed on every recomposition of the headline, so it follows each new
                    // selection; the pattern is passed to IOTUtils unchanged.
                    dateText.value = IOTUtils.convertMillisToDate(it, "EE, dd MM yy")
                }
                Text(
                    text = if (datePickerState.selectedDateMillis == null) {
                        "Select Date"
                    } else {
                        dateText.value
                    }, modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 12.dp)
                )
            }
        )
    }
}

/**
 * Renders one square, circle-clipped calendar cell; only days of the current month react to taps,
 * and the tapped day is handed back to onClick.
 */
@Composable
private fun Day(
    day: CalendarDay, isSelected: Boolean, onClick: (CalendarDay) -> Unit
) {
    Box(modifier = Modifier
        .aspectRatio(1f)
        .testTag("MonthDay")
        .padding(6.dp)
        .clip(CircleShape)
        .background(
            color = when (isSelected) {
                // A selected cell gets a red fill, which is why its text switches to white below.
                true -> Color.Red
                else -> Color.Transparent
            }
        )
        .clickable(
            enabled = day.position == DayPosition.MonthDate, onClick = {
                onClick(day)
            }), contentAlignment = Alignment.Center) {
        Text(
            text = day.date.dayOfMonth.toString(), color = when (day.position) {
                DayPosition.MonthDate -> when (isSelected) {
                    true -> Color.White
                    else -> Color.Unspecified
                }
                // Days spilling in from the neighbouring months are greyed out, whether or not
                // they are selected.
                DayPosition.InDate, DayPosition.OutDate -> Color.DarkGray
            }, fontSize = 14.sp, style = TextStyle(
                fontFamily = FontFamily(Font(R.font.roboto_regular)), fontSize = 14.sp
            )
        )
    }
}

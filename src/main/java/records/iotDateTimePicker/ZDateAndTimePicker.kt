/*
 * Shows a Material 3 date picker dialog, starts it on a date read from a string, and reports the
 * chosen date as epoch millis. The one composable builds a remembered DatePickerState from
 * fieldValue, or from the current time when that value is empty. OK reads the state's selected
 * millis, passes them to getSelectedData and then calls closeSelection. Cancel calls
 * cancelSelection. The headline reads the same state on each recomposition to show the current
 * choice.
 */
package records.iotDateTimePicker

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.gray6
import com.zoho.iot.utils.IOTUtils

import records.enums.TimePickerSelectionState

/**
 * The dialog keeps no visibility flag of its own, so it stays on screen as long as the caller
 * keeps composing it, and the callbacks are the caller's signal to stop.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZDateAndTimePicker(
    closeSelection: () -> Unit,
    getSelectedData: (Long) -> Unit,
    timePickerSelectionState: TimePickerSelectionState,
    cancelSelection: () -> Unit,
    fieldValue: String
) {
    // The first "-"-separated part of fieldValue holds the initial date in millis
    val years = fieldValue.split("-")
    // An empty fieldValue splits to a single empty part, so the current time is used;
    // "1700000000000-x" starts on 1700000000000. A non-numeric first part makes toLong throw. The
    // state is remembered, so later changes to fieldValue do not move the selection.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = if (years.isNotEmpty() && years[0].isNotEmpty()) years[0].toLong() else System.currentTimeMillis()
    )
    // Written while the headline composes and read back at once to form its text.
    val selectedDateText = remember { mutableStateOf("") }
    // Colours for the dialog container only; the DatePicker inside gets its own set below.
    val colors = DatePickerDefaults.colors().copy(containerColor = Color.White)

    // onDismissRequest does nothing, so only the OK and Cancel buttons close or answer the dialog.
    DatePickerDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(content = {
                dateAndTimePickText("OK", Color.Black)
            }, onClick = {
                val selData = datePickerState.selectedDateMillis!!
                getSelectedData(selData)
                closeSelection()
            })
        },
        dismissButton = {
            TextButton(content = {
                dateAndTimePickText("Cancel", Color.Black)
            }, onClick = cancelSelection)
        },
        colors = colors,
        content = {
            val dateColor = DatePickerDefaults.colors().copy(
                containerColor = Color.White,
                titleContentColor = Color.Black,
                navigationContentColor = Color.Black,
                // Apply same color to day content, if it's enabled
                dayContentColor = Color.Black,
                disabledDayContentColor = gray6,
                // Controls color for today date
                todayContentColor = Color.Black,
                // Controls border color for today date
                todayDateBorderColor = Color.Transparent
            )
            DatePicker(
                state = datePickerState, colors = dateColor,
                title = {
                    dateAndTimePickText(
                        text = "Select Date",
                        textColor = Color.Black,
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp)
                    )
                },
                headline = {
                    val headerTitle = if (datePickerState.selectedDateMillis != null) {
                        // This only runs when a date is selected; with nothing selected the
                        // headline shows "Select Date" instead.
                        selectedDateText.value = IOTUtils.convertMillisToDate(datePickerState.selectedDateMillis!!, "EE, dd MM yy")
                        selectedDateText.value
                    } else {
                        "Select Date"
                    }
                    Text(
                        text = headerTitle,
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 12.dp),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_medium))
                        )
                    )
                }
            )
        })
}

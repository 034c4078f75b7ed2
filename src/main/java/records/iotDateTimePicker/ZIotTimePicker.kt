/*
 * Shows a time picker dialog that starts at the given hour and minute. On confirm, it turns the
 * picked time into epoch milliseconds on the current date, passes the millis, hour and minute to
 * getSelectedHourAndMin, and then closes. Cancel only calls closeSelection.
 */
package records.iotDateTimePicker

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import java.util.Calendar
import records.TimePickerDialog
import records.enums.TimePickerSelectionState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZTimePicker(
    closeSelection: () -> Unit,
    getSelectedHourAndMin: (Long, Int, Int) -> Unit,
    timePickerSelectionState: TimePickerSelectionState,
    fieldValue: String,
    hour: Int,
    min: Int
) {

    // The state is remembered, so hour and min only seed the first composition and later values do
    // not reset the picker.
    val timePickerState = rememberTimePickerState(
        initialHour = hour,
        initialMinute = min,
    )


    // Confirm reports the selection before calling closeSelection, while cancel skips the
    // callback.
    TimePickerDialog(onCancel = {
        closeSelection()
    }, onConfirm = {
        val timeSelection  = Calendar.getInstance().apply{
            set(Calendar.HOUR_OF_DAY, timePickerState.hour)
            set(Calendar.MINUTE, timePickerState.minute)
            // Calendar starts at now and only hour and minute change, so picking 14:30 gives today
            // at 14:30 with the current seconds and millis kept.
            isLenient = false
        }
        getSelectedHourAndMin(timeSelection.timeInMillis,  timePickerState.hour,  timePickerState.minute)
        closeSelection()

    }) {
        TimePicker(
            state = timePickerState, colors = TimePickerDefaults.colors(
                clockDialColor = MaterialTheme.colorScheme.surface,
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                periodSelectorBorderColor = MaterialTheme.colorScheme.outline,
                clockDialSelectedContentColor = MaterialTheme.colorScheme.onSurface,
                timeSelectorSelectedContentColor = MaterialTheme.colorScheme.onSurface,
                timeSelectorSelectedContainerColor = MaterialTheme.colorScheme.primary,
                timeSelectorUnselectedContentColor = MaterialTheme.colorScheme.onPrimary,
            )
        )
    }


}

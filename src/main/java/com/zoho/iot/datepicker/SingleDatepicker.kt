/*
 * Shows a date-and-time picker, either as plain content or inside a modal bottom sheet, and
 * reports the chosen moment together with a formatted label. SingleDateTimeBottomSheet wraps
 * SingleDateTimeContent in a fully expanded sheet and passes its callbacks straight through.
 * SingleDateTimeContent seeds a LocalDateTime from an optional string via parseDateTimeOrNull, or
 * uses the current time if that fails. It keeps the day in a Material date-picker state and the
 * time in its own state, and opens TimePickerDialog to change the time. On Set it joins the picked
 * day with the held time and formats the result with patterns read from Prefs before calling
 * onSet.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pixplicity.easyprefs.library.Prefs
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
 fun SingleDateTimeContent(
    initialDateTime: String?,
    onSet: (LocalDateTime,String) -> Unit,
    onCancel: () -> Unit
) {
    // Recomputed only when initialDateTime changes; a null, blank or unparseable string gives null
    // here.
    val seed = remember(initialDateTime) { parseDateTimeOrNull(initialDateTime) }
    // Has no key, so it is created once and later changes to initialDateTime do not reset it. Only
    // its time part reaches onSet; the day comes from the date picker.
    val dateTime = remember { mutableStateOf(seed ?: LocalDateTime.now())}
    val showTimeDialog = remember { mutableStateOf(false) }

    // The picker works in UTC epoch millis, so the day is placed at UTC midnight to keep it from
    // shifting a day in other zones. The initial value is only read when the state is first
    // created.
    val dateState = rememberDatePickerState(initialSelectedDateMillis = dateTime.value.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
    // The picker reports the chosen day as epoch millis at UTC midnight, so it is converted back
    // to a date in UTC.
    val selectedDate = dateState.selectedDateMillis?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate() }


    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .navigationBarsPadding()
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)) {
            IconButton(onClick = onCancel) { Icon(Icons.Default.Close, null) }
            Text("Select Date & Time", style = MaterialTheme.typography.titleMedium.copy(
                color =MaterialTheme.colorScheme.onSurface
            ))
        }
        HorizontalDivider(color =MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.height(4.dp))

        // The title and headline are hidden because the header row above already labels the sheet.
        // The mode toggle lets the user switch between the calendar and typed entry.
        DatePicker(state = dateState, modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp), title = null, headline = null, showModeToggle = true)


        Column(Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)) {
            Text("Time", style = MaterialTheme.typography.labelLarge.copy(
                color = MaterialTheme.colorScheme.onSurface
            ))
            Spacer(Modifier.height(8.dp))
            // Shows the held time in 12-hour form, so 14:05 appears as 02:05 PM.
            OutlinedButton(onClick = { showTimeDialog.value = true }, modifier = Modifier
                .fillMaxWidth(), shape = RoundedCornerShape(8.dp)) {
                Text(text = dateTime.value.toTimeString(), color = MaterialTheme.colorScheme.onSurface)
            }

        }

        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color =  MaterialTheme.colorScheme.outlineVariant)

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton(onClick = onCancel, modifier = Modifier
                .weight(1f)
                .height(48.dp), shape = RoundedCornerShape(8.dp)) { Text("Cancel") }
            // The forced unwrap cannot fail here, because the button is disabled while no day is
            // selected. The pattern is the stored date pattern, a comma and space, then the stored
            // time pattern, with defaults "LLL dd, yyyy" and "hh:mm a". A chosen time of 14:05
            // therefore ends the label with "02:05 PM".
            Button(onClick = {
                val dateTimeNow = LocalDateTime.of(selectedDate!!, dateTime.value.toLocalTime())
                val dateTimeFormat = Prefs.getString("time_format", "hh:mm a")
                val formattedDate = dateTimeNow.format(DateTimeFormatter.ofPattern(Prefs.getString("date_pattern", "LLL dd, yyyy") + ", " + dateTimeFormat))
               onSet(dateTimeNow, formattedDate)
            }, enabled = selectedDate!=null, modifier = Modifier
                .weight(1f)
                .height(48.dp), shape = RoundedCornerShape(8.dp)) { Text("Set") }
        }
    }

    // The dialog exists only while the flag is set, and both its confirm and cancel paths clear
    // the flag.
    if (showTimeDialog.value) {
        // Only the time is replaced; the date part of dateTime is kept, and the date picker's
        // selection is not touched.
        TimePickerDialog(initial = dateTime.value.toLocalTime(), onCancel = { showTimeDialog.value = false }) { pickedTime ->
            dateTime.value = LocalDateTime.of(dateTime.value.toLocalDate(), pickedTime); showTimeDialog.value = false
        }
    }

}




@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleDateTimeBottomSheet(
    initialDateTime: String? = null,
    onSet: (LocalDateTime,String) -> Unit,
    onCancel: () -> Unit
) {
    // Skipping the partial state makes the sheet open at full height, which leaves room for the
    // calendar.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Dismissing by swipe or by tapping outside calls the same onCancel as the close and Cancel
    // buttons.
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        SingleDateTimeContent(
            initialDateTime = initialDateTime,
            onSet = onSet,
            onCancel = onCancel
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    initial: LocalTime,
    onCancel: () -> Unit,
    onConfirm: (LocalTime) -> Unit
) {
    // The clock face is 12-hour, but the state's hour is still 0 to 23. The initial values are
    // only read when the state is first created.
    val timeState = rememberTimePickerState(
        initialHour = initial.hour,
        initialMinute = initial.minute,
        is24Hour = false
    )
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = { TextButton({ onConfirm(LocalTime.of(timeState.hour, timeState.minute)) }) { Text("OK") } },
        dismissButton = { TextButton(onCancel) { Text("Cancel") } },
        text = {
            TimePicker(
                state = timeState,
                colors = TimePickerDefaults.colors(
                    containerColor                 = MaterialTheme.colorScheme.inverseSurface,
                    clockDialColor                 = MaterialTheme.colorScheme.onPrimary,
                    clockDialSelectedContentColor  = Color.White,
                    clockDialUnselectedContentColor= MaterialTheme.colorScheme.onSurface,
                    selectorColor                  = MaterialTheme.colorScheme.primary,             // knob
                    periodSelectorBorderColor      = MaterialTheme.colorScheme.outlineVariant,
                    periodSelectorSelectedContainerColor   = Color(0xFFD4DEFF),
                    periodSelectorUnselectedContainerColor = Color.Transparent,
                    periodSelectorSelectedContentColor     = MaterialTheme.colorScheme.primary,
                    periodSelectorUnselectedContentColor   = MaterialTheme.colorScheme.onSurface,
                    timeSelectorSelectedContainerColor = Color(0xFFD4DEFF),
                    timeSelectorUnselectedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    timeSelectorSelectedContentColor   = MaterialTheme.colorScheme.primary,
                    timeSelectorUnselectedContentColor   = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    )
}

/**
 * Reads the local date-time in the device's default zone to get epoch millis.
 */
fun LocalDateTime.toMillis(): Long =
    this.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/**
 * Reads the instant in the device's default zone, not in UTC.
 */
fun millisToLocalDate(millis: Long): LocalDate =
    Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()

/**
 * Uses the same 12-hour pattern as the default time format, for example 09:00 AM.
 */
fun LocalDateTime.toTimeString(): String =
    format(DateTimeFormatter.ofPattern("hh:mm a"))

// Tries ISO-8601 first, then a few common date-time patterns.
fun parseDateTimeOrNull(value: String?): LocalDateTime? {
    // Null, empty or whitespace-only input returns null before any parsing.
    if (value.isNullOrBlank()) return null
    val trimmed = value.trim()
    // On success the non-local return exits the function with the result. A parse failure is
    // swallowed and falls through to the patterns below, so only the ISO form with a T between
    // date and time is accepted here.
    runCatching { return LocalDateTime.parse(trimmed) }
    // All patterns use 24-hour HH and no seconds. They are tried in list order, so the first one
    // that parses decides how an ambiguous string is read.
    val pats = listOf("yyyy-MM-dd HH:mm","dd-MM-yyyy HH:mm","dd/MM/yyyy HH:mm","yyyy/MM/dd HH:mm")
        .map { DateTimeFormatter.ofPattern(it) }
    // The sequence is lazy, so parsing stops at the first pattern that succeeds; if none matches,
    // the result is null.
    return pats.asSequence().mapNotNull { runCatching { LocalDateTime.parse(trimmed, it) }.getOrNull() }.firstOrNull()
}

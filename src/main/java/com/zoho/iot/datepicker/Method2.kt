/*
 * Shows a full-height bottom sheet where the user picks a date range with the Material date
 * picker, adjusts start and end times in a dialog, and receives the result as a JSON string.
 * DateTimeRangeBottomSheet holds the chosen start and end as Compose state. The date picker
 * callback rewrites their dates while keeping their times, and TimeRangeDialog hands back new
 * times through onDone. The Set button passes both values to buildRangeJson, calls onSet with the
 * text and then onDismissRequest. The top-level lambdas supply the icons and labels for the header
 * and buttons.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowBack,
        contentDescription = null
    )

}

/**
 * The RowScope receiver lets a button's content block call this as selectDateRangeContent(this),
 * so the icon, a 10dp gap and the label share the button's row.
 */
val selectDateRangeContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.DateRange,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text("Select Date Range")
}

val selectStartEndTimeContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.AccessTime,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text("Select Start & End Time")
}

val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}

val setButtonText: @Composable RowScope.() -> Unit = {
    Text("Set")
}

val cancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@RequiresApi(Build.VERSION_CODES.O)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimeRangeBottomSheet(
    customrange: String,
    onSet: (String) -> Unit,
    onDismissRequest: () -> Unit,
    initialStart: LocalDateTime? = null,
    initialEnd: LocalDateTime? = null
) {
    // The cast requires the composition to be hosted in an AppCompatActivity, whose
    // supportFragmentManager is needed to show the MaterialDatePicker dialog; any other context
    // throws ClassCastException here.
    val activity = LocalContext.current as AppCompatActivity

    // Both ends start from the optional initial values and stay null until a date range is
    // confirmed, which keeps the time and Set buttons disabled.
    var startTime by remember { mutableStateOf(initialStart) }
    var endTime by remember { mutableStateOf(initialEnd) }

    val sheetState = rememberModalBottomSheetState()
    var showTimeDialog by remember { mutableStateOf(false) }

    // Always open the sheet fully expanded
    LaunchedEffect(Unit) {
        sheetState.expand()
    }

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.fillMaxHeight(),
        sheetState = sheetState
    ) {

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(16.dp)
        ) {

            /* ── HEADER ── */
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onDismissRequest) {
                    backIcon()
                }
                Text("Select Range", style = MaterialTheme.typography.titleLarge)
            }

            Spacer(modifier = Modifier.height(10.dp))

            /* ── DATE RANGE PICKER ── */
            OutlinedButton(
                onClick = {
                    val picker = MaterialDatePicker.Builder
                        .dateRangePicker()
                        .setTitleText("Select Date Range")
                        .build()

                    picker.addOnPositiveButtonClickListener { range ->
                        val startMillis = range.first
                        val endMillis = range.second
                        // The selection pair's elements are nullable, so a range is applied only
                        // when both ends are present; otherwise start and end keep their previous
                        // values.
                        if (startMillis != null && endMillis != null) {
                            // The picker reports each chosen day as UTC epoch milliseconds, so
                            // converting in UTC returns the calendar day the user tapped whatever
                            // the device zone is.
                            val startDate = Instant.ofEpochMilli(startMillis)
                                .atZone(ZoneId.of("UTC"))
                                .toLocalDate()
                            // Picking new dates keeps any time of day already chosen. On the first
                            // pick the current time is used, including its seconds and
                            // nanoseconds, and the time dialog leaves those in place because it
                            // only replaces hour and minute.
                            val oldStartTime = startTime?.toLocalTime() ?: LocalTime.now()
                            startTime = startDate.atTime(oldStartTime)

                            val endDate = Instant.ofEpochMilli(endMillis)
                                .atZone(ZoneId.of("UTC"))
                                .toLocalDate()
                            val oldEndTime = endTime?.toLocalTime() ?: LocalTime.now()
                            endTime = endDate.atTime(oldEndTime)
                        }

                    }

                    picker.show(activity.supportFragmentManager, "dateRangePicker")
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp)
            ) {
                selectDateRangeContent(this)
            }

            Spacer(modifier = Modifier.height(12.dp))

            /* ── TIME PICKER BUTTON ── */
            OutlinedButton(
                onClick = { showTimeDialog = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                enabled = startTime != null && endTime != null
            ) {
                selectStartEndTimeContent(this)
            }

            Spacer(modifier = Modifier.height(12.dp))

            /* ── SELECTED RANGE ── */
            startTime?.let { start ->
                endTime?.let { end ->
                    Text(
                        "Start: ${start.format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))}",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Both lines use a 12-hour pattern with an AM/PM marker and month names from
                    // the default locale, so 14:05 shows as 02:05 PM.
                    Text(
                        "End:   ${end.format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))}",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Taking all leftover height in the full-height column pushes the Set button to the
            // bottom of the sheet.
            Spacer(modifier = Modifier.weight(1f))

            /* ── SET BUTTON ── */
            Button(
                onClick = {
                    if (startTime != null && endTime != null) {
                        // The result is delivered before onDismissRequest, so the caller has the
                        // JSON before the sheet is asked to close.
                        onSet(
                            buildRangeJson(
                                startTime!!,
                                endTime!!
                            )
                        )
                        onDismissRequest()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = startTime != null && endTime != null,
                shape = RoundedCornerShape(10.dp)
            ) {
                setButtonText(this)
            }
        }
    }

    /* ── TIME PICKER DIALOG ── */
    if (showTimeDialog && startTime != null && endTime != null) {
        // Drawn outside the sheet and only while both ends are non-null, which is what makes the
        // non-null assertions below hold; onDone stores the new values and hides the dialog.
        TimeRangeDialog(
            start = startTime!!,
            end = endTime!!,
            onDone = { start, end ->
                startTime = start
                endTime = end
                showTimeDialog = false
            },
            onCancel = { showTimeDialog = false }
        )
    }
}

/* ── TIME DIALOG ── */
@RequiresApi(Build.VERSION_CODES.O)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeRangeDialog(
    start: LocalDateTime,
    end: LocalDateTime,
    onDone: (LocalDateTime, LocalDateTime) -> Unit,
    onCancel: () -> Unit
) {
    // Captured once on first composition, so later changes to start or end do not reseed the
    // pickers while the dialog stays shown.
    val startTime by remember { mutableStateOf(start.toLocalTime()) }
    val endTime by remember { mutableStateOf(end.toLocalTime()) }

    // With is24Hour false the picker shows a 12-hour clock with AM/PM, but hour is still read back
    // in the 0–23 range, so withHour below gets a valid value.
    val startPickerState = rememberTimePickerState(
        initialHour = startTime.hour,
        initialMinute = startTime.minute,
        is24Hour = false
    )
    val endPickerState = rememberTimePickerState(
        initialHour = endTime.hour,
        initialMinute = endTime.minute,
        is24Hour = false
    )

    // The empty onDismissRequest keeps the dialog open on outside taps or back presses, so only
    // Confirm or Cancel closes it. Confirm replaces only hour and minute on each end, so dates,
    // seconds and nanoseconds carry over unchanged.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                onClick = {
                    onDone(
                        start.withHour(startPickerState.hour).withMinute(startPickerState.minute),
                        end.withHour(endPickerState.hour).withMinute(endPickerState.minute)
                    )
                }
            ) {
                confirmButtonText(this)
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                cancelTextButtonContent(this)
            }
        },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Select Start Time")
                TimePicker(state = startPickerState)
                Spacer(modifier = Modifier.height(20.dp))
                Text("Select End Time")
                TimePicker(state = endPickerState)
            }
        }
    )
}

/* ── JSON BUILDER ── */
fun buildRangeJson(start: LocalDateTime, end: LocalDateTime): String {
    // Values are inserted with LocalDateTime.toString, giving ISO-8601 local date-times with no
    // zone. Seconds appear only when non-zero, so an end at 17:45 with zero seconds ends in
    // T17:45, while one taken from the current time also carries seconds and a fraction. Nothing
    // is escaped, which works because this text contains no quotes.
    return """{"key":"custom_range","custom_range":{"from":{"value":"$start"},"to":{"value":"$end"}}}"""
}

/*
 * Shows a bottom sheet where the user picks a start and end date plus a start and end time, and
 * returns the choice as a JSON string. CustomPeriodBottomSheet hosts the sheet and passes the
 * incoming range string to CustomPeriodContent, which keeps four remembered values: start date,
 * end date, from time and to time. On the first composition with a JSON range, these values are
 * seeded from custom_range.from.value and custom_range.to.value, and CalendarView and
 * TimePickerRange then write back into them. OK serializes the same values into the same JSON
 * shape, so a string produced here can be passed back in to reopen the sheet on that range.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.utils.Log
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject

/**
 * Wraps CustomPeriodContent in a modal sheet. onDismissRequest serves the sheet's own dismissal
 * and the content's back and Clear buttons, while onSet receives JSON only from OK.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomPeriodBottomSheet(
    customRange: String = "",
    onSet: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // confirmValueChange accepts only Expanded, so a swipe toward Hidden is refused.
    // skipPartiallyExpanded removes the half-open stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it == SheetValue.Expanded }
    )
    // Computed once on first composition because remember has no key, so a later change of
    // customRange does not flip this flag.
    val isCustomView = remember {
        mutableStateOf(customRange.isNotEmpty())
    }
    val shape = RoundedCornerShape(
        topStart = 20.dp,
        topEnd = 20.dp
    )
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = shape,
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = 0.6f),
        dragHandle = null,
    ) {
        // navigationBarsPadding and imePadding keep the content above the system navigation bar
        // and the keyboard.
        Box(
            contentAlignment = Alignment.TopStart,

            modifier = Modifier
                .background(color = MaterialTheme.colorScheme.surface)
                .navigationBarsPadding()
                .imePadding()
        ) {
            CustomPeriodContent(
                customRange,
                isCustomView.value,
                onSet,
                onDismissRequest
            )
        }
    }
}

/**
 * Holds the editable range and draws the header, summary, calendar, time pickers and buttons.
 * isCustomView only decides whether customRange is parsed once at the start.
 */
@Composable
fun CustomPeriodContent(
    customRange: String,
    isCustomView: Boolean,
    onSet: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Read again on every recomposition, but it seeds state only through the remember initializers
    // and the else branch below.
    val now = LocalDateTime.now()

    // One-shot flag that starts as isCustomView and is set false after the first parse, so later
    // recompositions do not overwrite the user's edits with customRange.
    val isCustomViewTime = remember { mutableStateOf(isCustomView) }
    // Defaults span a day: today at the current time to tomorrow one hour later. Opened at 23:30,
    // this gives 23:30 today to 00:30 tomorrow, because LocalTime.plusHours wraps past midnight.
    val initialStart = remember {
        mutableStateOf( now.toLocalDate())
    }
    val initialEnd = remember {
        mutableStateOf(now.toLocalDate().plusDays(1))
    }
    val from = remember {
        mutableStateOf( TimeNew.fromLocalTime(now.toLocalTime()))
    }
    val to = remember {
        mutableStateOf(TimeNew.fromLocalTime(now.toLocalTime().plusHours(1)))
    }
    // Logs the flag and the raw range string on every recomposition.
    Log.e("CustomPeriod","--CustomPeriod---${isCustomViewTime.value}----${customRange}")

    // Parses only while the flag is set and the string looks like a JSON object. Any other
    // non-empty string keeps the defaults.
    if(isCustomViewTime.value  && customRange.isNotEmpty() && customRange.startsWith("{")) {
        val customRangeJson = JSONObject(customRange)
        val customVal = customRangeJson.optJSONObject("custom_range")
        if(customVal != null) {
            val fromObject = customVal.optJSONObject("from")
            // The values are read as ISO local date-times, the form the OK button writes. Each one
            // is split into a date for the calendar and a time for the pickers.
            val fromDateTime = LocalDateTime.parse(fromObject?.optString("value"))
            val toObject = customVal.optJSONObject("to")
            val toDateTime = LocalDateTime.parse(toObject?.optString("value"))
            initialStart.value = fromDateTime.toLocalDate()
            initialEnd.value = toDateTime.toLocalDate()
            from.value = TimeNew.fromLocalTime(fromDateTime.toLocalTime())
            to.value = TimeNew.fromLocalTime(toDateTime.toLocalTime())
            isCustomViewTime.value = false
        } else {
            // A JSON object without custom_range resets to the same defaults as the initializers
            // and still clears the flag.
            initialStart.value = now.toLocalDate()
            initialEnd.value = now.toLocalDate().plusDays(1)
            from.value = TimeNew.fromLocalTime(now.toLocalTime())
            to.value = TimeNew.fromLocalTime(now.toLocalTime().plusHours(1))
            isCustomViewTime.value = false
        }
    }
    // Recomputed from the current state on every recomposition, and it decides whether OK is
    // enabled.
    val isValid = isStartBeforeEndNew(DateTimeNew(initialStart.value, from.value), DateTimeNew(initialEnd.value, to.value))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onDismissRequest) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_left),
                    modifier = Modifier.clipToBounds(),
                    contentDescription = "Close Dialog",
                    tint = Color.Black
                )
            }
            Text(
                text = "Custom Period",
                style = MaterialTheme.typography.titleLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The English locale fixes the weekday and month abbreviations whatever the device
            // language, and yy prints a two-digit year.
            val formatter = java.time.format.DateTimeFormatter.ofPattern("EEE, dd MMM yy", Locale.ENGLISH)
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "${initialStart.value.format(formatter)}  →  ${initialEnd.value.format(formatter)}",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,

                        )
                )
                Text(
                    text = "${from.value.format()}  →  ${to.value.format()}",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = Color.Gray,
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // A calendar selection replaces both dates together and leaves the times unchanged.
        CalendarView(
            initialStart.value,
            initialEnd.value,
        ) { start, end ->
            initialStart.value = start
            initialEnd.value = end
        }

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = "Choose time",
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The picker reports both times together, and both are stored.
        TimePickerRange(
            from.value,
            to.value
        ) { start, end ->
            from.value = start
            to.value = end
        }

        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Clear only dismisses the sheet and never calls onSet, so the caller's previous range
            // stays as it was.
            OutlinedButton(
                onClick = onDismissRequest,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text("Clear")
            }
            // remember keyed on onSet keeps one lambda until the callback changes. The lambda
            // reads the state holders at click time, so it sends the latest selection.
            Button(
                onClick = remember(onSet) {
                    {
                        // Writes seconds but no zone or fraction, which is the form
                        // LocalDateTime.parse reads back above.
                        val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                        // The JSON has key set to custom_range and a custom_range object holding
                        // from and to, each with one value string. For example, a from time of
                        // 14:20 with zero seconds gives a value ending in T14:20:00.
                        val dateObject = JSONObject(mapOf(
                            "key" to "custom_range",
                            "custom_range" to mapOf(
                                "from" to mapOf(
                                    "value" to LocalDateTime.of(initialStart.value, from.value.toLocalTime()).format(dateTimeFormatter)
                                ),
                                "to" to mapOf(

                                    "value" to LocalDateTime.of(initialEnd.value, to.value.toLocalTime()).format(dateTimeFormatter)
                                )
                            )
                        ))
                        onSet(dateObject.toString())
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = isValid,
                shape = RoundedCornerShape(8.dp)
            ) {
                Text("OK")
            }
        }
    }
}

/**
 * Returns true only when the end is strictly later than the start, after joining each date with
 * its time. Equal moments give false, so 10:00 to 10:00 on the same day fails. Today 23:30 to
 * tomorrow 00:30 passes.
 */
fun isStartBeforeEndNew(start: DateTimeNew, end: DateTimeNew): Boolean {
    val startDateTime = LocalDateTime.of(start.date, start.time.toLocalTime())
    val endDateTime = LocalDateTime.of(end.date, end.time.toLocalTime())
    return endDateTime.isAfter(startDateTime)
}

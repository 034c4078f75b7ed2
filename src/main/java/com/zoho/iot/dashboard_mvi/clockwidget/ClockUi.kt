/*
 * Renders dashboard clock and shift-timing cards with Jetpack Compose. SimpleTimeWidgetUi picks an
 * analog or digital clock for a segment widget. ShiftTimeWidgetUi reads the shift data state and,
 * on success, picks one of four displays from the type of the first measure entry. The two live
 * composables hold a string in remembered state and rewrite it once a second from a LaunchedEffect
 * loop keyed on the parsed times. ShiftNoDataError is the placeholder shared by the idle and error
 * states.
 */
package com.zoho.iot.dashboard_mvi.clockwidget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.WidgetCardLabelMediumText
import com.zoho.iot.dashboard_mvi.WidgetCommonHeader
import com.zoho.iot.dashboard_mvi.WidgetValueTextUi
import com.zoho.iot.dashboard_mvi.ZIotSegmentTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import com.zoho.iot.dashboard_mvi.ShiftDataValueState
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import java.time.Duration
import java.time.LocalTime
import kotlinx.coroutines.delay

/**
 * The widget key is passed as the time zone id to both clock variants, and showDate goes to both
 * unchanged.
 */
@Composable
fun SimpleTimeWidgetUi(aWidget: ZIotSegmentTimeWidget) {
    // The card ignores clicks, so this widget is display only.
    CommonCard(onClick = {}) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WidgetCommonHeader(aWidget.name)
            Spacer(modifier = Modifier.height(16.dp))
            if (aWidget.isAnalog) {
                AnalogClockWithDate(
                    timeZoneId = aWidget.key,
                    showDate = aWidget.showDate
                )
            } else {
                DigitalClock(aWidget.key, aWidget.showDate)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The label appears uppercased under the clock only when showTimeZone is set; the
            // trailing spacer sits inside the same branch, so it is added only with the label.
            if (aWidget.showTimeZone) {
                Text(
                    text = aWidget.label.uppercase(),
                    style = TextStyle(
                        color = md_theme_light_primary,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_medium))
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

@Composable
fun ShiftTimeWidgetUi(timeWidgetData: ZIotShiftTimeWidget) {
    val data = timeWidgetData.data
    CommonCard(onClick = {}) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WidgetCommonHeader(timeWidgetData.name)
            Spacer(modifier = Modifier.height(16.dp))
            // Idle and Error render the same placeholder, and Loading renders nothing below the
            // header, so the card height changes when loading finishes.
            when (data.value) {
                ShiftDataValueState.Idle -> {
                    ShiftNoDataError()
                }

                is ShiftDataValueState.Error -> {
                    ShiftNoDataError()
                }

                ShiftDataValueState.Loading -> {
                    // Nothing is shown while loading
                }

                is ShiftDataValueState.Success -> {


                    // Only measureData[0].type selects the display; a type matching none of the
                    // four strings leaves the card with just its header and spacer.
                    if (timeWidgetData.measureData[0].type == "current_shift"
                    ) {
                        val shiftName =
                            (data.value as ShiftDataValueState.Success).data.shiftName
                        // An empty shift name is shown as "--" rather than as blank text.
                        WidgetValueTextUi(modifier = Modifier, text = if(shiftName.isEmpty()) "--" else shiftName)
                        Spacer(modifier = Modifier.height(6.dp))
                        WidgetCardLabelMediumText(text = timeWidgetData.measureData[0].name)
                        Spacer(modifier = Modifier.height(12.dp))
                    } else if (timeWidgetData.measureData[0].type == "shift_elapsed_time") {
                        // commonHours[0] is taken as the shift start and commonHours[1] as its
                        // end; both must be text that LocalTime.parse accepts, or it throws
                        // DateTimeParseException.
                        val startTime =
                            (data.value as ShiftDataValueState.Success).data.shiftTiming.commonHours[0]
                        val endTime =
                            (data.value as ShiftDataValueState.Success).data.shiftTiming.commonHours[1]
                        LiveElapsedBetween(startTime, endTime)
                        WidgetCardLabelMediumText(text = timeWidgetData.measureData[0].name)
                        Spacer(modifier = Modifier.height(12.dp))
                    } else if (timeWidgetData.measureData[0].type == "shift_remaining_time") {
                        val endTime =
                            (data.value as ShiftDataValueState.Success).data.shiftTiming.commonHours[1]
                        // Only the end time is needed to count down.
                        LiveRemainingTime(endTime)
                        Spacer(modifier = Modifier.height(6.dp))
                        WidgetCardLabelMediumText(text = timeWidgetData.measureData[0].name)
                        Spacer(modifier = Modifier.height(12.dp))
                    } else if (timeWidgetData.measureData[0].type == "total_current_shift_time") {
                        val formattedTime =
                            (data.value as ShiftDataValueState.Success).data.shiftTiming
                        val startTime = Duration.between(
                            LocalTime.parse(formattedTime.commonHours[0]),
                            LocalTime.parse(formattedTime.commonHours[1])
                        ).toHours()
                        // Parse start and end times
                        val fromTime = LocalTime.parse(formattedTime.commonHours[0])
                        // The same two strings are parsed again here, independently of the live
                        // composables.
                        val toTime = LocalTime.parse(formattedTime.commonHours[1])

                        // Calculate duration in minutes; a shift ending after midnight wraps to the next day
                        val totalMinutes =
                            java.time.temporal.ChronoUnit.MINUTES.between(fromTime, toTime)
                                .let { if (it < 0) it + 24 * 60 else it }

                        // Extract total hours and remaining minutes
                        val hours = totalMinutes / 60
                        // Worked example: from 22:15 to 01:00 MINUTES.between gives -1275, adding
                        // 1440 gives 165, so hours is 2 and minutes is 45.
                        val minutes = totalMinutes % 60

                        // Build readable output: "2 Hrs 45 Min"
                        val formatted = buildString {
                            append("$hours Hrs")
                            // Whole hours print without a minutes part, e.g. "8 Hrs"; equal start
                            // and end times give 0 minutes and print "0 Hrs".
                            if (minutes > 0) {
                                append(" $minutes Min")
                            }
                        }
                        WidgetValueTextUi(modifier = Modifier, text = formatted)
                        Spacer(modifier = Modifier.height(6.dp))

                        WidgetCardLabelMediumText(text = timeWidgetData.measureData[0].name)
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows a ticking HH:MM:SS count since the shift start. The remember calls have no keys, so the
 * times are parsed only on first composition, and later start or end values are not seen by this
 * instance.
 */
@Composable
fun LiveElapsedBetween(start: String, end: String? = null) {
    val fromTime = remember { LocalTime.parse(start) }
    val toTime = remember { end?.let { LocalTime.parse(it) } }

    val elapsed = remember { mutableStateOf("00:00:00") }

    LaunchedEffect(fromTime, toTime) {
        while (true) {
            val now = LocalTime.now()
            // The first branch holds the count at the full shift length once the shift is over.
            // For 09:00 to 17:00 at 18:00 it shows 08:00:00. For an overnight 22:00 to 06:00 shift
            // at 07:00, now is before the start, and the negative 22:00-to-06:00 span plus 24
            // hours also gives 08:00:00.
            val diff = when {
                toTime != null && now.isAfter(toTime) &&
                    (toTime.isAfter(fromTime) || now.isBefore(fromTime)) ->
                    Duration.between(fromTime, toTime).let { if (it.isNegative) it.plusHours(24) else it }
                // Before the start time the shift is taken to have begun the previous day, so 24
                // hours are added to the span; e.g. start 22:00 and now 01:30 gives 03:30:00.
                now.isBefore(fromTime) -> Duration.between(
                    fromTime,
                    now
                ).plusHours(24) // crosses midnight
                else -> Duration.between(fromTime, now)
            }
            // Hours are not wrapped at 24, while minutes and seconds are reduced modulo 60 from
            // the total span.
            val hours = diff.toHours()
            val minutes = diff.toMinutes() % 60
            val seconds = diff.seconds % 60
            // String.format uses the default locale, so digits follow the device locale.
            elapsed.value = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            // The loop has no exit of its own; it ends when the effect leaves composition or its
            // keys change, which cancels the coroutine at this delay.
            delay(1000)
        }
    }

    Text(
        text = elapsed.value,
        style = MaterialTheme.typography.titleLarge.copy(
            color = MaterialTheme.colorScheme.onSurface
        )
    )
}

/**
 * Counts down to the shift end as HH:MM:SS. For example, end 17:00 at 16:30:15 shows 00:29:45. Any
 * time after the end on the same clock day shows 00:00:00.
 */
@Composable
fun LiveRemainingTime(endTimeStr: String) {
    val endTime = remember { LocalTime.parse(endTimeStr) }
    val remaining = remember { mutableStateOf("00:00:00") }

    LaunchedEffect(endTime) {
        while (true) {
            val now = LocalTime.now()
            // Only the time of day is compared, so a time after midnight is treated as before the
            // end time.
            val diff = if (now.isAfter(endTime)) {
                Duration.ZERO // shift ended
            } else {
                Duration.between(now, endTime)
            }
            val hours = diff.toHours()
            val minutes = diff.toMinutes() % 60
            val seconds = diff.seconds % 60
            // Formatting and the one-second tick match LiveElapsedBetween, so both counters update
            // on the same cadence.
            remaining.value = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            delay(1000)
        }
    }

    Text(
        text = remaining.value,
        style = MaterialTheme.typography.titleLarge.copy(
            color = MaterialTheme.colorScheme.onSurface
        )
    )
}

/**
 * Fixed 80dp band on the inverseSurface color, with a centred empty_card image over a "No Data
 * Available" caption.
 */
@Composable
fun ShiftNoDataError() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(
                color = MaterialTheme.colorScheme
                    .inverseSurface
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.empty_card),
                contentDescription = "empty Image",
                modifier = Modifier.size(40.dp),
            )
            // The caption's top padding separates it from the 40dp image in the centred column.
            Text(
                text = "No Data Available",
                modifier = Modifier.padding(top = 12.dp),
                style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}

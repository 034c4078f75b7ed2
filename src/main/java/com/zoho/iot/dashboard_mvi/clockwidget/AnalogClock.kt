/*
 * Draws an analog clock for one time zone and keeps it ticking. A Calendar held in Compose state
 * is replaced once a second by a coroutine keyed on the zone id. Each replacement recomposes the
 * clock: clockHandAngles turns the time into degrees, and the Canvas turns those degrees into
 * points on a 120dp dial. The optional date line formats that same Calendar, so the hands and the
 * date come from one reading.
 */
package com.zoho.iot.dashboard_mvi.clockwidget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

/**
 * Angles in degrees, clockwise from twelve o'clock, of the hour, minute and second hands for the
 * given time; the hour hand moves on with the minutes.
 */
internal fun clockHandAngles(hour: Int, minute: Int, second: Int): Triple<Float, Float, Float> =
    Triple((hour % 12) * 30f + minute * 0.5f, minute * 6f + second * 0.1f, second * 6f)

/**
 * Analog counterpart of [DigitalClock]: a dial with hour marks and three hands showing the time in
 * the time zone [timeZoneId], updated every second, with the date below when [showDate] is set.
 */
@Composable
fun AnalogClockWithDate(timeZoneId: String, showDate: Boolean) {
    // Starts from the current time, so the first frame is right before the effect's first tick.
    var now by remember { mutableStateOf(Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))) }
    // Keyed on the zone id: a new zone cancels this loop and starts one for the new zone, and
    // leaving composition cancels it at its delay.
    LaunchedEffect(timeZoneId) {
        while (true) {
            // A new Calendar each time, not a mutated one, so the state write is seen and the
            // clock recomposes.
            now = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))
            // Each pass waits one second after its read, so ticks come slightly more than a second
            // apart; every tick reads the real time again, so no error accumulates.
            delay(1000L)
        }
    }
    // At 15:30:15, hour 15 % 12 = 3 gives 3*30 + 30*0.5 = 105 degrees, the minute hand 30*6 +
    // 15*0.1 = 181.5 and the second hand 90.
    val (hourAngle, minuteAngle, secondAngle) =
        clockHandAngles(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND))
    val faceColor = MaterialTheme.colorScheme.onSurface

    Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Canvas(modifier = Modifier.size(120.dp)) {
            // Half the smaller side, 60dp on the 120dp canvas; every length below is measured
            // inward from it.
            val radius = size.minDimension / 2f
            drawCircle(color = faceColor, radius = radius - 2.dp.toPx(), style = Stroke(width = 2.dp.toPx()))
            for (mark in 0 until 12) {
                // Subtracting 90 degrees puts mark 0 at twelve o'clock; with y growing downward,
                // larger angles go clockwise.
                val angle = Math.toRadians(mark * 30.0 - 90.0)
                val outer = radius - 6.dp.toPx()
                // Marks at 12, 3, 6 and 9 (mark % 3 == 0) are 10dp long, the others 5dp, and all
                // end 6dp inside the edge.
                val inner = radius - if (mark % 3 == 0) 16.dp.toPx() else 11.dp.toPx()
                drawLine(
                    color = faceColor,
                    start = center + Offset((cos(angle) * inner).toFloat(), (sin(angle) * inner).toFloat()),
                    end = center + Offset((cos(angle) * outer).toFloat(), (sin(angle) * outer).toFloat()),
                    strokeWidth = 2.dp.toPx()
                )
            }
            fun hand(degrees: Float, length: Float, width: Float, color: Color) {
                val angle = Math.toRadians(degrees - 90.0)
                drawLine(
                    color = color,
                    start = center,
                    end = center + Offset((cos(angle) * length).toFloat(), (sin(angle) * length).toFloat()),
                    strokeWidth = width,
                    cap = StrokeCap.Round
                )
            }
            // Drawn in hour, minute, second order, so the thinner, longer hands lie on top; with a
            // 60dp radius they reach 30, 43.2 and 48dp.
            hand(hourAngle, radius * 0.5f, 4.dp.toPx(), faceColor)
            hand(minuteAngle, radius * 0.72f, 3.dp.toPx(), faceColor)
            hand(secondAngle, radius * 0.8f, 1.dp.toPx(), Color.Red)
            drawCircle(color = Color.Red, radius = 3.dp.toPx())
        }
        if (showDate) {
            Spacer(Modifier.height(12.dp))
            // Built on every recomposition, so a changed date pattern shows on the next tick; the
            // zone is set so the date matches the hands, not the device's zone.
            val dateFormat = SimpleDateFormat(Prefs.getString("date_pattern", "dd/MM/yyyy"), Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone(timeZoneId)
            }
            Text(
                text = dateFormat.format(now.time),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            )
        }
    }
}

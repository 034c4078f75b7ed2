/*
 * Draws a clock in Compose that shows the time as seven-segment digits in the time zone named by
 * key. A coroutine in DigitalClock formats the current instant once a second into the time and
 * amPm states. Each change recomposes the row, which turns each character into a Colon or a
 * SevenSegmentDigit. The 12-hour mode adds AM/PM labels, and showDate adds a date line.
 * SevenSegmentDigit looks up which segments to light and paints all seven segment shapes on a
 * Canvas, with unlit ones nearly transparent.
 */
package com.zoho.iot.dashboard_mvi.clockwidget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.utils.Log

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.delay

@Composable
fun DigitalClock(key: String, showDate: Boolean) {
    // Starts empty, so the first frame draws no digits until the loop has run once; remember keeps
    // the value across recompositions.
    var time by remember { mutableStateOf("") }
    // Only the 12-hour branch writes this, so in 24-hour mode it keeps its last value, but the
    // labels that read it are hidden then.
    var amPm by remember { mutableStateOf("") }
    // Update time every second
    LaunchedEffect(Unit) {
        while (true) {
            val calendar = Calendar.getInstance()
            // The format is read on every tick, so a changed preference shows up within about a
            // second.
            val timeFormat = Prefs.getString("time_format", "hh:mm:ss")

            // Only the exact value "HH:mm" picks 24-hour output, and that output still has
            // seconds; any other value, including the default, gives 12-hour. At 14:05:09 this
            // yields "14:05:09", while the other branch yields "02:05:09" and "PM".
            if (timeFormat == "HH:mm") {
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
                    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an
                    // unknown key shows GMT time.
                    timeZone = TimeZone.getTimeZone(key)
                }
                time = sdf.format(calendar.time)
                delay(1000L)
            } else {
                val sdf = SimpleDateFormat("hh:mm:ss", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone(key)
                }
                // Pattern "a" gives the locale's AM/PM marker text, which the labels below compare
                // against "am", "AM", "pm" and "PM".
                val amPmSdf = SimpleDateFormat("a", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone(key)
                }
                time = sdf.format(calendar.time)
                amPm = amPmSdf.format(calendar.time)
                // Each pass takes one second plus the formatting work, so the ticks are not
                // aligned to exact second boundaries.
                delay(1000L)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {

            // "02:05:09" produces eight elements, and a Spacer follows every one, including the
            // last.
            time.forEach { char ->
                if (char == ':') {
                    Colon()
                } else {
                    SevenSegmentDigit(char)
                }
                Spacer(Modifier.width(4.dp))
            }

            // This is read again at composition time, which the per-second time change triggers,
            // so the labels follow the preference.
            if (Prefs.getString(
                    "time_format", "hh:mm:ss"
                ) != "HH:mm"
            ) {
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Log.e("testTime", amPm)
                    // Both labels are always laid out so the row width stays fixed. The active one
                    // is full red, and the other is drawn at alpha 0.03 as a faint placeholder. If
                    // the marker matches neither spelling, both show dim.
                    Text(
                        text = if (amPm == "am" || amPm == "AM") amPm.uppercase() else "AM",
                        modifier = Modifier.padding(start = 8.dp),
                        style = TextStyle(
                            color = if (amPm == "am" || amPm == "AM") Color.Red else Color.Red.copy(alpha = .03f),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        )
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = if (amPm == "pm" || amPm == "PM") amPm.uppercase() else "PM",
                        modifier = Modifier.padding(start = 8.dp),
                        style = TextStyle(
                            color = if (amPm == "pm" || amPm == "PM") Color.Red else Color.Red.copy(alpha = .03f),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        )
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        if (showDate) {
            Log.e("simpleFormateData", "--simple--${Prefs.getString("date_pattern", "")}")
            // The date is formatted with Date() only when this composable recomposes. The
            // per-second change to time normally drives that, so the date follows along, in the
            // time zone given by key.
            val dateFormater =
                SimpleDateFormat(
                    Prefs.getString("date_pattern", "dd/MM/yyyy"), Locale.getDefault()
                ).apply {
                    // The same zone as the time is applied, so the date rolls over at midnight in
                    // that zone, not the device's.
                    timeZone = TimeZone.getTimeZone(key)
                }.format(Date())
            Text(
                text = dateFormater,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            )
        }
    }
}

@Composable
fun SevenSegmentDigit(digit: Char) {
    // Each list holds seven flags in the index order of segmentShapes: a top, b upper right, c
    // lower right, d bottom, e lower left, f upper left, g middle. For example, '7' lights only a,
    // b and c.
    val segmentMap = mapOf(
        '0' to listOf(true, true, true, true, true, true, false),
        '1' to listOf(false, true, true, false, false, false, false),
        '2' to listOf(true, true, false, true, true, false, true),
        '3' to listOf(true, true, true, true, false, false, true),
        '4' to listOf(false, true, true, false, false, true, true),
        '5' to listOf(true, false, true, true, false, true, true),
        '6' to listOf(true, false, true, true, true, true, true),
        '7' to listOf(true, true, true, false, false, false, false),
        '8' to listOf(true, true, true, true, true, true, true),
        '9' to listOf(true, true, true, true, false, true, true)
    )

    val segmentMapTSegment = mapOf(
        '0' to listOf(true, true, true, false, true, true, true),
        '1' to listOf(false, false, true, false, false, true, false),
        '2' to listOf(true, false, true, true, true, false, true),
        '3' to listOf(true, false, true, true, false, true, true),
        '4' to listOf(false, true, true, true, false, true, false),
        '5' to listOf(true, true, false, true, false, true, true),
        '6' to listOf(true, true, false, true, true, true, true),
        '7' to listOf(true, false, true, false, false, true, false),
        '8' to listOf(true, true, true, true, true, true, true),
        '9' to listOf(true, true, true, true, false, true, true)
    )

    // Any character without an entry, such as a space, returns before the Canvas and takes no
    // space; only the caller's Spacer remains.
    val segments = segmentMap[digit] ?: return
    val color = MaterialTheme.colorScheme.onSurface
    val width = 17.87.dp
    val height = 33.dp
    val segmentThickness = 3.dp

    Canvas(modifier = Modifier.size(width, height)) {
        // At density 1 this gives t=3, w=14.87, halfH=16.5, midOffsetTop=15, midOffsetBottom=18
        // and hb=30 for the 17.87 by 33 box.
        val t = segmentThickness.toPx()
        val w = size.width - t
        val h = size.height
        val halfH = h / 2f
        val midOffsetTop = halfH - t / 2f
        val midOffsetBottom = halfH + t / 2f
        val hb = size.height - t

        // Define segment shapes
        val segmentShapes = listOf(
            // a
            Path().apply {
                // A trapezoid whose outer edge spans the full width while its inner edge is inset
                // by t on each side, so its slanted ends meet f and b.
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(w, t)
                lineTo(t, t)
                close()
            },
            // b
            Path().apply {
                // The outer edge runs from the top corner to half height, and the inner edge runs
                // from t down to the top of the middle bar.
                moveTo(size.width, 0f)
                lineTo(size.width, halfH)
                lineTo(w, midOffsetTop)
                lineTo(w, t)
                close()
            },
            // c
            Path().apply {
                // This mirrors b in the lower half, running from the bottom of the middle bar down
                // to hb.
                moveTo(size.width, halfH)
                lineTo(size.width, size.height)
                lineTo(w, hb)
                lineTo(w, midOffsetBottom)
                close()
            },
            // d
            Path().apply {
                // This mirrors a along the bottom edge, with the inner edge at hb.
                moveTo(0f, size.height)
                lineTo(size.width, size.height)
                lineTo(w, hb)
                lineTo(t, hb)
                close()
            },
            // e
            Path().apply {
                // The left-hand mirror of c.
                moveTo(0f, halfH)
                lineTo(t, midOffsetBottom)
                lineTo(t, hb)
                lineTo(0f, size.height)
                close()
            },
            // f
            Path().apply {
                // The left-hand mirror of b.
                moveTo(0f, 0f)
                lineTo(t, t)
                lineTo(t, halfH - t / 2)
                lineTo(0f, halfH)
                close()
            },
            // g
            Path().apply {
                // A rectangle t high, centred on halfH, spanning between the inner edges of the
                // side segments.
                moveTo(t, halfH - t / 2)
                lineTo(w, halfH - t / 2)
                lineTo(w, halfH + t / 2)
                lineTo(t, halfH + t / 2)
                close()
            }
        )

        // The flag at index i chooses the colour of shape i. Unlit segments are still painted at
        // alpha 0.03, so every digit shows a faint "8" outline.
        segments.forEachIndexed { i, isOn ->
            val segColor = if (isOn) color else color.copy(alpha = 0.03f)
            drawPath(segmentShapes[i], segColor)
        }

    }
}

@Composable
fun Colon() {
    // The column is 20dp tall, shorter than the 33dp digits. The row's vertical centring places
    // the two evenly spaced 3dp dots around the digits' middle.
    Column(
        modifier = Modifier
            .height(20.dp)
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(3.dp)
                .background(MaterialTheme.colorScheme.onSurface)
        )
        Box(
            modifier = Modifier
                .size(3.dp)
                .background(MaterialTheme.colorScheme.onSurface)
        )
    }
}

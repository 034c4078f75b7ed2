/*
 * Lays the wheels out in one row of equal-weight cells, each bound to a remembered index state. On
 * any wheel change, onChange maps every index back through its value list and sends the full time,
 * not only the part that moved. The states are remembered without keys, so they take the incoming
 * time only on first composition.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

/**
 * The time wheels of the date-time sheet: hour (1..12, or 0..23 in 24-hour mode), minute, second
 * and, in 12-hour mode, AM/PM. Every change reports the whole time; amPm is null in 24-hour mode.
 */
@Composable
internal fun WheelTimePicker(
    hour: Int,
    minute: Int,
    second: Int,
    is24Hour: Boolean,
    amPmSelection: String,
    onTimeChange: (Int, Int, Int, String?) -> Unit
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    val textStyle = zcTheme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle()
    // Wheel position i stands for hours[i]: in 12-hour mode index 0 is 1 and index 11 is 12, while
    // in 24-hour mode the index equals the hour.
    val hours = if (is24Hour) (0..23).toList() else (1..12).toList()
    val sixty = (0..59).toList()
    val amPmValues = listOf("AM", "PM")
    // An hour missing from the list, such as 0 in 12-hour mode, gives indexOf -1, which is raised
    // to index 0 and so shows 1.
    val hourIndex = remember { mutableStateOf(hours.indexOf(hour).coerceAtLeast(0)) }
    // Minutes and seconds need no lookup because sixty[i] equals i.
    val minuteIndex = remember { mutableStateOf(minute) }
    val secondIndex = remember { mutableStateOf(second) }
    // Any text other than PM starts the wheel on AM.
    val amPmIndex = remember { mutableStateOf(if (amPmSelection == "PM") 1 else 0) }
    // Reads each state's value at the time of the call, not at composition.
    val onChange = {
        onTimeChange(hours[hourIndex.value], sixty[minuteIndex.value], sixty[secondIndex.value], if (is24Hour) null else amPmValues[amPmIndex.value])
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            WheelerPicker(state = hourIndex, values = hours, textStyle = textStyle, onStateChanged = { onChange() }, visibleItemsCount = 5)
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            WheelerPicker(state = minuteIndex, values = sixty, textStyle = textStyle, onStateChanged = { onChange() }, visibleItemsCount = 5)
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            WheelerPicker(state = secondIndex, values = sixty, textStyle = textStyle, onStateChanged = { onChange() }, visibleItemsCount = 5)
        }
        if (!is24Hour) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                AmpmPicker(state = amPmIndex, values = amPmValues, onStateChanged = { onChange() }, visibleItemsCount = 5)
            }
        }
    }
}

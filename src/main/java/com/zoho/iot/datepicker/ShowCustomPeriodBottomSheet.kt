package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONObject

// The callers name the parameters differently; the overloads below take each naming, with first
// parameter types that tell them apart.

/**
 * The custom period sheet: a date range picker that reports the chosen range as the period JSON
 * {"key":"custom_range","custom_range":{"from":{"value":millis},"to":{"value":millis}}} (from the
 * start of the first day to the end of the last day, device zone) together with its label
 * "dd MMM yyyy - dd MMM yyyy". Saving without a complete range reports an empty JSON and label;
 * cancel or dismiss calls onCancel. customJson (a JSON of the same form) preselects its range.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowCustomPeriodBottomSheet(
    customJson: String,
    onSave: (json: String, displayValue: String) -> Unit,
    onCancel: () -> Unit,
) {
    val initial = customRangeOf(customJson)
    val pickerState = rememberDateRangePickerState(
        initialSelectedStartDateMillis = initial?.first?.let { pickerMillisOf(it) },
        initialSelectedEndDateMillis = initial?.second?.let { pickerMillisOf(it) },
    )
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            DateRangePicker(
                state = pickerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(480.dp),
                showModeToggle = false
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(onClick = onCancel) { Text("Cancel") }
                TextButton(onClick = {
                    val start = pickerState.selectedStartDateMillis
                    val end = pickerState.selectedEndDateMillis
                    if (start == null || end == null) {
                        onSave("", "")
                    } else {
                        val from = localDateOfPicker(start)
                        val to = localDateOfPicker(end)
                        onSave(customRangeJson(from, to), customRangeLabel(from, to))
                    }
                }) { Text("Save") }
            }
        }
    }
}

/** The sheet as the sankey details call it. */
@Composable
@JvmName("ShowCustomPeriodBottomSheetSankey")
fun ShowCustomPeriodBottomSheet(
    customPeriodJson: CharSequence,
    onSaveClickEvent: (json: String, displayValue: String) -> Unit,
    onCancelClickEvent: () -> Unit,
) = ShowCustomPeriodBottomSheet(customJson = customPeriodJson.toString(), onSave = onSaveClickEvent, onCancel = onCancelClickEvent)

/** The sheet as the timeline details call it; the two middle values (null there) are not used. */
@Composable
@JvmName("ShowCustomPeriodBottomSheetTimeLine")
fun ShowCustomPeriodBottomSheet(
    periodJson: String,
    minDate: String?,
    maxDate: String?,
    onSaveClick: (json: String, displayValue: String) -> Unit,
    onCancelClick: () -> Unit,
) = ShowCustomPeriodBottomSheet(customJson = periodJson, onSave = onSaveClick, onCancel = onCancelClick)

/** The sheet as the record relation lists call it. */
@Composable
@JvmName("ShowCustomPeriodBottomSheetRelation")
fun ShowCustomPeriodBottomSheet(
    selectedCustomRangeStr: Any,
    onRangeSelected: (json: String, displayValue: String) -> Unit,
    onDismiss: () -> Unit,
) = ShowCustomPeriodBottomSheet(customJson = selectedCustomRangeStr.toString(), onSave = onRangeSelected, onCancel = onDismiss)

/** The sheet as the record timeline calls it. */
@Composable
@JvmName("ShowCustomPeriodBottomSheetRecordTimeLine")
fun ShowCustomPeriodBottomSheet(
    customRange: String?,
    selectedRange: (json: String, displayValue: String) -> Unit,
    onCancelClick: () -> Unit,
) = ShowCustomPeriodBottomSheet(customJson = customRange.orEmpty(), onSave = selectedRange, onCancel = onCancelClick)

/** The sheet as the map filters call it (between two dates). */
@Composable
@JvmName("ShowCustomPeriodBottomSheetFilter")
fun ShowCustomPeriodBottomSheet(
    selectedDateText: CharSequence?,
    onSelected: (json: String, displayValue: String) -> Unit,
    onDismiss: () -> Unit,
) = ShowCustomPeriodBottomSheet(customJson = selectedDateText?.toString().orEmpty(), onSave = onSelected, onCancel = onDismiss)

private val rangeLabelFormat = DateTimeFormatter.ofPattern("dd MMM yyyy")

/** The period JSON of the days from..to: from the start of from to the last millisecond of to. */
internal fun customRangeJson(from: LocalDate, to: LocalDate, zone: ZoneId = ZoneId.systemDefault()): String {
    val fromMillis = from.atStartOfDay(zone).toInstant().toEpochMilli()
    val toMillis = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
    return JSONObject()
        .put("key", "custom_range")
        .put(
            "custom_range", JSONObject()
                .put("from", JSONObject().put("value", fromMillis.toString()))
                .put("to", JSONObject().put("value", toMillis.toString()))
        ).toString()
}

internal fun customRangeLabel(from: LocalDate, to: LocalDate): String =
    "${from.format(rangeLabelFormat)} - ${to.format(rangeLabelFormat)}"

/** The days of a period JSON written by customRangeJson; null for anything else. */
internal fun customRangeOf(json: String?, zone: ZoneId = ZoneId.systemDefault()): Pair<LocalDate, LocalDate>? {
    if (json.isNullOrBlank()) return null
    val range = runCatching { JSONObject(json).optJSONObject("custom_range") }.getOrNull() ?: return null
    val from = range.optJSONObject("from")?.optString("value")?.toLongOrNull() ?: return null
    val to = range.optJSONObject("to")?.optString("value")?.toLongOrNull() ?: return null
    return Instant.ofEpochMilli(from).atZone(zone).toLocalDate() to Instant.ofEpochMilli(to).atZone(zone).toLocalDate()
}

/** The date picker works in UTC midnights. */
private fun pickerMillisOf(date: LocalDate): Long = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

private fun localDateOfPicker(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()

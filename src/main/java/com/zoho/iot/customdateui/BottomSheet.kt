package com.zoho.iot.customdateui

import androidx.compose.runtime.Composable
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet

/**
 * The custom range sheet of the period drop-downs: reports the chosen range as the period JSON of
 * ShowCustomPeriodBottomSheet ({"custom_range":{"from":{"value":…},"to":{"value":…}}}), and an
 * empty string when it is cancelled.
 */
@Composable
fun BottomSheet(onRangeSelected: (String) -> Unit) {
    ShowCustomPeriodBottomSheet(
        customJson = "",
        onSave = { json, _ -> onRangeSelected(json) },
        onCancel = { onRangeSelected("") }
    )
}

package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.runtime.snapshots.SnapshotStateSet

/**
 * Empty names are skipped, but names with only spaces pass the check and are added as "" after
 * trim.
 */
fun addNonBlankNames(
    multiListText: List<CommonData>,
    selectedValues: SnapshotStateSet<String>
) {
    multiListText.forEach { data ->
        if (data.name.isNotEmpty()) {
            selectedValues.add(data.name.trim())
        }
    }
}

package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.runtime.snapshots.SnapshotStateSet

/**
 * Empty names and names with only spaces are skipped; other names are added after
 * trim.
 */
fun addNonBlankNames(
    multiListText: List<CommonData>,
    selectedValues: SnapshotStateSet<String>
) {
    multiListText.forEach { data ->
        if (data.name.isNotBlank()) {
            selectedValues.add(data.name.trim())
        }
    }
}

package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.runtime.snapshots.SnapshotStateSet

/**
 * Adds or removes the item name from the shared set, then reports the change.
 */
class MultiSelectToggle(
    val selectedValues: SnapshotStateSet<String>,
    val dataValue: ProfileDetail,
    val onSetFieldValue: (ProfileDetail, Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            selectedValues.add(dataValue.name)
        } else {
            selectedValues.remove(dataValue.name)
        }

            selectedValues.joinToString(",")


        // A deselection is reported even when it leaves the set empty, so unchecking the last
        // selected item still reaches onSetFieldValue.
        if (selectedValues.isNotEmpty() || !it) {
            onSetFieldValue(dataValue, it)

        }
    }
}

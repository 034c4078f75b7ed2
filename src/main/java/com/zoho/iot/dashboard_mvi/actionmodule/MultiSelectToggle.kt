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


        // Nothing is reported once the set is empty, so unchecking the last selected item never
        // reaches onSetFieldValue.
        if (selectedValues.isNotEmpty()) {
            onSetFieldValue(dataValue, it)

        }
    }
}

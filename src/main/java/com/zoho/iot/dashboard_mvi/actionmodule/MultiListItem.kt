/*
 * Renders one ProfileDetail as a MultiSelectDropDownUi entry, passing its isChecked and a
 * MultiSelectToggle that updates the shared selectedValues set before calling onSetFieldValue.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateSet

class MultiListItem(
    private val items: List<ProfileDetail>,
    private val onSetFieldValue: (ProfileDetail, Boolean) -> Unit,
    private val selectedValues: SnapshotStateSet<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val dataValue = items[index]
            val isChecked = dataValue.isChecked
            // Rebuilt only when the item or callback changes; the toggle holds the selectedValues
            // set given at that time.
            val onToggle = remember(dataValue, onSetFieldValue) {
                MultiSelectToggle(selectedValues, dataValue, onSetFieldValue)
            }
            com.zoho.iot.dashboard_mvi.actionmodule.MultiSelectDropDownUi(
                dataValue,
                true,
                isChecked,
                onToggle
            )


    }
}

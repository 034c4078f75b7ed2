package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateSet

import com.zoho.iot.custommodule.custommodulemodel.PickListInsideData

internal class PickListItemContent(
    private val items: List<PickListInsideData>,
    private val selectedValues: SnapshotStateSet<String>,
    private val onSetFieldValue: SetFieldValue
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, p1: Int) {
        val item = items[p1]
        // Selection is matched on displayValue, so two items with the same displayValue are
        // selected together.
        val isSelected = selectedValues.contains(item.displayValue)
        // Rebuilt only when item or onSetFieldValue changes. The selectedValues set is shared, not
        // copied.
        val callBack =
            remember(item, onSetFieldValue) {
                PickListItemClick(selectedValues, item, onSetFieldValue)
            }
        DropDownUi(
            pickListInsideData = item,
            isMultiSelect = true,
            isSelected = isSelected,
            callBack = callBack
        )
    }

}

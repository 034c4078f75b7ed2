/*
 * Renders the picklist row at a given index for a lazy list. A row counts as selected when its
 * display value equals selectedValue, so duplicate display values mark several rows. Clicking it
 * passes the row's display value, color code and maps to onSetFieldValue and then sets
 * showPickListSheet to false.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.PickListInsideData
import androidx.compose.runtime.snapshots.SnapshotStateSet

class PickListItemContent(
    private val items: List<PickListInsideData>,
    private val selectedValue: String,
    private val onSetFieldValue: (fieldValue: String, fieldId: String, maps: List<MapDependencyData>?) -> Unit,
    private val showPickListSheet: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
        index: Int
    ) {
        val dataValue = items[index]
        val isSelected = (dataValue.displayValue == selectedValue)
        // Keyed on the callback and the row, so the same lambda is reused across recompositions
        // while both stay unchanged.
        val onItemClick = remember(onSetFieldValue, dataValue) {
            { _: Boolean ->
                onSetFieldValue(dataValue.displayValue, dataValue.colorCode, dataValue.maps)
                showPickListSheet.value = false
                Unit
            }
        }
        DropDownUi(
            dataValue = dataValue,
            isMultiline = false,
            isSelected = isSelected,
            onItemClick = onItemClick
        )
    }
}

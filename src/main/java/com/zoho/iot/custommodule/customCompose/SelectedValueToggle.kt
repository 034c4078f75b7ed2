/*
 * Toggles one multi-select entry: the flag adds or removes its display value in the shared set.
 * The whole set is then joined with bare commas and reported with an empty id and dependency list,
 * even when adding or removing left the set unchanged.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.runtime.snapshots.SnapshotStateSet
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.PickListInsideData

internal class SelectedValueToggle(
    private val selectedValues: SnapshotStateSet<String>,
    private val dataValue: PickListInsideData,
    private val onSetFieldValue: (fieldValue: String, fieldId: String, maps: List<MapDependencyData>?) -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(isSelected: Boolean) {
        if (isSelected) {
            selectedValues.add(dataValue.displayValue)
        } else {
            selectedValues.remove(dataValue.displayValue)
        }
        val updatedValue = selectedValues.joinToString(",")
        onSetFieldValue(updatedValue, "", arrayListOf())
    }
}

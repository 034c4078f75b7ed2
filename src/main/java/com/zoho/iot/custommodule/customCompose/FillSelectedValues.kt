package com.zoho.iot.custommodule.customCompose

import androidx.compose.runtime.snapshots.SnapshotStateSet
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom

fun fillSelectedValues(
    multiSelectField: MultiSelectCustom,
    selectedValues: SnapshotStateSet<String>
) {
    // Splits on commas and trims each part, so "a, b" gives "a" and "b"; empty parts and parts of
    // spaces alone are skipped.
    multiSelectField.fieldValue.split(",").forEach { value ->
        if (value.isNotBlank()) {
            selectedValues.add(value.trim())
        }
    }
}

package com.zoho.iot.custommodule.customCompose

import androidx.compose.runtime.snapshots.SnapshotStateSet
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom

fun fillSelectedValues(
    multiSelectField: MultiSelectCustom,
    selectedValues: SnapshotStateSet<String>
) {
    // Splits on commas and trims each part, so "a, b" gives "a" and "b"; only empty parts are
    // skipped, and a part of spaces alone is added as an empty string.
    multiSelectField.fieldValue.split(",").forEach { value ->
        if (value.isNotEmpty()) {
            selectedValues.add(value.trim())
        }
    }
}

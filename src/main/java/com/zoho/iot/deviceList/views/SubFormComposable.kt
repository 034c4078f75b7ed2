/*
 * Renders a sub form in the record details: a header with the sub form's name and row count, and a
 * body that lists each row's field labels beside their values. subFormValueText turns every kind
 * of field value into a single line of text, so a row shows only text. An empty sub form shows the
 * empty entries text instead of any rows.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.FieldValueMeta
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedMeta

/** The sticky header of a sub form section in the record details: its name and row count. */
@Composable
fun SubFormSectionHeader(subFormName: String, rowCount: Int) {
    // The label is the name and the count in brackets, for example "Sensors (3)" for three rows.
    // The surface background makes the header opaque.
    Text(
        text = "$subFormName ($rowCount)",
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurface
    )
}

/** The rows of a sub form, one block of label and value lines per row. */
@Composable
fun SubFormSectionContentComposable(subFormData: SubFormFieldValueMeta) {
    // With no rows, only the empty entries text is drawn, and the function returns before the
    // column is laid out.
    if (subFormData.rows.isEmpty()) {
        ComposableSingletonsSubFormComposableKt.emptyEntriesText()
        return
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // A divider goes before every row except the first, so three rows get two dividers.
        subFormData.rows.forEachIndexed { index, row ->
            if (index > 0) HorizontalDivider()
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                row.fields.forEach { entry ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                        // The label and the value both have weight 1f, so each takes half of the
                        // row's width and long text wraps inside its own half.
                        Text(
                            text = entry.fieldLabel,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = subFormValueText(entry.fieldValue),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each value kind shows its main text. A states value joins its values with ", ", a nested sub
 * form shows only its name, and any other kind shows an empty string.
 */
private fun subFormValueText(value: FieldValueMeta): String = when (value) {
    is TextFieldValueMeta -> value.value
    is IconFieldValueMeta -> value.value
    is LookupField -> value.value
    is RestrictedField -> value.value
    is StateBasedValue -> value.state
    is StatesBasedValue -> value.status.joinToString { it.value }
    is TimeBasedMeta -> value.timeStamp
    is SubFormFieldValueMeta -> value.subFormName
    else -> ""
}

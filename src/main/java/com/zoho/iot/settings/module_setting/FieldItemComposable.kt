/*
 * Draws one tappable row for a field, with its label on the left and a checkbox icon on the right.
 * The row keeps no state of its own, so the caller must change meta.isSelected for the display to
 * update after a tap. The checkbox is checked when the field is selected or when its apiName
 * equals that of currentStatusField.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zoho.iot.settings.ISimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta

@Composable
fun FieldItemComposable(
    meta: ISimpleFieldMeta,
    currentStatusField: StatusSimpleFieldMeta,
    onFieldSelection: () -> Unit
) {
    // clickable comes before padding, so the touch area includes the 24dp horizontal and 14dp
    // vertical padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Every tap calls this callback, even when the row is already checked.
                onFieldSelection()
            }
            .padding(horizontal = 24.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width the icon leaves, so a long label stays beside
        // the checkbox instead of pushing it out of the row. A selected field uses displayLarge,
        // otherwise displayMedium.
        Text(
            text = meta.label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = if (meta.isSelected) MaterialTheme.typography.displayLarge else MaterialTheme.typography.displayMedium
        )
        // The outer transition animates on selection changes only; a change to currentStatusField alone is
        // handled by the inner transition.
        AnimatedContent(targetState = meta.isSelected) { isFieldSelected ->
            // The field matching the status field is always shown as checked
            AnimatedContent(targetState = isFieldSelected || currentStatusField.apiName == meta.apiName) { isChecked ->
                Icon(
                    modifier = Modifier.padding(horizontal = 2.dp),
                    imageVector = if (isChecked) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank,
                    tint = MaterialTheme.colorScheme.primary,
                    contentDescription = null
                )
            }
        }
    }
}

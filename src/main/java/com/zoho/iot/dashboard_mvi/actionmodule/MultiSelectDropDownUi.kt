package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * One row of a multi-select list: the profile's name and a check box. A tap on the row or the box
 * hands the new check state to onCheckedChange.
 */
@Composable
fun MultiSelectDropDownUi(
    dataValue: ProfileDetail,
    isMultiline: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!isChecked) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = dataValue.name,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = if (isMultiline) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis
        )
        Checkbox(checked = isChecked, onCheckedChange = onCheckedChange)
    }
}

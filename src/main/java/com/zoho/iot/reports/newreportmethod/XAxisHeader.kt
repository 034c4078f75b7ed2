package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Label of one grouping (x-axis) value in the report tables. A value that belongs to a record
 * (recordId set) is clickable and hands recordId, apiName and the label to onInstanceClick.
 */
@Composable
fun XAxisHeader(
    name: String,
    recordId: String,
    apiName: String,
    onInstanceClick: ((recordId: String, apiName: String, name: String) -> Unit)? = null
) {
    val clickable = recordId.isNotEmpty() && onInstanceClick != null
    Text(
        text = name,
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .then(
                if (clickable) Modifier.clickable { onInstanceClick?.invoke(recordId, apiName, name) }
                else Modifier
            ),
        color = if (clickable) MaterialTheme.colorScheme.primary else Color.Black,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}

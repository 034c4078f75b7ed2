/*
 * Draws a measure column's title as a centred Column. The first row holds an optional icon and the
 * one-line name, and a second line is built from the aggregation and the unit. Callers pass "" for
 * any part they lack, and blank parts drop out; PlainTable in IotAnalytics always passes an empty
 * icon.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.common.getIconDrawable

/**
 * Title of one measure column in the report tables: the measure's icon and name, with its
 * aggregation and unit on a second line when either is set and showDetail is on.
 */
@Composable
fun MeasureHeader(
    field: String,
    icon: String,
    aggregation: String,
    unit: String,
    showDetail: Boolean = true
) {
    Column(
        modifier = Modifier.padding(horizontal = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty icon name skips the lookup, so getIconDrawable is called only with a
            // non-empty name.
            if (icon.isNotEmpty()) {
                Icon(
                    painter = painterResource(getIconDrawable(icon)),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.Black
                )
            }
            // The name is cut to one line with an ellipsis, so a long name keeps the header within
            // the column width the caller sets.
            Text(
                text = field,
                color = Color.Black,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Blank parts are dropped before joining, so the separator appears only between two set
        // values: "avg" and "°C" give "avg · °C", "" and "°C" give "°C", and two blanks give "".
        val detail = listOf(aggregation, unit).filter { it.isNotBlank() }.joinToString(" · ")
        // With showDetail false the line is hidden even when it has text. An empty detail never
        // draws an empty Text, so the header stays one line tall.
        if (showDetail && detail.isNotEmpty()) {
            Text(
                text = detail,
                color = Color.DarkGray,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

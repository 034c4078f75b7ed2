/*
 * Draws one entry of a location-history timeline as a row. The left column holds a marker icon
 * with a vertical connecting line, and the right column holds the entry's timestamp and name. The
 * caller's isFirstIndex and isLastIndex flags pick the start icon for the first entry and drop the
 * line after the last one, so stacked rows read as one continuous track.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.screens.maps.LocationHistoryMeta
import com.zoho.iot.utils.IOTUtils

@Composable
fun LocationHistoryItem(
    aRecord: LocationHistoryMeta.Data,
    isLastIndex: Boolean,
    isFirstIndex: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The fixed 60dp height gives every entry's marker column the same height, and the icon
        // and line are centered inside it.
        Column(
            modifier = Modifier.height(60.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {


            // Only the first entry gets the start marker, and every other entry shows the circled
            // arrow. Color.Unspecified keeps the drawable's own colors.
            if (isFirstIndex) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.drawable.history_start),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
            } else {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.drawable.data_arrow_circled),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
            }


            // The line links this marker toward the next entry, so the last entry has none. A
            // one-entry list is both first and last and shows only the start icon.
            if (isLastIndex.not()) {
                VerticalDivider(
                    modifier = Modifier.height(100.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outline
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(8.dp))

            // Formats millis_in_gmt with a two-digit month and day, a four-digit year, a 12-hour
            // clock and an AM/PM marker.
            var time =
                IOTUtils.convertMillisToDate(aRecord.millis_in_gmt, "MM dd, yyyy hh:mm:ss a")

            Text(
                text = time,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelMedium,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // An empty name falls back to a fixed label so the title is never blank. The Text
            // below cuts long names to two lines with an ellipsis.
            val text = if (aRecord.name.isEmpty()) "Unnamed Location" else aRecord.name

            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium,
            )


        }
    }
}

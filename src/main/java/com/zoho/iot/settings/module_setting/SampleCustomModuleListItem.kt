/*
 * Renders a preview row for a custom module list item: an optional sample image on the left, then
 * a column with a fixed title and one entry per selected field. `showShouldImage` decides whether
 * the image appears. `shouldShowIcon` decides whether each field shows with its icon or as styled
 * label text only.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.BasicStates
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.settings.SimpleFieldMeta

/**
 * Stateless composable, so the preview recomposes from whatever lists and states the caller passes
 * in.
 */
@Composable
fun SampleCustomModuleListItem(
    selectedFieldSet: List<SimpleFieldMeta>,
    shouldShowIcon: BasicStates,
    showShouldImage: BasicStates
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 24.dp, end = 20.dp)
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Only the ON state draws the image; any other `BasicStates` value leaves it out.
        if (showShouldImage == BasicStates.ON) {
            val painter = painterResource(R.drawable.sample_device)
            Icon(
                painter = painter,
                contentDescription = "",
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )
        }
        // The spacer sits outside the image check, so the 16dp gap before the text column stays
        // even when no image is drawn.
        Spacer(modifier = Modifier.width(16.dp))


        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is fixed placeholder text, kept to one line and ellipsized when it is
            // wider than the column; `weight` with `fill = false` keeps it from being stretched to
            // the weighted height.
            Text(
                text = "Instance Name",
                modifier = Modifier
                    .weight(1f, fill = false),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.displayLarge,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // Fields render in list order, one entry each; an empty list leaves just the title and
            // the 4dp spacer.
            selectedFieldSet.forEach { field ->
                if (shouldShowIcon == BasicStates.ON) {
                    RecordIconTextLayout(field.icon, Modifier.padding(4.dp), field.label)
                } else {
                    RecordTextItemLayout(
                        field.label,
                        MaterialTheme.typography.displayMedium
                            .copy(color = MaterialTheme.colorScheme.onSurface)
                    )
                }
            }

        }
    }
}

/*
 * Renders one field value for the image layout: an optional small name caption, then a view chosen
 * by the value's runtime type. Text, icon and time values become 10sp text rows. Restricted and
 * icon-with-time values become icon rows. Status values become a colored pill, and state values
 * render nothing.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.deviceList.FieldValueMeta
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.IconWithTimeValue
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.utils.IOTUtils

/**
 * Passing showOnlyValue as true drops the caption, so only the value view is composed.
 */
@Composable
fun FieldValueUiImageLayout(
    valueMeta: FieldValueMeta,
    name: String,
    showOnlyValue: Boolean = false,
    color: Color = Color.Transparent
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        // The caption and its 2dp spacer are emitted together, so hiding the name also removes the
        // gap.
        if (!showOnlyValue)
        {
            // At 8sp the name is smaller than every value style below, which use 10sp or 11sp.
            Text(
                text = name,
                color = MaterialTheme.colorScheme.inverseSurface,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 8.sp)
            )
            Spacer(modifier = Modifier.height(2.dp))
        }

        // The first matching is-branch wins, so a value that matches several of these types takes
        // the earliest branch listed.
        when (valueMeta) {
            is TextFieldValueMeta -> {
                // The IconFieldValueMeta and TimeBasedValue branches below reuse this themed
                // inverseSurface 10sp style.
                RecordTextItemLayout(
                    text = valueMeta.value,
                    style = MaterialTheme.typography.displayMedium.copy(fontSize = 10.sp,
                    color= MaterialTheme.colorScheme.inverseSurface)
                )
            }

            is LookupField -> {
                // Lookup values use a fixed white color instead of a theme color, so they do not
                // follow the color scheme.
                RecordTextItemLayout(
                    text = valueMeta.value,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = Color.White,
                        fontSize = 10.sp
                    )
                )
            }

            is IconFieldValueMeta -> {
                // In this layout, icon fields are drawn as text only, with the plain text style.
                RecordTextItemLayout(
                    text = valueMeta.value,
                    style = MaterialTheme.typography.displayMedium.copy(fontSize = 10.sp,
                    color= MaterialTheme.colorScheme.inverseSurface)
                )
            }

            is RestrictedField -> {
                // Only this branch passes isRestricted = true. The 4dp padding matches the
                // IconWithTimeValue branch.
                RecordIconTextLayout(
                    icon = valueMeta.icon,
                    modifier = Modifier.padding(4.dp),
                    text = valueMeta.value,
                    isRestricted = true
                )
            }

            is IconWithTimeValue -> {
                // The text is a relative time built by IOTUtils.timeAgo from the "Modified" label
                // and the stored millisecond timestamp.
                RecordIconTextLayout(
                    icon = valueMeta.icon,
                    modifier = Modifier.padding(4.dp),
                    text = IOTUtils.timeAgo("Modified", valueMeta.timeInMills)
                )
            }

            is TimeBasedValue -> {
                // This is the same relative-time text as above, but without an icon.
                RecordTextItemLayout(
                    text = IOTUtils.timeAgo("Modified", valueMeta.timeInMills),
                    style = MaterialTheme.typography.displayMedium.copy(fontSize = 10.sp,
                    color= MaterialTheme.colorScheme.inverseSurface)
                )
            }

            is StatusBasedValue -> {
                // valueMeta.color must be a string that android.graphics.Color.parseColor accepts,
                // such as #RRGGBB; otherwise parseColor throws during composition. The color
                // argument overrides the style's color, so the text draws in the background color
                // and is cut to one line with an ellipsis.
                Text(
                    text = valueMeta.value,
                    modifier = Modifier
                        .background(
                            color = Color(android.graphics.Color.parseColor(valueMeta.color)),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 4.dp).shadow(
                            elevation = 24.dp,
                            spotColor = spotColor,
                            ambientColor = spotColor
                        ),
                    color = MaterialTheme.colorScheme.background,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.inverseSurface, fontSize = 11.sp),
                )
            }

            // State values are not shown in the image layout
            is StateBasedValue -> {

            }

            is StatesBasedValue -> {

            }

            is SubFormFieldValueMeta -> {
                // A sub-form value throws NotImplementedError here and ends composition, so
                // callers must not pass one.
                throw NotImplementedError()
            }
        }
    }
}

/*
 * Renders two sample device-list rows. Each is a top-aligned Row with an optional 40dp image,
 * followed by a Column of field lines taken from selectedFieldSet. Each field line is drawn by
 * RecordIconTextLayout or RecordTextItemLayout, depending on shouldShowIcon. In the first row,
 * each tag's label picks one of two hex color strings, remembered per tag and parsed into Compose
 * colors when drawn; the second row has no tags and a fixed title.
 */
package com.zoho.iot.settings.module_setting

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.BasicStates
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta

/**
 * Only the first header field is shown. The left tag colors the fixed "Clear" chip and the right
 * tag colors the badge on the image, so rightTag has no visible effect unless showShouldImage is
 * ON.
 */
@Composable
fun SampleDeviceListItem(
    selectedFieldSet: List<SimpleFieldMeta>,
    selectedHeaderFieldSet: List<SimpleFieldMeta>,
    leftTag: StatusSimpleFieldMeta,
    rightTag: StatusSimpleFieldMeta,
    shouldShowIcon: BasicStates,
    showShouldImage: BasicStates
) {
    // The positional padding arguments fill start and then end, giving start 16dp, top 24dp, end
    // 20dp and bottom 0dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, top = 24.dp,20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Index 0 is used for the "status" tag, index 1 for any other tag
        val tagColors = remember {
            mutableStateListOf("#F44336", "#1CBC9D")
        }
        // Keyed on leftTag, so the color is recomputed only when a tag unequal to the previous one
        // arrives, and the state is never written afterwards. A label of exactly "status" selects
        // index 0; any other label, including "Status", selects index 1.
        val leftIndicatorColor = remember(leftTag) {
            mutableStateOf(
                when(leftTag.label) {
                    "status" -> tagColors[0]
                    else -> tagColors[1]
                }
            )
        }

        // Same rule as the left color, keyed on rightTag instead.
        val rightIndicatorColor = remember(rightTag) {
            mutableStateOf(
                when(rightTag.label) {
                    "status" -> tagColors[0]
                    else -> tagColors[1]
                }
            )
        }
        // Any value other than BasicStates.ON hides both the image and its trailing 16dp spacer,
        // so the column begins right at the row's start padding.
        if(showShouldImage == BasicStates.ON) {
            Box {
                Icon(
                    painter = painterResource(id = R.drawable.sample_device),
                    contentDescription = "", modifier = Modifier.size(40.dp),
                    tint = Color.Unspecified
                )

                // Badge overlaid on the image's bottom-end corner. The border is drawn before the
                // clip, and the background then fills the circle with the right tag's parsed
                // color.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(15.dp)
                        .border(2.dp, MaterialTheme.colorScheme.outline, CircleShape)
                        .padding(end = 0.dp, bottom = 0.dp)
                        .clip(CircleShape)
                        .background(Color(AndroidColor.parseColor(rightIndicatorColor.value))),
                )
            }

            Spacer(modifier = Modifier.width(16.dp))
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // An empty header list drops the title, leaving the chip alone at the row's start,
                // because SpaceBetween places a single child there.
                if (selectedHeaderFieldSet.isNotEmpty()) {
                    // A weight with fill = false lets a long title shrink and ellipsize so the
                    // chip keeps its width, while short titles are not stretched.
                    Text(
                        text = selectedHeaderFieldSet[0].label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        softWrap = false,
                        modifier = Modifier.weight(weight = 1f, fill = false)
                    )
                }
                // The background comes before the padding, so the colored rounded rectangle covers
                // the 6dp by 2dp inset around the text as well.
                Text(
                    modifier = Modifier
                        .background(Color(AndroidColor.parseColor(leftIndicatorColor.value)), shape = RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                        .shadow(
                            elevation = 24.dp,
                            ambientColor = spotColor,
                            spotColor = spotColor
                        ),
                    text = "Clear",
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.displayMedium.copy(fontSize = 11.sp),
                    color = Color.White,
                    softWrap = false,
                    maxLines = 1,
                )

            }
            Spacer(modifier = Modifier.height(4.dp))
            // Each field becomes one line in list order; an empty list leaves only the title row
            // and the 4dp spacer.
            selectedFieldSet.forEach{
                if(shouldShowIcon == BasicStates.ON) {
                    RecordIconTextLayout(icon = it.icon, modifier = Modifier.padding(4.dp),text =  it.label)
                }else{
                    RecordTextItemLayout(text = it.label, style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface))
                }
            }
        }
    }
}


/**
 * Same layout as SampleDeviceListItem but without tags or header fields. The title is the fixed
 * text "Device Name" and the image carries no badge.
 */
@Composable
fun SampleNonModuleItem(
    shouldShowIcon: BasicStates,
    selectedFieldSet: List<SimpleFieldMeta>,
    showShouldImage: BasicStates
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, top = 24.dp,20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        if(showShouldImage == BasicStates.ON) {
            Icon(
                painter = painterResource(id = R.drawable.sample_device),
                contentDescription = "", modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.width(16.dp))
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Inside a Column the weight modifier acts on vertical space, and fill = false lets
            // the text take no more height than it needs.
            Text(
                text = "Device Name",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
                softWrap = false,
                modifier = Modifier.weight(weight = 1f, fill = false)            )
            Spacer(modifier = Modifier.height(4.dp))
            // Same per-field rendering rule as in SampleDeviceListItem, switching on
            // shouldShowIcon for every field.
            selectedFieldSet.forEach{
                if(shouldShowIcon == BasicStates.ON) {
                    RecordIconTextLayout(icon = it.icon, modifier = Modifier.padding(4.dp),text =  it.label)
                }else{
                    RecordTextItemLayout(text = it.label, style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface))
                }
            }
        }
    }
}

/*
 * Draws a header row with a rounded pill selector at the start and a notifications icon at the
 * end. The pill shows a star, the current option text on one line and a caller-chosen arrow icon.
 * Tapping the pill calls `changeExpand`. The composable keeps no state, so the caller must toggle
 * its own expanded flag and pass back the matching icon.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.R

/**
 * `expandCollapseIcon` must be a drawable resource id, because it goes straight to
 * `painterResource`. Whatever this row displays comes only from the caller's arguments.
 */
@Composable
fun DeviceModelList(
    changeExpand: () -> Unit,
    menuOptionToBeShown: String,
    expandCollapseIcon: Int,
) {
    // With exactly two children, `SpaceBetween` pins the pill to the start and the notifications
    // icon to the end, leaving any free space between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp, top = 30.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){
        // Modifier order matters: background uses the same 25.dp shape as the border, so no square
        // corners show outside it, and clickable comes after padding, so taps land only
        // on the inner content, not on the 10.dp padding ring.
        Row(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(25.dp))
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(25.dp))
                .padding(10.dp)
                .clickable(onClick = changeExpand),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.star),
                contentDescription = "favourite",
                Modifier
                    .size(20.dp),
            )
            Spacer(Modifier.width(10.dp))
            // `IntrinsicSize.Max` sizes the text to its full one-line width. With `maxLines = 1`
            // and `Ellipsis`, the text is cut only when the row runs out of room.
            Text(
                text = menuOptionToBeShown,
                modifier = Modifier.width(IntrinsicSize.Max),
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.width(5.dp))
            // `padding(5.dp)` comes before `size(20.dp)`, so the icon is drawn at 20dp but takes
            // 30dp of layout. The star icon takes only 20dp.
            Icon(
                painter = painterResource(id = expandCollapseIcon),
                contentDescription = "arrow",
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(5.dp)
                    .size(20.dp),
            )
        }

        // This icon has no click handler, so it only displays. Its 20dp padding adds 40dp to each
        // axis of its footprint.
        Icon(
            painter = painterResource(id = R.drawable.frame),
            contentDescription = "notifications",
            Modifier.padding(20.dp)
        )
    }
}

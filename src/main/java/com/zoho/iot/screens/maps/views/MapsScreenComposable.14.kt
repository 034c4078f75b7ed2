package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.common.ui.roundedImageShimmer
import com.zoho.iot.utils.animations.ComponentCircle
import com.zoho.iot.utils.animations.ComponentRectangleLineLong
import com.zoho.iot.utils.animations.ComponentRectangleLineShort
import com.zoho.iot.utils.animations.ComponentSquare

// Shimmer placeholder layout for a map entity card.
@Composable
fun MapEntityCardItemShimmerEffectComposable(width: Int) {
    val cornerSize = 10.dp
    // The width parameter is read as a dp count, and the card is drawn 100dp narrower than it. For
    // example, 400 gives a 300dp card.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .width(width.dp - 100.dp)
            .roundedImageShimmer(cornerSize)
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(20.dp).height(5.dp))
            ComponentSquare()
            Spacer(modifier = Modifier.width(10.dp).height(10.dp))
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                ComponentRectangleLineLong()
                Spacer(modifier = Modifier.height(20.dp))
                ComponentRectangleLineLong()
            }
            // Keeps a 20dp right margin, matching the 20dp leading spacer.
            Spacer(modifier = Modifier.width(20.dp).height(20.dp))
        }
        // Inside a Column only the 25dp height counts, as the gap between the two rows.
        Spacer(modifier = Modifier.width(20.dp).height(25.dp))
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // weight(1f) gives this group all the space left over, which pushes the trailing short
            // line and its spacers to the right edge. SpaceAround then has no free space left to
            // share out.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1f)
            ) {
                Spacer(modifier = Modifier.width(20.dp).height(10.dp))
                ComponentCircle()
                Spacer(modifier = Modifier.width(10.dp).height(10.dp))
                ComponentRectangleLineShort()
            }
            Spacer(modifier = Modifier.width(10.dp).height(10.dp))
            ComponentRectangleLineShort()
            Spacer(modifier = Modifier.width(20.dp).height(20.dp))
        }
        Spacer(modifier = Modifier.height(30.dp))
    }
}

package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * A record's image, loaded from its url and clipped to the shape (a circle unless told).
 */
@Composable
fun RecordImageWidgetComposable(modifier: Modifier = Modifier, imageUrl: String, shape: Shape = CircleShape) {
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.clip(shape).background(MaterialTheme.colorScheme.surfaceVariant)
    )
}

/**
 * The record details header's form: the image of a record of the module [apiName], in a circle.
 */
@Composable
fun RecordImageWidgetComposable(modifier: Modifier = Modifier, imageUrl: String, apiName: String) {
    RecordImageWidgetComposable(modifier = modifier, imageUrl = imageUrl, shape = CircleShape)
}

/**
 * A record's image with a dot in its connection status colour at the bottom end.
 */
@Composable
fun RecordImageWithOnlineWidgetComposable(modifier: Modifier = Modifier, imageUrl: String, onlineStatus: String) {
    Box(modifier = modifier) {
        RecordImageWidgetComposable(modifier = Modifier.fillMaxSize(), imageUrl = imageUrl)
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(10.dp)
                .clip(CircleShape)
                .background(getColor(onlineStatus))
                .border(1.dp, MaterialTheme.colorScheme.surface, CircleShape)
        )
    }
}

/**
 * An image loaded from its url without clipping.
 */
@Composable
fun RectangleOnlineImageComposable(
    modifier: Modifier = Modifier,
    imageUrl: String,
    contentScale: ContentScale = ContentScale.Fit
) {
    AsyncImage(model = imageUrl, contentDescription = null, contentScale = contentScale, modifier = modifier)
}

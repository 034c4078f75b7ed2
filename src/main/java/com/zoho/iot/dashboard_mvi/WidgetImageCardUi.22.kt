package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getGradientTheme

// Draws an image card with a gradient background, a blurred backdrop image,
// the widget name and an optional description.
@Composable
fun ImageSimpleCardGradient(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                brush = Brush.verticalGradient(
                    colors = getGradientTheme(cardColor)
                ),
                shape = RoundedCornerShape(5.dp)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        // The clip comes after the padding, so the 5.dp rounding applies to the padded inner area,
        // not the full 150.dp height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp)

                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {

            // An empty image id on the image object falls back to the instance image code, so the
            // URL always ends in one of the two ids.
            val imageId =
                aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }

            val accessFrom = "Android"
            val endPoint = "files/icon/"
            val baseUrl = IOTDelegate.appRoute?.BASE_URL
            // If appRoute is null, string concatenation yields the literal text "null" as the
            // base, so the request goes to an invalid URL and the error drawable shows.
            val fullUrl = baseUrl + endPoint + imageId
            // The same URL is loaded twice: this copy is stretched and blurred as a backdrop, and
            // the second is drawn sharp on top with Fit scaling.
            val backdropRequest = ImageRequest.Builder(LocalContext.current)
                .data(fullUrl)
                .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                .setHeader("X-AccessFrom", accessFrom)
                .build()

            // Order matters in the Box: this backdrop is drawn first, so the sharp image added
            // after it sits above it.
            AsyncImage(
                model = backdropRequest,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(
                        radius = 50.dp
                    )
                    .graphicsLayer {
                        // The blur modifier alone does not clip its blurred edges; clipping the
                        // layer to the same 5.dp shape keeps the blur from spreading past the
                        // rounded box.
                        this.shape = RoundedCornerShape(5.dp)
                        this.clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // The two crossfade calls both set the fade; the later value of 100 ms is the one that
            // applies.
            val request =
                ImageRequest.Builder(LocalContext.current)
                    .data(fullUrl)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom",accessFrom )
                    .build()

            AsyncImage(
                model = request,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer { },
                contentScale = ContentScale.Fit,
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error)
            )

        }


        Text(
            text = aWidget.name,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp),
            style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The description Text is omitted when empty, leaving only the 8.dp spacer below the name.
        if(aWidget.description.isNotEmpty()) {
            // With softWrap false, text stays on a single line per explicit line break, so
            // maxLines 3 only counts lines already separated in the description.
            Text(
                text = aWidget.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp
                ),
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LiveUI

// Image card with metric: a blurred background copy of the image under the
// fitted image, the widget name with a live or period badge, and the list of
// metric values.
@Composable
fun ImageCardWithMetricDefault(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    // These are read as state holders so the badge and values recompose when the period or card
    // value changes.
    val period = aWidget.period
    val cardValue = aWidget.cardValue

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 0.dp
                )
                .clip(RoundedCornerShape(5.dp))
                .background(
                    Color.White.copy(alpha = 0.3f),
                    RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // An empty image id switches the request to the instance image code; the URL is built
            // from the route's base URL and may embed a literal "null" when no route is set.
            val imageId = aWidget.imageObject.imageId

            // Falls back to the instance image when the widget has no image of its own
            val REQUEST_URL =
                "${IOTDelegate.appRoute?.BASE_URL}files/icon/${imageId.ifEmpty { aWidget.instanceImageCode }}"
            val resources = LocalContext.current
            // This background copy uses FillBounds and a heavy blur so the card area is fully
            // covered even when the sharp image below is letterboxed by Fit.
            AsyncImage(
                model = ImageRequest.Builder(resources)
                    .data(REQUEST_URL)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // Clipping the graphics layer to the rounded shape keeps the 50dp blur
                        // from bleeding past the card corners, which the clip modifier alone does
                        // not contain for the blurred output.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // Both requests use the same URL and headers, so the in-memory cache can let the
            // second load reuse the first rather than fetch the file again.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(REQUEST_URL)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)// Enable in-memory caching
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),

                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(color = Color.Transparent)
                    .graphicsLayer {  },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit,

                )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The name takes 0.7 of the row weight, leaving 0.3 for whichever badge is shown; with
            // no badge the name still gets only its weighted share of the width.
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                style = MaterialTheme.typography.displayLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )
            // A live widget always shows the live badge and never the period badge, even when a
            // period label is present.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.3f)
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 12.dp,
                            bottom = 0.dp
                        ),
                    contentAlignment = Alignment.TopEnd
                ) {
                    LiveUI(aWidget.isLiveStream.value)
                }
            } else if (period.value.label.isNotEmpty()) {
                // The period badge appears only for a widget-specific period with a non-empty
                // label; under a global period the name row shows no badge at all.
                if (!aWidget.isGlobalPeriod)
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.3f)
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 12.dp,
                                bottom = 0.dp
                            ),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        PeriodUi(period = period.value.label)
                    }
            }
        }
        Spacer(
            modifier = Modifier
                .height(6.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 14.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.wrapContentWidth(Alignment.Start), contentAlignment = Alignment.CenterStart) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp),

                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // One value row is drawn per measure entry, in list order; every row reads
                        // the same shared card value state and live flag, so an empty measure list
                        // leaves only the spacers below the name.
                        aWidget.measureData.forEach { data ->
                            ImageCardWithMetricValueItemUi(
                                data = data,
                                state = cardValue.value,
                                aWidget.isLive
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
    }

}

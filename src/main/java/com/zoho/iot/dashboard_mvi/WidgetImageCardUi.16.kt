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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI

@Composable
fun ImageCardWithMetricLight(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    // period and cardValue are state holders whose .value is read inside the layout, so changes to
    // them trigger recomposition.
    val period = aWidget.period
    val cardValue = aWidget.cardValue
    val localContext = LocalContext.current

    // Card background comes from the picker theme colour name passed in; the title row repeats the
    // same background so it matches the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                getpickerTheme(cardColor),
                RoundedCornerShape(5.dp)
            ),
    ) {
        // Fixed 150dp image area; the bottom padding is zero so the title row's own top padding
        // sets the gap below the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
                .clip(
                    RoundedCornerShape(5.dp)
                )
                .background(
                    color = Color.White.copy(alpha = 0.30f),
                    RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // If imageId is empty the instance image code is used instead. If appRoute is null,
            // Kotlin string concatenation yields the text "null" as the URL prefix rather than
            // throwing, so the request goes to a malformed address and the error drawable shows.
            val imageUrl =
                (IOTDelegate.appRoute?.BASE_URL + "files/icon/" + (aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }))
            // Blurred copy of the image fills the card behind the fitted image
            AsyncImage(
                model = ImageRequest.Builder(localContext)
                    .data(imageUrl)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .fillMaxWidth()
                    .blur(
                        radius = 50.dp
                    )
                    .graphicsLayer {
                        // Clipping in the graphics layer keeps the 50dp blur from bleeding past
                        // the rounded corners; the blur would otherwise spread outside the clipped
                        // bounds.
                        shape = RoundedCornerShape(5.dp)
                        this.clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // Drawn after the blurred copy, so it sits on top inside the Box; ContentScale.Fit
            // keeps the whole image visible at its aspect ratio while the blurred layer fills the
            // leftover space.
            AsyncImage(
                model = ImageRequest.Builder(localContext).data(imageUrl).crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 6.dp)
                .background(
                    getpickerTheme(cardColor),
                    RoundedCornerShape(5.dp)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Title is held to one line and ellipsized; its weight of 0.7 against the trailing
            // box's 0.5 splits the row roughly 58/42 when a badge is present.
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(color = Color.DarkGray)
            )
            // Live widgets show the live indicator in place of the period label; the two never
            // appear together.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(top = 3.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    // Reads isLiveStream.value here, so this composable recomposes when the live
                    // stream state changes.
                    LiveUI(aWidget.isLiveStream.value)
                }
            } else {
                // A period label is shown only when it is non-empty and the widget does not follow
                // the global period.
                if (period.value.label.isNotEmpty()) {
                    if (aWidget.isGlobalPeriod.not()) {
                        Box(
                            modifier = Modifier
                                .wrapContentWidth(Alignment.End)
                                .wrapContentHeight(Alignment.Top)
                                .weight(0.5f)
                                .padding(top = 3.dp, end = 12.dp),
                            contentAlignment = Alignment.TopEnd,
                        ) {
                            // Reading period.value during composition makes the label update when
                            // the period state changes.
                            PeriodUiLight(period.value.label)
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1.5 is the only weighted child, so this box takes the full remaining row
            // width.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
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
                        // One value item per measure, all fed the same cardValue; an empty measure
                        // list leaves this column empty with no placeholder.
                        aWidget.measureData.forEach {
                            ImageCardWithMetricValueItemUi(
                                it,
                                cardValue.value,
                                aWidget.isLive,
                                Color.Black.copy(alpha = 0.05f),
                                Color.Black
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
    }
}

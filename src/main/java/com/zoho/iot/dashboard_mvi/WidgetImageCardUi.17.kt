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
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.composeui.commonui.LiveUI

// Image card with a metric gradient: a blurred and a sharp image, the title row with the
// live or period label, and the list of metric values.
@Composable
fun ImageCardWithMetricGradient(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    // Delegated reads from state holders, so the card recomposes when the period or the current
    // value changes.
    val period by aWidget.period
    val cardValue by aWidget.cardValue

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                Brush.verticalGradient(
                    colors =
                        getGradientTheme(cardColor)
                ),
                shape = RoundedCornerShape(5.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // If appRoute is null the string concatenation yields the text "null" as the prefix,
            // so the request goes to an invalid URL and the error painter is shown. An empty
            // imageId falls back to instanceImageCode, so a widget with neither still requests the
            // bare "files/icon/" path.
            val imagePath = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + (aWidget.imageObject.imageId.ifEmpty {
                aWidget.instanceImageCode
            })
            // The first image is the blurred backdrop: FillBounds stretches it across the whole
            // 150dp box so the sharp copy drawn over it has no empty margins.
            AsyncImage(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // Blur draws beyond the layout bounds; clipping the graphics layer to the
                        // same rounded shape keeps the blurred edges inside the card corners.
                        clip = true
                        shape = RoundedCornerShape(5.dp)
                    },
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imagePath)
                    .setHeader("Authorization", ("Zoho-oauthtoken " + IOTDelegate.tokenValue))
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // Drawn after the blurred copy, so it sits on top; Fit keeps the real aspect ratio
            // without cropping. Both requests use the same URL and headers, so the second can be
            // served from cache.
            AsyncImage(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {

                    },
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imagePath)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", ("Zoho-oauthtoken " + IOTDelegate.tokenValue))
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 0.7 against the 0.5 of the trailing box gives the title about 58% of the row;
            // a single line with ellipsis keeps long names from pushing the label off.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                text = aWidget.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(color = Color.White)
            )
            // Live widgets show the live indicator in place of the period label; the two never
            // appear together.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(start = 0.dp, top = 3.dp, end = 12.dp, bottom = 0.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // Read inside this box so only the indicator recomposes when the stream state
                    // toggles.
                    val isLiveStream by aWidget.isLiveStream
                    LiveUI(isLiveStream)
                }
            } else {
                // The period label is hidden when empty or when the widget follows the global
                // period, since the dashboard shows that period elsewhere.
                if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.5f)
                            .padding(start = 0.dp, top = 3.dp, end = 12.dp, bottom = 0.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        PeriodUiDark(period.label)
                    }

                }
            }

        }


        // Spacing between the title row and the metric values; the spacer at the end gives
        // matching space below the last metric.
        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 6.dp),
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
                        // One value row per metric; an empty measureData leaves this column empty
                        // and only the spacers keep the card bottom. Every row receives the same
                        // cardValue and live flag.
                        aWidget.measureData.forEach { data ->
                            ImageCardWithMetricValueItemUi(
                                data,
                                cardValue,
                                aWidget.isLive,
                                Color.Black.copy(alpha = 0.1f), Color.White
                            )
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(6.dp))
    }
}

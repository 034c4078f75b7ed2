package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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

@Composable
fun ComparisonImageCardItemUi(aWidget: ZIotImageComparisonCardWidget, IconColor:String, showDrillDownSheet: (String, String, String, String, String, Boolean,String,String) -> Unit={ a,b,c,d,e,f,g,h->}) {
    // Reading period through the delegate subscribes this composable, so changing the widget's
    // period state recomposes the label.
    val period by aWidget.period
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The card height is fixed at 150dp, so image aspect ratio never changes the layout
        // height. The fitted image letterboxes over the blurred fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(top = 12.dp, bottom = 0.dp, start = 12.dp, end = 12.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(color = Color.White.copy(0.3f), shape = RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {

            // If appRoute is null, Kotlin string concatenation yields the text "null" as the URL
            // prefix, so the request goes to an invalid address and the error drawable shows. An
            // empty imageId falls back to instanceImageCode, so both images always request the
            // same URL.
            val imageUrl = IOTDelegate.appRoute?.BASE_URL +
                    "files/icon/" +
                    aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
            // Image: a blurred copy fills the card behind the fitted image
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(
                        imageUrl
                    ).setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    ) .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // The graphicsLayer clip keeps the 50dp blur from bleeding past the
                        // rounded corners. Without it, the blur spreads outside the clipped card
                        // bounds.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // This second request carries the same Authorization and X-AccessFrom headers as the
            // blurred one. Without them the file endpoint would be called unauthenticated and only
            // the error drawable would appear. The second crossfade(100) call overrides the
            // duration set by crossfade(true).
            AsyncImage(
                model = ImageRequest
                    .Builder(LocalContext.current)
                    .data(
                        imageUrl
                    )
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )

        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp, bottom = 0.dp, start = 16.dp, end = 0.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The 1.5f and 0.5f weights split the row three to one. For a 400dp row that gives
            // 300dp to the text and 100dp to the live or period badge.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 4.dp, bottom = 6.dp, start = 0.dp, end = 0.dp),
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


                        // The drill-down callback is passed through unchanged. Its default lambda
                        // ignores all eight arguments, so a caller that omits it gets no
                        // drill-down action.
                        ComparisonImageCardWidgetText(aWidget, showDrillDownSheet = showDrillDownSheet)
                    }
                }

            }
            Box(
                modifier = Modifier
                    .wrapContentWidth(align = Alignment.End)
                    .wrapContentHeight(align = Alignment.Top)
                    .weight(0.5f)
                    .padding(top = 0.dp, bottom = 0.dp, start = 0.dp, end = 12.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // Live status takes priority over the period label. The label shows only when the
                // widget is not live, the label is non-empty and the period is not the global one,
                // so a global period never repeats its label on each card.
                if(aWidget.isLive()) LiveUI(aWidget.isLiveStream().value) else if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod()) {
                    PeriodUi(period.label)
                }
            }
        }
    }
}

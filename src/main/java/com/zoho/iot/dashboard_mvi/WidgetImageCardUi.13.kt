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
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.composeui.commonui.LiveUI

// Gradient comparison image card item. It shows the widget's image over a blurred
// copy of itself, the live badge or period label, and the comparison text, laid out
// in nested columns, rows and boxes.
@Composable
fun ComparisonGradientImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    GradientColor: String,
    showDrillDownSheet: ((String, String, String, String, String, Boolean, String, String) -> Unit) = { _, _, _, _, _, _, _, _ -> }
) {

    // This is a fixed height for the image area. The 12dp top padding comes out of it, so the
    // visible image box is 138dp tall.
    val containerHeight = 150.dp
    val period = aWidget.period
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                brush = Brush.verticalGradient(
                    colors = getGradientTheme(GradientColor)
                ),
                shape = RoundedCornerShape(5.dp)
            )
    ) {
        // Clip is applied before the background. Both image layers therefore share the rounded 5dp
        // corners over a translucent white backing that shows while they load.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .height(containerHeight)
                .padding(
                    start = 12.dp,
                    end = 12.dp,
                    top = 12.dp
                )
                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(0.3f),
                    shape = RoundedCornerShape(5.dp)
                )
        ) {
            // Both image layers load this same URL, so changing the id logic here affects both.
            val imageId = aWidget.imageObject.imageId
            // If appRoute is null, the string template yields the literal "null" as the prefix,
            // not an empty one. When imageId is empty, instanceImageCode is used as the path
            // segment instead.
            val environmentImageUrl =
                IOTDelegate.appRoute?.BASE_URL  + "files/icon/" + imageId.ifEmpty { aWidget.instanceImageCode }
            // This is the background layer. FillBounds stretches the image to the full width, and
            // the 50dp blur hides the distortion. It carries the same auth headers as the
            // foreground request, so both requests stay consistent.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(environmentImageUrl)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                .setHeader("X-AccessFrom", "Android").build(), contentDescription = "",
                modifier =
                Modifier
                .clip(RoundedCornerShape(5.dp))
                .fillMaxWidth()
                .blur(
                    radius = 50.dp
                ),

                placeholder = painterResource(com.zoho.iot.R.drawable.image_image),
                error = painterResource(com.zoho.iot.R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // The sharp copy is drawn second, so it sits on top of the blurred one.
            // ContentScale.Fit keeps its aspect ratio, and the blurred layer behind fills the
            // leftover space so the box shows no empty bands.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(environmentImageUrl)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .crossfade(100)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                .setHeader("X-AccessFrom", "Android").build(), contentDescription = "",
                modifier =
                Modifier
                .clip(RoundedCornerShape(5.dp))
                .wrapContentWidth()
                .background(Color.Transparent)
                .graphicsLayer {

                },

                placeholder = painterResource(com.zoho.iot.R.drawable.image_image),
                error = painterResource(com.zoho.iot.R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )

        }
        Row (
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .wrapContentHeight(),
        ){
            // The weights of 0.7 and 0.3 split the row's width, which is the full card width less
            // 16dp start padding. The comparison text gets the larger share, and the badge or
            // label takes the rest.
            Box (
                contentAlignment = Alignment.CenterStart,
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(horizontal = 0.dp, vertical = 0.dp)

            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            top = 8.dp,
                            bottom = 8.dp
                        )
                ) {
                    Column(
                        verticalArrangement = Arrangement.Bottom,
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp)
                    ) {
                        // isRange is false, so the text is drawn in the single-value form in
                        // white. Taps are passed to showDrillDownSheet, whose default does
                        // nothing.
                        ComparisonImageCardWidgetText(
                            widget = aWidget,
                            isRange = false,
                            valueColour = Color.White,
                            unitColour = Color.White,
                            clickListener = showDrillDownSheet
                        )
                    }
                }
            }
            Box (contentAlignment = Alignment.TopEnd,
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(0.3f)
                    .padding(top = 12.dp, end = 12.dp)
            ){
                // A live widget always shows the live badge, and the period label is never shown.
                // isLiveStream.value is read here, so the badge recomposes when the stream state
                // changes.
                if (aWidget.isLive) {
                    LiveUI(aWidget.isLiveStream.value)
                } else {

                    // The period label is shown only when it has text and the widget is not on the
                    // global period. A global period shows nothing in this slot.
                    if (period.value.label.isNotEmpty()) {
                        if (!aWidget.isGlobalPeriod) {

                            PeriodUiDark(humanText = period.value.label)
                        }
                    }
                }
            }
        }
    }
}

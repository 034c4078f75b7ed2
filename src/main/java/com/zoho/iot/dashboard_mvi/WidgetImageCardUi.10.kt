package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

// Comparison header image card: the blurred and sharp icon images, the comparison text,
// the live badge or period label, and a colored accent bar along the card's left edge.
@Composable
fun ComparisonHeaderImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    IconColor: String,
    showDrillDownSheet: (
        boardId: String, horizontalWidgetId: String, verticalWidgetId: String, url: String,
        customTitle: String, sourceWidgetType: Boolean,
        isSaved: String, detailsId: String
    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val periodState = aWidget.period
    val density = LocalDensity.current
    // Measured card height, used to size the accent bar.
    val heightPx = remember { mutableStateOf(0f) }
    // Starts at 0.dp, so the bar is invisible on the first frame.
    val heightDp = remember { mutableStateOf(0.dp) }

    Box(
        modifier = Modifier.fillMaxWidth()
            .onGloballyPositioned { layoutCoordinates ->
                heightPx.value = layoutCoordinates.size.height.toFloat()
                // Both pixel and dp heights are written on every layout pass; only the dp value
                // drives the bar, and writing state here triggers a recomposition after
                // measurement.
                heightDp.value = with(density) { layoutCoordinates.size.height.toDp() }
            }.wrapContentHeight(),
        contentAlignment = Alignment.TopStart,
    ) {

        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            // Fixed 150.dp image area; the padding sits before the clip, so the rounded corners
            // apply to the inset region.
            Box(modifier = Modifier.fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center) {
                var BASE_URL: String? = IOTDelegate.getAppRoute()?.BASE_URL
                // The image id wins; the instance image code is used only when the id is an empty
                // string. If the route or its base URL is null, the string concatenation produces
                // a URL starting with "null".
                var imgUrl =
                    BASE_URL + "files/icon/" + aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
                // Bottom layer: the same image stretched to fill the box and heavily blurred,
                // forming a backdrop behind the sharp copy.
                AsyncImage(
                    model =  ImageRequest.Builder(LocalContext.current)
                        .data(imgUrl)
                        .setHeader("Authorization",  "Zoho-oauthtoken " + IOTDelegate.getTokenValue())
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier.clip(RoundedCornerShape(5.dp)).fillMaxWidth().blur(50.dp).graphicsLayer {      this.shape = RoundedCornerShape(5.dp)
                        // The graphics layer clips the blurred output to the rounded shape, so the
                        // blur does not spread past the corners.
                        this.clip = true},
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds,
                )
                // Top layer: the sharp image fitted inside the box without cropping, drawn over
                // the blurred backdrop with a 100 ms crossfade. Both requests send the same auth
                // and access headers, since the icon endpoint is fetched with the current token.
                AsyncImage(
                    model =  ImageRequest.Builder(LocalContext.current)
                        .data(imgUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.getTokenValue())
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent).graphicsLayer { },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 16.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {

                // Weights 0.7 and 0.5 split the row's width between the text and the badge in a
                // 7:5 ratio.
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.Start)
                        .weight(0.7f),
                    contentAlignment = Alignment.CenterStart
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 8.dp, bottom = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = 0.dp, vertical = 0.dp
                                ),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Drill-down clicks are forwarded unchanged; the default handler
                            // ignores them.
                            ComparisonImageCardWidgetText(aWidget, onClick = showDrillDownSheet)
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(top = 12.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // The live badge takes precedence; the period label shows only when the widget
                    // is not live, the label is non-empty, and the widget does not follow a global
                    // period.
                    if (aWidget.isLive) {
                        LiveUI(aWidget.isLiveStream.value)
                    } else if (periodState.value.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                        PeriodUi(label = periodState.value.label)
                    }
                }
            }
        }
        // The accent bar takes its height from the measured card height, so it is zero-height
        // until the first layout pass reports a size and then recomposes at the card's full
        // height.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(heightDp.value)
                .clip(shape = RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    if (IconColor == "default") md_theme_light_primary
                    else getpickerTheme(IconColor)
                )
        )

    }

}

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
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI

// Draws the light-themed comparison image card item: its image header, the text block and the
// period or live badge.
@Composable
fun ComparisonLightImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    LightColor: String,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }){
    // Read as period.value at draw time, so a change to the period state recomposes the badge.
    val period =     aWidget.period
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                getpickerTheme(LightColor), RoundedCornerShape(5.dp)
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
                .background(Color.White.copy(alpha = 0.3f),RoundedCornerShape(5.dp))
            ,
            contentAlignment = Alignment.Center
        ) {

            // Falls back to the instance image when no image id is set
            var imageCode = if(aWidget.imageObject.imageId.isEmpty()){
                // Used only when imageId is empty, so the card still loads an image for its
                // instance. If both are empty the URL ends at "files/icon/" and the error drawable
                // is shown.
                aWidget.instanceImageCode
            }else{
                aWidget.imageObject.imageId
            }
            // Blurred full-bleed copy of the same image, stretched with FillBounds to fill the
            // 150dp header. It stays behind the sharp copy because it is composed first in the
            // Box.
            AsyncImage(

                model = ImageRequest.Builder(LocalContext.current)
                    .data(IOTDelegate.appRoute?.BASE_URL+"files/icon/"+imageCode)
                    .setHeader("Authorization", "Zoho-oauthtoken "+IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {

                        // The graphics layer is clipped to the same 5dp corners as well. The blur
                        // spreads outside the drawn bounds, and the layer clip keeps that spill
                        // inside the rounded header.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error))
            // Drawn after the blurred copy, so this sharp Fit image sits on top of it. Any width
            // Fit leaves empty shows the blur behind it, not bare background. Both requests build
            // the same URL, so with the memory cache enabled here the second load can reuse the
            // first.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(IOTDelegate.appRoute?.BASE_URL+"files/icon/"+imageCode)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED) // Cache in memory
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken "+IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(color = Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Weights 0.7 and 0.5 split the row width about 58% to 42% between the text block and
            // the badge. For example, 300dp gives 175dp and 125dp.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(vertical = 0.dp, horizontal = 0.dp),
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
                            .padding(vertical = 0.dp, horizontal = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Passes false and black for both text colors, fitting the light
                        // background drawn above.
                        ComparisonImageCardWidgetText(aWidget, false,Color.Black, Color.Black, showDrillDownSheet)
                    }
                }
            }
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(0.5f)
                    .padding(end = 12.dp, top = 12.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // The live badge wins over the period badge. A period label shows only when the
                // widget is not live, the label is non-empty and no global period is in use.
                if (aWidget.isLive) {
                    LiveUI(isLiveStream = aWidget.isLiveStream.value)
                } else if(period.value.label.isNotEmpty() && !aWidget.isGlobalPeriod){
                    PeriodUiLight(period.value.label)
                }
            }
        }
    }
}

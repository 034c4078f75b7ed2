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
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI

// Dark comparison image card: a blurred and a fitted copy of the widget image on top,
// the widget text and the live or period label below.
@Composable
fun ComparisonDarkImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    DarkColor: String,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    val period by aWidget.period

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(themeType = DarkColor)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {
            // If appRoute is null the string template yields "null" as the prefix, so the URL is
            // malformed and the error drawable shows; an empty imageId falls back to
            // instanceImageCode.
            val imgUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/" +
                    aWidget.imageObject.imageId.ifEmpty {
                        aWidget.instanceImageCode
                    }

            // Background layer: the same image stretched with FillBounds and blurred by 50dp fills
            // the whole 150dp box, so the fitted copy drawn next never leaves bare edges.
            AsyncImage(
                ImageRequest.Builder(LocalContext.current)
                    .data(imgUrl)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),

                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // Clipping in the graphics layer keeps the blur from bleeding past the
                        // rounded 5dp corners, which the earlier clip alone does not bound once
                        // blur expands the drawing.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds,
            )

            // Foreground layer, drawn after the blur so it sits on top; both requests share imgUrl
            // and headers, so the memory cache can serve the second load.
            AsyncImage(
                ImageRequest.Builder(LocalContext.current)
                    .data(imgUrl)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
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
                contentScale = ContentScale.Fit,
            )

        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp)
                .background(
                    getpickerTheme(themeType = DarkColor),
                    RoundedCornerShape(16.dp)
                ), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top
        ) {
            // Weights 1.5 and 0.5 split the row 3:1, giving the text three quarters of the width
            // and the live or period label one quarter.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Both text colours are white to contrast with the dark picker theme
                        // background.
                        ComparisonImageCardWidgetText(
                            aWidget,
                            false,
                            Color.White,
                            Color.White,
                            showDrillDownSheet
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(.5f)
                    .padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // Live widgets always show the live indicator and never the period label, even
                // when a period is set.
                if (aWidget.isLive) {
                    // The stream state is read only inside the live branch, so non-live cards do
                    // not recompose on its changes.
                    val isLiveStream by aWidget.isLiveStream
                    LiveUI(isLiveStream)
                } else {
                    // The period label is hidden when empty or when a global period governs the
                    // dashboard, since that period is shown elsewhere.
                    if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                        PeriodUiDark(period.label)
                    }
                }
            }
        }
    }
}

package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

// Dark-theme image card: a blurred copy of the image behind the fitted image,
// followed by the widget name and the current value state.
@Composable
internal fun ImageTextDarkCardDefault(aWidget: ZIotImageWithStringMetricCardWidget,color:String ) {
    var cardValue = aWidget.cardValue


    val modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    Box(
        modifier = modifier.background(
            getpickerTheme(color),
            RoundedCornerShape(5.dp)
        ),
        contentAlignment = Alignment.CenterStart
    )
    {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 12.dp,
                        bottom = 0.dp,
                    )
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        Color.White.copy(alpha = 0.3f),
                        RoundedCornerShape(5.dp)
                    ) // Apply rounded corners
            ) {
                // The image id takes precedence; the instance image code is used only when the id
                // is an empty string. A null BASE_URL is interpolated as the text "null", giving a
                // relative path.
                val imgURL =
                    "${IOTDelegate.appRoute?.BASE_URL}files/icon/${aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }}"

                val context = LocalContext.current
                // Both image requests carry the same OAuth and X-AccessFrom headers, so each fetch
                // of the same URL is authorized the same way.
                val imageRequest = ImageRequest.Builder(context)
                    .data(imgURL)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build()


                // Background layer: FillBounds stretches the image over the full card width, and
                // the 50.dp blur turns it into a soft backdrop for the fitted copy drawn above it.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "",
                    modifier =
                    Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()

                        .blur(50.dp)
                        .graphicsLayer {
                            // Clipping inside the graphics layer keeps the blurred pixels within
                            // the rounded corners, since blur spreads colour past the composable's
                            // bounds.
                            this.shape = RoundedCornerShape(5.dp)
                            this.clip = true
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )

                // Foreground layer: the same URL is drawn again with Fit, so the whole image stays
                // visible and unstretched on top of the blurred copy.
                val context1 = LocalContext.current
                // The later crossfade(100) sets a 100 ms fade and takes the place of the earlier
                // crossfade(true).
                val imageRequest1 = ImageRequest.Builder(context1)
                    .data(imgURL)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build()

                AsyncImage(
                    model = imageRequest1,
                    contentDescription = "",
                    modifier =
                    Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color(0x00000000))
                        .graphicsLayer {
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 4.dp, end = 0.dp, top = 8.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
                )


                // Idle and Error draw nothing below the name, so the card keeps only the image and
                // the title in those states.
                when (val state = cardValue.value) {
                    ZIotTextCardValueState.Idle -> {}

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier.wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Both boxes add 12.dp start padding, so the loading indicator sits
                            // 24.dp in from the column's own 4.dp padding.
                            Box(
                                modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }

                        }
                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                    is ZIotTextCardValueState.Success -> {

                        // Only the first measure's id is passed; measureData must have at least
                        // one entry or this index throws once the value loads.
                        GetTextValueComposeUiType(
                            state.data,
                            aWidget.uiType,
                            aWidget.measureData[0].measureDataId,
                            false,
                            Color.White
                        )
                    }
                }


            }
            // Space under the value text so the card's rounded background does not end flush
            // against it.
            Spacer(modifier = Modifier.height(8.dp))

        }


    }
}

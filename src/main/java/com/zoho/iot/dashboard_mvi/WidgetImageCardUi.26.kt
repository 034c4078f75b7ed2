package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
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

/**
 * Renders an image card with a name and a live text value on a background chosen from the color
 * string. The image is fetched with the current token on each composition of the request.
 */
@Composable
fun ImageTextLightCardDefault(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String
) {
    val cardValue = aWidget.cardValue
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(color), RoundedCornerShape(5.dp))
        ,
        contentAlignment = Alignment.CenterStart
    ){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The image area has a fixed height of 150dp, so cards line up no matter what size the
            // source image is. There is no bottom padding, so the title text sits right under the
            // image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp))
                ,
                contentAlignment = Alignment.Center
            ){
                // The image id is used when non-empty; otherwise the instance image code is used.
                // If appRoute is null, the string template yields "null" as the prefix, so the URL
                // starts with "null".
                val imageUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/"+(aWidget.imageObject.imageId.ifEmpty {
                    aWidget.instanceImageCode
                })

                // Blurred, stretched copy of the image as the backdrop
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.getTokenValue()}")
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            // Blur draws outside the layout bounds; clipping the graphics layer to
                            // the rounded shape keeps the blurred edges inside the card corners.
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // Foreground copy drawn over the blurred backdrop with Fit scaling, so the whole
                // image stays visible and letterbox gaps show the blur instead of empty space.
                // Both requests share the same URL, so the memory cache can serve the second load.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.getTokenValue()}")
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent)
                        .graphicsLayer {  }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 4.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.Black)
                )
                // Error and Idle draw nothing, so only the name is shown until a value arrives or
                // when loading fails.
                when (val state = cardValue.value) {
                    is ZIotTextCardValueState.Error -> {

                    }

                    ZIotTextCardValueState.Idle -> {}
                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp, end = 0.dp),
                            contentAlignment = Alignment.Center
                        ) { CardLoadingBoxUi() }
                    }

                    is ZIotTextCardValueState.Success -> {
                        // Only the first measure's id is used, so measureData must hold at least
                        // one entry whenever the state is Success; an empty list throws here.
                        GetTextValueComposeUiType(
                            textInstanceValue = state.data,
                            textCardType = aWidget.uiType,
                            widgetID = aWidget.measureData[0].measureDataId,
                            isLightTheme = true,
                            color = Color.Black,
                        )
                    }
                }
            }

            // Bottom gap so the value text does not touch the card's rounded edge.
            Spacer(modifier = Modifier.height(8.dp))
        }

    }


}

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
import com.zoho.iot.R
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

@Composable
fun ImageTextGradientCardDefault(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String,
){
    val uiState = aWidget.cardValue

    // The gradient colours come from the widget's colour string, and the same 5dp radius is used
    // for every nested shape so corners line up.
    val modifier = Modifier.fillMaxWidth().wrapContentHeight()
        .background(
            brush = Brush.verticalGradient(
                getGradientTheme(color)
            ),
            shape = RoundedCornerShape(5.dp)
        )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {


        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        Color.White.copy(alpha = 0.3f), // Translucent white
                        shape = RoundedCornerShape(5.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {

                    // If BASE_URL's owner appRoute is null, string concatenation inserts "null"
                    // rather than failing, so the request goes to an invalid URL and the error
                    // drawable shows.
                    var imageUrl =
                            IOTDelegate.appRoute?.BASE_URL +"files/icon/"+ (aWidget.imageObject.imageId.ifEmpty {
                        // An empty imageId falls back to instanceImageCode, so the widget-level
                        // image takes priority over the instance image.
                        aWidget.instanceImageCode
                    })

                // Both requests carry the same auth headers, because the icon endpoint is fetched
                // with the user's token rather than anonymously.
                var imageRequest =  ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken " +IOTDelegate.getTokenValue())
                        .setHeader("X-AccessFrom", "Android")
                        .build()


                    // Blurred copy of the same image stretched with FillBounds to fill the 150dp
                    // frame, acting as a backdrop behind the fitted image drawn next.
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = "",
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .fillMaxWidth()
                            .blur(radius = 50.dp)
                            .graphicsLayer {
                                // Blur draws beyond the layout bounds, so clipping the layer keeps
                                // the 50dp blur inside the rounded frame.
                                shape = RoundedCornerShape(5.dp) // Clip the blurred background
                                clip = true // Enable clipping to the specified shape
                            },
                        placeholder = painterResource(R.drawable.image_image),
                        error = painterResource(R.drawable.dp_error),
                        contentScale = ContentScale.FillBounds
                    )


                    // Drawn after the blurred copy, so it sits on top; Fit keeps the whole image
                    // visible at its own aspect ratio.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(imageUrl)
                            .crossfade(true) // Smooth image transition
                            .memoryCachePolicy(CachePolicy.ENABLED) // Cache in memory
                            .crossfade(100)
                            .setHeader("Authorization", "Zoho-oauthtoken " +IOTDelegate.getTokenValue())
                            .setHeader("X-AccessFrom", "Android")
                            .build(),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .wrapContentWidth()
                            .background(Color.Transparent)
                            .graphicsLayer { },
                        placeholder = painterResource(R.drawable.image_image),
                        error = painterResource(R.drawable.dp_error),
                        contentScale = ContentScale.Fit
                    )

            }

            Column(
                modifier = Modifier.fillMaxSize().padding(
                    start = 4.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 4.dp
                ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start

            ) {

                Text(
                    text = aWidget.name,
                    modifier = Modifier.fillMaxWidth().padding(
                        start = 12.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 4.dp
                    ),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                )

                // Reading uiState.value here subscribes this composable, so it recomposes when the
                // card state changes; states other than Loading and Success draw nothing below the
                // name.
                when (uiState.value) {

                    is ZIotTextCardValueState.Loading -> {

                        Box(
                            modifier = Modifier.wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }


                    is ZIotTextCardValueState.Success -> {
                        // Only the first measure's id is passed, so measureData must hold at least
                        // one entry or get(0) throws once data arrives.
                        GetTextValueComposeUiType(
                            (uiState.value as ZIotTextCardValueState.Success).data,
                            aWidget.uiType,
                            aWidget.measureData.get(0).measureDataId,
                            false,
                            Color.White
                        )
                    }

                    else -> {}
                }
            }
            // Keeps 8dp below the text column so the gradient does not end flush with the value.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

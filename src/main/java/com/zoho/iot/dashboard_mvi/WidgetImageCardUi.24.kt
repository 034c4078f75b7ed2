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
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

/**
 * Default image and text card layout: draws the widget image over a blurred
 * copy of itself, followed by the widget name and its current value.
 */
@Composable
fun ImageTextCardWithoutIconDefault(aWidget: ZIotImageWithStringMetricCardWidget) {
    // The delegate reads the state, so any new card value recomposes this whole card, images
    // included.
    val cardValue by aWidget.cardValue

    /**
     * Holds the Image and the  text  values.
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(), contentAlignment = Alignment.CenterStart
    ) {

        /**
         * Column is used to hold the Image card and the text value
         */
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            /**
             * Holds the blurred background image and the image on top of it
             */
            Box(modifier = Modifier
                .fillMaxWidth().height(150.dp)
                .padding(12.dp, 12.dp, 12.dp, 0.dp)
                .clip(RoundedCornerShape(5.dp)).background(
                    Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
                contentAlignment = Alignment.Center) {

                // The widget's own image id wins. The instance image code is used only when that
                // id is an empty string.
                val url = aWidget.imageObject.imageId.ifEmpty {
                    aWidget.instanceImageCode
                }


                // If `appRoute` is null, the template writes the text "null" in front of the path
                // rather than failing, and the request then goes to the error drawable.
                val imageUrl =
                    "${IOTDelegate.appRoute?.BASE_URL}files/icon/${url}"

                // This first copy of the same image is stretched to the full 150 dp box and
                // blurred by 50 dp to make the backdrop. Both requests use the same URL and
                // headers, so an image that fails shows the error drawable twice, once blurred and
                // once sharp.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer { shape = RoundedCornerShape(5.dp); clip = true },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )

                // The sharp copy is drawn after the blurred one, so it sits on top. It keeps its
                // aspect ratio with Fit and wraps its width, so the blurred backdrop shows at its
                // sides. Crossfade is set twice and the later 100 ms call is the one that takes
                // effect.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(
                            Color.Transparent
                        )
                        .graphicsLayer {

                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )


            }

            /**
             * Text Value
             */
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(4.dp, 8.dp, 0.dp, 4.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // The name is always shown, whatever state the value is in.
                Text(
                    text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp, 0.dp, 0.dp, 4.dp)
                )

                // The branches match the state reference itself, so Compose recomposes this block
                // whenever `cardValue` changes state.
                when (cardValue) {
                    ZIotTextCardValueState.Idle -> {

                    }


                    ZIotTextCardValueState.Loading -> {

                        /**
                         * If card value is in loading state
                         */
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(12.dp, 0.dp, 0.dp, 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Nothing is shown for Idle or Error, so only Loading and Success take
                            // space under the name.
                            CardLoadingBoxUi()
                        }

                    }

                    is ZIotTextCardValueState.Success -> {

                        /**
                         * Creates the UI for card Value
                         */
                        GetTextValueComposeUiType(
                            deviceValue = (cardValue as ZIotTextCardValueState.Success).data,
                            fontUi = aWidget.uiType,
                            measureId = (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId
                        )

                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                }

            }

            // This fixed 8 dp gap sits below the value in every state, even when the value is
            // empty.
            Spacer(Modifier.height(8.dp))

        }

    }

}

package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

// Image card with the widget name and value below it and a colored bar on the start edge
// that takes the measured height of the whole card.
@Composable
fun ImageTextHeaderCardDefault1(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String
) {
    val cardValue by aWidget.cardValue
    var halfWidth by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    var height by remember { mutableStateOf(0.dp) }
    Box(modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { coordinates ->
            halfWidth = coordinates.size.height.toFloat()
            // Pixels are converted to dp through the current density, because Modifier.height
            // takes dp; for example, 300 px at density 2.0 becomes 150.dp.
            height = with(density) { coordinates.size.height.toDp() }
        }
        .wrapContentHeight(),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(modifier = Modifier
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The height is fixed at 150.dp and includes the 12.dp top padding, so the image area
            // is 138.dp tall.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp,end=12.dp, top = 12.dp)
                    .clip(shape = RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f), shape = RoundedCornerShape(5.dp))
                , contentAlignment = Alignment.Center)
            {
                val imagePath = aWidget.imageObject.imageId

                // Both image requests below are built from this same URL and send the same
                // headers.
                val get = IOTDelegate.appRoute
                // If appRoute is null, the safe call gives null and string concatenation turns it
                // into the literal text "null", so the URL begins with "null" rather than a base
                // address.
                val imageUrl = get?.BASE_URL + "files/icon/$imagePath"

                // Blurred copy of the image fills the card as its background
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization","Zoho-oauthtoken "+ IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier

                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            // The layer clip repeats the 5.dp rounding after the blur, so the
                            // blurred pixels stay inside the rounded corners.
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error)
                )

                // The sharp copy is drawn over the blurred one with Fit scaling, so the whole
                // image stays visible and the blur fills the leftover space.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization","Zoho-oauthtoken "+ IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    contentScale =  ContentScale.Fit,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(color = Color.Transparent)
                        .graphicsLayer {

                        }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error)
                )

            }

            Column(modifier = Modifier
                .wrapContentSize().padding(start = 4.dp, top = 12.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(text = aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface))
                // Error and Idle draw nothing, so in those states only the name appears under the
                // image.
                when (cardValue) {

                    is ZIotTextCardValueState.Error -> {
                    }

                    ZIotTextCardValueState.Idle -> {
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(
                                    start = 12.dp,

                                    ), contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Success -> {
                        // This assumes measureData has at least one element and that the first one
                        // is a ZIotCardMeasureData; an empty list throws, and any other type fails
                        // the cast.
                        GetTextValueComposeUiType(
                            (cardValue as ZIotTextCardValueState.Success).data,
                            aWidget.uiType,
                            (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId)
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The bar's height comes from the measured height of the outer Box, so it is 0.dp on the
        // first frame and gets its real value only after onGloballyPositioned runs and triggers a
        // recomposition.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(height)
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    if (color == "default") MaterialTheme.colorScheme.primary else getpickerTheme(
                        color
                    )
                )
        )
    }
}

package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme

/**
 * This file holds part of the widget image card UI. It gathers the size-tracking
 * helpers for the image header and the dark image card composable, which draws a
 * blurred background image, a sharp foreground image and the widget title and description.
 */

@Composable
fun ImageSimpleCardDark(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(cardColor), RoundedCornerShape(5.dp)),
        verticalArrangement = Arrangement.Center
    ) {


        // The bottom padding is zero so the title's own top padding sets the gap below the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(
                    Color.White
                        .copy(alpha = 0.3f), RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // An empty imageId falls back to the instance image code, so the icon path is never
            // built from an empty segment.
            val imageId = aWidget.imageObject.imageId

            val appRoute = IOTDelegate.appRoute
            // When appRoute is null, the string template yields the text "null" followed by the
            // path, so the request goes to an unusable URL and the error painter is shown rather
            // than a crash.
            val imageUrl =
                appRoute?.BASE_URL + "files/icon/${if (imageId.isEmpty()) aWidget.instanceImageCode else imageId}"
            val context = LocalContext.current

            // This first image is the backdrop: FillBounds stretches it over the full box width
            // and the 50.dp blur turns it into a soft colour wash behind the sharp copy.
            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(imageUrl)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // The blur spreads pixels past the layout bounds, so the layer is clipped
                        // to the same rounded shape to keep the blur inside the card corners.
                        this.shape = RoundedCornerShape(5.dp)
                        this.clip = true

                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds,
            )

            // Drawn after the blurred copy, so it sits on top; ContentScale.Fit keeps the whole
            // image visible and centred over the blurred fill.
            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(imageUrl)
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
                    .graphicsLayer { },


                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit,
            )
        }

        // With the title hidden, the 8.dp spacer below still follows the image box, so the
        // description keeps a gap from the image.
        if (aWidget.isTitleHide.not()) {
            Text(
                text = aWidget.name,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp),
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Ellipsis with softWrap off only trims at the end of each line; maxLines = 3 applies only
        // to explicit line breaks in the description.
        if (aWidget.description.isNotEmpty()) {
            Text(
                text = aWidget.description,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 3,
                style = MaterialTheme.typography.labelSmall.copy(
                    color = Color.White,
                    textAlign = TextAlign.Start, lineHeight = 16.sp
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            )
        }
    }
}

// Stores the measured header height, both in pixels and in dp.
private fun onImageSimpleCardHeaderLayout(
    density: Density,
    headerHeight: MutableState<Float>,
    headerHeightDp: MutableState<Dp>,
    coordinates: LayoutCoordinates
) = with(density) {
    // Both values come from one measured height; for example 300 px at density 2.0 gives 300f and
    // 150.dp.
    headerHeight.value = coordinates.size.height.toFloat()
    headerHeightDp.value = coordinates.size.height.toDp()
}

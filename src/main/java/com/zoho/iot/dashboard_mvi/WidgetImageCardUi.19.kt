package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme

// Header of the image card: the card's image (a blurred copy behind the fitted one),
// its name and description, and a colored strip along its start edge.
@Composable
fun ImageSimpleCardHeader(
    aWidget: ZIotSimpleImageCardWidget,
    cardColor: String

) {


    val density = LocalDensity.current
    val columnheightpx = remember { mutableStateOf(0f) }
    val columnheight = remember { mutableStateOf(0.dp) }




    // The side strip's height comes from this measured size, so it is 0.dp on the first frame and
    // takes the real height only after layout reports it and the state change recomposes.
    Box(modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { layoutCoordinates ->
            // Track the header height so the side strip can match it
            val heightPx = layoutCoordinates.size.height
            columnheightpx.value = heightPx.toFloat()
            // Converting with the current density keeps the strip in step with the measured
            // pixels. For example, 300 px at density 2.0 gives 150.dp.
            with(density) { columnheight.value = heightPx.toDp()  }
        }
        .wrapContentHeight(), contentAlignment = Alignment.TopStart) {

        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .background(
                        Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)
                    ), contentAlignment = Alignment.Center
            ) {


                // The widget's own image id wins. The instance image code is used only when that
                // id is an empty string.
                val check = aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
                // If appRoute is null, the string template yields the text "null" followed by the
                // path, so the request still goes out and falls back to the error drawable.
                val url =
                    IOTDelegate.appRoute?.BASE_URL + "files/icon/" + check

                // This copy is stretched with FillBounds and blurred to fill the 150.dp box as a
                // backdrop. The fitted copy below is drawn on top because it comes later in the
                // Box.
                AsyncImage(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(5.dp)
                        ).fillMaxWidth().blur(50.dp).graphicsLayer {
                            // The blur spreads past the image bounds, and clipping the layer to
                            // the same rounded shape keeps the blurred edge inside the corners.
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android").build(),
                    contentDescription = "", error = painterResource(id = R.drawable.dp_error),
                    placeholder = painterResource(id = R.drawable.image_image),
                    contentScale = ContentScale.FillBounds
                )
                // Both requests use the same url and headers. Changing one without the other can
                // make the backdrop and the foreground show different images.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)  // Add cross-fade effect
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(5.dp)
                        ).wrapContentWidth().background(Color.Transparent).graphicsLayer {

                        },

                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Text(
                text = aWidget.name, modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, bottom = 0.dp),

                style = MaterialTheme.typography.displayLarge.copy(
                    color = (MaterialTheme.colorScheme.onSurface),
                ),
            )

            Spacer(modifier = Modifier.height(8.dp))
            // An empty description adds no text and no bottom padding. The 8.dp spacer still stays
            // below the name.
            if (aWidget.description.isNotEmpty()) {
                Text(
                    text = aWidget.description,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Start,
                        lineHeight = 16.sp,
                    ),
                    maxLines = 3, overflow = TextOverflow.Ellipsis
                )
            }

        }

        // The strip is drawn after the Column, so it overlays the card's start edge rather than
        // taking space beside it.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(columnheight.value)
                .align(Alignment.TopStart)
                .clip(
                    RoundedCornerShape(
                        topStart = 12.dp,
                        bottomStart = 12.dp,
                    )
                )
                .background(
                    (if (cardColor == "default") {
                        MaterialTheme.colorScheme.primary
                    } else {
                        getpickerTheme(cardColor)
                    })
                )

        )

    }


}

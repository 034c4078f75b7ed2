package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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

/**
 * Light image card: a tinted column with a blurred background image, a foreground image, the name
 * and an optional description.
 */
@Composable
fun ImageSimpleCardLight(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {
    val cardBg = getpickerTheme(cardColor)
    Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(cardBg, RoundedCornerShape(5.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 150dp height gives both images the same frame. Padding is applied before the
        // clip, so the rounded corners sit on the inset area, not on the card edge.
        Box(
            modifier = Modifier.fillMaxWidth().height(150.dp).padding(start = 12.dp, top = 12.dp, end = 12.dp).clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = .3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {
            val imageCode = aWidget.imageObject.imageId
            // The foreground image and the blurred backdrop both load this one URL. When the
            // widget has no image id of its own, the instance image code is used instead.
            val iconUrl = "${IOTDelegate.appRoute?.BASE_URL}" + "files/icon/" + imageCode.ifEmpty { aWidget.instanceImageCode }
            // This backdrop stretches the image over the full width with FillBounds and blurs it.
            // It fills the space that the fitted foreground image leaves empty.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(iconUrl)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}").setHeader("X-AccessFrom", "Android").build(),
                contentDescription = "",
                modifier = Modifier.clip(RoundedCornerShape(5.dp)).fillMaxWidth().blur(50.dp).graphicsLayer {
                    // Blur draws past the composable's bounds. Clipping the layer to the rounded
                    // shape keeps the soft edge inside the card's corners.
                    shape = RoundedCornerShape(5.dp)
                    clip = true
                },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds)
            // This sharp, fitted copy is drawn over the blurred backdrop, because later children
            // of a Box paint on top. Its memory cache is enabled, so the same URL can be served
            // again without another fetch.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(iconUrl).crossfade(true).memoryCachePolicy(CachePolicy.ENABLED).crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}").setHeader("X-AccessFrom", "Android").build(),
                contentDescription = "",
                modifier = Modifier.clip(RoundedCornerShape(5.dp)).wrapContentWidth().background(Color.Transparent).graphicsLayer {
                },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit)

        }
        Text(aWidget.name, modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp),
            style = MaterialTheme.typography.displayLarge.copy(Color.Black))
        // This spacing sits between the name and the description, or closes the card when there is
        // no description.
        Spacer(modifier = Modifier.height(8.dp))
        val description = if(aWidget.description.isNotEmpty()) aWidget.description else ""
        // The description block is left out entirely when the text is empty. The 8dp spacer above
        // it is still always added.
        if(description.isNotEmpty()){
            Text(description, modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 12.dp), overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 3,style = MaterialTheme.typography.labelSmall.copy(Color.Black, textAlign = TextAlign.Start, lineHeight = 16.sp))
        }
    }
}

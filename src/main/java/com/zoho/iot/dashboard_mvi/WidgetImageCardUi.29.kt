package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

// Image and text header card: a coloured side strip as tall as the card content, a blurred
// backdrop with the fitted image drawn over it, and the card's name with its loading or value state.
@Composable
fun ImageTextHeaderCardDefault(aWidget : ZIotImageWithStringMetricCardWidget , color : String) {
    val cardwidth = remember {
        mutableStateOf(0)
    }
    val cardvalue = aWidget.cardValue
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val colorValue : Color =
            if(color.equals("default")) {
                MaterialTheme.colorScheme.primary
            } else {
                getpickerTheme(color)
        }
        // The strip's height comes from the measured height of the Column beside it, so on the
        // first frame it is 0 px and it only reaches full height after that Column has been laid
        // out and recomposition runs.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(LocalDensity.current.run { cardwidth.cardWidthPx().toDp() })
                .background(colorValue)
        )
        Column(
            modifier = Modifier.fillMaxWidth().onGloballyPositioned {
                // This stores the Column's height, not its width, despite the state's name. A
                // changed height triggers recomposition, which resizes the side strip.
                cardwidth.setCardWidthPx(it.size.height)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height( height = 150.dp)
                    .padding(start = 12.dp , top = 12.dp , end = 12.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f) , RoundedCornerShape( 5.dp)) ,
                contentAlignment = Alignment.Center
            ) {
                // The widget's own image id is used when it is non-empty. Otherwise the instance
                // image code is used, so the URL path never ends in an empty id unless both are
                // empty.
                val imageUrlWoBaseUrl = if(aWidget.imageObject.imageId.isNotEmpty())  aWidget.imageObject.imageId else aWidget.instanceImageCode
                // If appRoute is null, the safe call yields null, and string concatenation turns
                // that into the text "null" at the front of the URL.
                val reqbuilder = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + imageUrlWoBaseUrl
                // This backdrop uses the same URL and headers as the foreground image. It is
                // stretched with FillBounds and blurred by 50 dp so the fitted image sits over a
                // soft fill of its own colours.
                val backgroundImageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(reqbuilder)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build()
                AsyncImage(
                    model = backgroundImageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // The first crossfade(true) is replaced by crossfade(100), which sets a 100 ms
                // fade.
                val foregroundImageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(reqbuilder)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build()
                // ContentScale.Fit keeps the image's aspect ratio inside the 150 dp box. Because
                // it comes after the blurred backdrop, it draws on top of it.
                AsyncImage(
                    model = foregroundImageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent).graphicsLayer {  },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier.wrapContentSize().padding(start = 4.dp , top = 12.dp , bottom = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = aWidget.name,
                    modifier = Modifier.fillMaxWidth().padding(start = 12.dp , bottom = 8.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)
                )
                // The card's value state decides what appears under the name. Error and Idle show
                // nothing beyond the name.
                when(val state = cardvalue.cardValueOf()) {
                    is ZIotTextCardValueState.Loading -> {
                        Box(modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }
                    is ZIotTextCardValueState.Success -> {
                        // Only the first measure's id is passed on. This throws if measureData is
                        // empty or if its first item is not a ZIotCardMeasureData.
                        GetTextValueComposeUiType(state.data, aWidget.uiType, (aWidget.measureData.get(0) as ZIotCardMeasureData).measureDataId)
                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                    ZIotTextCardValueState.Idle -> {

                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

        }

    }


}

/**
 * This reads the height last stored by setCardWidthPx, in pixels.
 */
private fun androidx.compose.runtime.MutableState<Int>.cardWidthPx(): Int = this.value

private fun androidx.compose.runtime.MutableState<Int>.setCardWidthPx(width: Int) {
    this.value = width
}

/**
 * Reading the state's value inside composition subscribes this card to later changes in the card
 * value.
 */
private fun MutableState<ZIotTextCardValueState>.cardValueOf(): ZIotTextCardValueState = this.value

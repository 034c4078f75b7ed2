package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R

// Default simple image card: a blurred copy of the image as background, the image itself
// on top, then an optional title and description.
@Composable
fun ImageSimpleCardDefault(
    aWidget: ZIotSimpleImageCardWidget,
    cardColor: String
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 250 dp height bounds both images, so tall images shrink instead of pushing the
        // text down.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
                .clip(shape = RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {

            // The image id is used when present, otherwise the instance image code. Both image
            // requests use this same URL so they load the same picture.
            val url = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
            // The blurred, stretched copy fills the 250 dp box as a backdrop. The sharp image is
            // drawn over it with Fit, so letterbox areas show the blur instead of empty space.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier.clip(shape = RoundedCornerShape(5.dp))
                    .fillMaxWidth().blur(70.dp).graphicsLayer {
                        // The graphicsLayer clip keeps the blur from bleeding past the rounded
                        // corners.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            //Image
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)  // Enable memory cache
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier.clip(shape = RoundedCornerShape(5.dp))
                    .wrapContentWidth().background(Color.Transparent).graphicsLayer {  },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }


        // The title takes one line and is cut with an ellipsis when too long.
        if (!aWidget.isTitleHide) {
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }

        // This spacer is always added, so the gap stays even when the title is hidden.
        Spacer(modifier = Modifier.height(8.dp))

        // An empty description adds no text. When shown, it is limited to three lines.
        if (aWidget.description.isNotEmpty()) {
            Text(
                text = aWidget.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.labelSmall.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp
                )
            )
        }
    }
}

/**
 * Builds a range filter string ending at the current time. Precise periods return their stored
 * bounds in a different form, with no "gt(...)" wrapper.
 */
fun calculateEpochTimeStamp(timePeriod: PeriodObject) : String{
    val currentTimePeriod = timePeriod.periodInterval
    val currentTimeMillis = System.currentTimeMillis()
    // Every branch returns, so a new PeriodInterval subtype needs a branch here and in
    // calculateUpdatedEpochTimeStamp.
    when(currentTimePeriod){
        is PeriodObject.PeriodInterval.LastHours -> {
           val interval = currentTimePeriod.hour
            // Multiplying by a Long literal makes the product Long, so large hour counts cannot
            // overflow Int. For 2 hours: 2 * 3,600,000 = 7,200,000 ms before now.
            val startTime =  currentTimeMillis - (interval * 3600000L)
            // Format is gt(gte_<start>_<end>), both values in epoch milliseconds.
            return "gt(gte_${startTime}_${currentTimeMillis })"
        }
        is PeriodObject.PeriodInterval.LastMinutes -> {
            val interval = currentTimePeriod.minute
            val startTime =  currentTimeMillis - (interval * 60000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastDays -> {
            val interval = currentTimePeriod.day
            // For 3 days: 3 * 86,400,000 = 259,200,000 ms.
            val startTime =  currentTimeMillis - (interval * 24L * 60L * 60L * 1000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastSeconds -> {
            val interval = currentTimePeriod.second
            val startTime = currentTimeMillis - (interval * 5 * 1000)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }

        is PeriodObject.PeriodInterval.LastMonths -> {
            val interval = currentTimePeriod.month
            // Months count as 30 days each, so the start drifts from calendar months. For 1 month:
            // 2,592,000,000 ms.
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastMonth -> {
            // The singular LastMonth has no count field and always spans one 30-day month.
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }


        is PeriodObject.PeriodInterval.LastYears -> {
            val interval = currentTimePeriod.year
            // Years count as 365 days and ignore leap days. For 1 year: 31,536,000,000 ms.
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastYear -> {
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }

        is PeriodObject.PeriodInterval.Precise -> {
            // The stored bounds are passed through unchanged and are not checked for order.
            return "betn_${currentTimePeriod.startTime}_${currentTimePeriod.endTime}"
        }

    }

}

/**
 * Computes the same ranges as calculateEpochTimeStamp but returns them as (start, end)
 * milliseconds. Both functions must be changed together to stay in agreement.
 */
fun calculateUpdatedEpochTimeStamp(timePeriod: PeriodObject) : Pair<Long, Long>{
    val currentTimePeriod = timePeriod.periodInterval
    // Read once so the start and end of a relative range share the same "now".
    val currentTimeMillis = System.currentTimeMillis()
    when(currentTimePeriod){
        is PeriodObject.PeriodInterval.LastHours -> {
            val interval = currentTimePeriod.hour
            val startTime =  currentTimeMillis - (interval * 3600000L)
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastMinutes -> {
            val interval = currentTimePeriod.minute
            val startTime =  currentTimeMillis - (interval * 60000L)
            return Pair(startTime, currentTimeMillis)        }
        is PeriodObject.PeriodInterval.LastDays -> {
            val interval = currentTimePeriod.day
            val startTime =  currentTimeMillis - (interval * 24L * 60L * 60L * 1000L)
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastSeconds -> {
            val interval = currentTimePeriod.second
            val startTime = currentTimeMillis - (interval * 5 * 1000)
            return Pair(startTime, currentTimeMillis)
        }

        is PeriodObject.PeriodInterval.LastMonths -> {
            val interval = currentTimePeriod.month
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastYears -> {
            val interval = currentTimePeriod.year
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastYear -> {
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastMonth ->{
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return Pair(startTime, currentTimeMillis)
        }

        is PeriodObject.PeriodInterval.Precise -> {
            // Precise returns its stored bounds, not a window ending at the current time.
            return Pair(currentTimePeriod.startTime, currentTimePeriod.endTime)
        }

    }

}

@Preview
@Composable
fun BarEntryPreview() {
}

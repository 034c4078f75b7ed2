/*
 * Draws a fixed-height dashboard card with a vertical gradient background built from the given
 * color, showing the widget name and its current value on the left and, for live widgets, a live
 * indicator with a relative timestamp on the right. The widget's observable state drives the card:
 * each change to the value state, live flag or timestamp recomposes the matching part. The value
 * area switches among a loading placeholder, a formatted value and a "--" placeholder. The
 * timestamp text is recomputed on a timer and also whenever the timestamp itself changes.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType
import kotlinx.coroutines.delay

@Composable
fun TextGradientCardDefault(
    aWidget: ZIotTextCardWithoutIcon,
    color: String
) {
    // Reading these states through property delegation subscribes this composable, so any new
    // value or timestamp on the widget triggers recomposition.
    val cardValue by aWidget.cardValue
    val liveTimeStamp by aWidget.liveTimeStamp

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors =
                        getGradientTheme(
                            color
                        ),
                ),
                shape = RoundedCornerShape(5.dp)
            ),
        contentAlignment = Alignment.CenterStart
    ) {

        // The two weighted columns below split the row's width 7:3, so on a 300 dp row the name
        // and value get about 210 dp and the live area about 90 dp.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.7f)
                    .padding(start = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // A single line with ellipsis keeps a long widget name from pushing the value out
                // of the card's 78 dp height.
                Text(
                    text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Error and Idle render the same "--" placeholder, so users cannot tell a failed
                // load from one that has not started.
                when (cardValue) {
                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center

                        ) {
                            CardLoadingBoxUi()
                        }
                    }
                    is ZIotTextCardValueState.Success -> {
                        // The explicit cast is needed because Kotlin cannot smart-cast a delegated
                        // property after the is-check. The value is formatted using the first
                        // entry of measureData, so that list must hold at least one item for a
                        // successful card.
                        GetTextValueComposeUiType(
                            responseObject = (cardValue as ZIotTextCardValueState.Success).data,
                            uiType = aWidget.uiType,
                            measureId = aWidget.measureData[0].measureDataId,
                            false
                        )
                    }
                    is ZIotTextCardValueState.Error -> {
                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = Color.White),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }

                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = Color.White),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // isLiveStream is read only inside this branch, so non-live cards never subscribe
                // to it and are not recomposed when it changes.
                if (aWidget.isLive) {
                    val isLiveState by aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        com.zoho.iot.composeui.commonui.LiveUI(isLive = isLiveState)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val relativeTime = produceState(
                            initialValue = getRelativeTime(
                                liveTimeStamp
                            ), key1 = liveTimeStamp
                        ) {
                            // This loop stops only when its coroutine is cancelled: either the key
                            // changes or this text leaves composition. Cancellation can happen
                            // during the delay call. Without the delay, the loop would recompute
                            // without pause.
                            while (true) {
                                value = getRelativeTime(liveTimeStamp)
                                delay(30_000L)
                            }
                        }
                        Text(
                            text = relativeTime.value,
                            style = MaterialTheme.typography.bodySmall.copy(color = Color.White.copy(alpha = 0.6F))
                        )
                    }
                }
            }
        }
    }

}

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

// Text-header card with an icon: lays out the icon, the card name, the current value and,
// for live widgets, the live indicator and the relative time.
@Composable
fun TextHeaderCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    val cardValue = aWidget.cardValue
    val liveTimeStamp = aWidget.liveTimeStamp
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp), contentAlignment = Alignment.CenterStart) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weights split the width 0.7 to 0.3 between the icon and text block and the live
            // status column.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // measureData must be non-empty and its first entry must be a ZIotCardMeasureData,
                // or the cast here and the one for the measure id fail.
                Icon(
                    painter = painterResource(id = (aWidget.measureData[0] as ZIotCardMeasureData).icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = if (color == "default") {
                        MaterialTheme.colorScheme.primary
                    } else {
                        getpickerTheme(color = color)
                    }
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A single line with no wrapping, so long names are cut with an ellipsis and
                    // the card height stays fixed.
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // Idle and Error both show the same "--" placeholder, so a failed load looks
                    // like no data yet.
                    when (readCardValue(cardValue)) {
                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                            )
                        }

                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                            )
                        }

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
                            // Only the Success branch shows a value; the renderer is chosen by
                            // uiType and given the first measure's id.
                            GetTextValueComposeUiType(
                                uniqueKey = aWidget.uiType,
                                valueFlow = (readCardValue(cardValue) as ZIotTextCardValueState.Success).data,
                                aMeasureId = (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId,
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // For widgets that are not live, the right 30% stays empty but keeps its space.
                if (aWidget.isLive) {
                    val liveStream = aWidget.isLiveStream
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(readLiveStreamFlag(liveStream))
                        // Keeps a 2 dp gap between the live indicator and the relative time.
                        Spacer(Modifier.size(2.dp))

                        // Keyed on the timestamp, so a new reading restarts the producer and the
                        // label updates at once. Between readings the loop refreshes it so the
                        // relative text keeps advancing.
                        val relativeTime = produceState<String>(
                            initialValue = getRelativeTime(
                                readTimeStamp(
                                    liveTimeStamp
                                )
                            ),
                            key1 = readTimeStamp(liveTimeStamp)
                        )
                        {
                            // Runs until the card leaves composition or the key changes; either
                            // one cancels the coroutine at the delay.
                            while (true) {
                                // Get the current timestamp as a Long
                                val timestamp = readTimeStamp(liveTimeStamp)

                                // Convert the timestamp to relative time string
                                val formattedTime = getRelativeTime(timestamp)

                                // Update the state with the formatted time
                                value = formattedTime

                                // Wait for 30 seconds before checking again
                                kotlinx.coroutines.delay(30_000) // 30 seconds
                            }
                        }
                        Text(
                            text = readRelativeTime(relativeTime),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(
                                    alpha = 0.6f
                                )
                            )
                        )
                    }
                }
            }
        }

        // Colored line added to the left side of the card
        val color = if (color == "default") {
            MaterialTheme.colorScheme.primary
        } else {
            getpickerTheme(color = color)
        }
        // Drawn after the Row inside the Box, so the 6 dp strip sits over the card's start edge.
        // Only the start corners are rounded to match the card's left side.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(80.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 12.dp,
                        bottomStart = 12.dp
                    )
                )
                .background(color)
        )
    }
}

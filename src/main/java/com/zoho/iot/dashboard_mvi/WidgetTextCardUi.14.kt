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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

import kotlinx.coroutines.delay

/**
 * Draws a 78dp text card: icon, name and value on the left, with the live status on the right. A
 * color of "default" uses theme colors; any other value uses black text on the picker color.
 */
@Composable
fun TextLightCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    val cardValue = aWidget.cardValue
    val liveDone = aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(
                color = color.getpickerTheme(),
                shape = RoundedCornerShape(5.dp)
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(23.dp),
                    painter = painterResource(aWidget.measureData[0].icon),
                    contentDescription = "",
                    tint = if (color == "default") MaterialTheme.colorScheme.primary else Color.Black.copy(
                        alpha = .2f
                    )
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(
                            color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Reading the state during composition subscribes this card to it, so each
                    // state change recomposes the card with the matching branch.
                    when (cardValueOf(cardValue)) {
                        ZIotTextCardValueState.Loading -> {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp), contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }

                        is ZIotTextCardValueState.Success -> {
                            // The cast matches this branch because both reads of cardValue happen
                            // within the same composition pass.
                            val value = (cardValueOf(cardValue) as ZIotTextCardValueState.Success).data
                            GetTextValueComposeUiType(
                                valueString = value,
                                uiType = aWidget.uiType,
                                measureId = aWidget.measureData[0].measureDataId,
                                toShowUnit = true,
                                textColor = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                            )
                        }

                        is ZIotTextCardValueState.Error -> {
                            // Error and Idle render the same "--" placeholder, so they look
                            // identical to the user.
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                                ),
                            )
                        }

                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                                ),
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
                if (aWidget.isLive) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Reading isLiveStream here recomposes the indicator whenever the stream
                        // flag changes.
                        LiveUI(liveStreamOf(aWidget.isLiveStream))
                        Spacer(Modifier.size(2.dp))
                        // Refreshes the relative time label every 30 seconds
                        val liveDoneText by produceState(
                            initialValue = getRelativeTime(timeStampOf(liveDone)),
                            timeStampOf(liveDone)
                        ) {
                            // The loop has no exit of its own. produceState cancels it when the
                            // card leaves composition or when the timestamp key changes, and then
                            // restarts it with the new timestamp.
                            while (true) {
                                value = getRelativeTime(timeStampOf(liveDone))
                                delay(30_000)
                            }
                        }
                        Text(
                            text = liveDoneText,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = if (color == "default") {
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = .6f)
                                } else Color.Black.copy(alpha = .6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Reads go through these helpers, which read each MutableState's value in the caller's
 * composition, so that composition tracks the state.
 */
private fun cardValueOf(stateHolder: MutableState<ZIotTextCardValueState>): ZIotTextCardValueState = stateHolder.value

private fun timeStampOf(stateHolder: MutableState<Long>): Long = stateHolder.value

private fun liveStreamOf(stateHolder: MutableState<Boolean>): Boolean = stateHolder.value

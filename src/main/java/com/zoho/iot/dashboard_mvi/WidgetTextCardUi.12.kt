package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getLightIconTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

import kotlinx.coroutines.delay

// Draws the icon, name, value and live timestamp of a text card.
@Composable
fun TextCardWithIconDefault(aWidget: ZIotTextCardWithIcon, iconColor: String) {
    // Reading these States with by subscribes this composable, so it redraws whenever a value or
    // timestamp changes.
    val cardValue by aWidget.cardValue
    val getTimeStamp by aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When live, this side takes 0.7 of the row and the timestamp column at line 115 takes
            // 0.3. On a 360 dp row that is about 252 dp and 108 dp. Without live data there is no
            // second column, so this side takes the full width.
            Row(
                modifier = (if (aWidget.isLive) Modifier.weight(0.7f) else Modifier.fillMaxWidth())
                    .padding(start = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Index 0 requires measureData to hold at least one entry; an empty list throws
                // here and again in the Success branch.
                Icon(
                    painter = painterResource(aWidget.measureData[0].icon),
                    contentDescription = null,
                    modifier = Modifier.size(23.dp),
                    tint = if (iconColor == "default") {
                        MaterialTheme.colorScheme.primary
                    } else {
                        getLightIconTheme(iconColor)
                    }
                )
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Error and Idle both show "--", so an error is not told apart from no request
                    // yet.
                    when (cardValue) {
                        is ZIotTextCardValueState.Error, ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                )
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
                            // The cast is needed because Kotlin does not smart-cast a delegated
                            // property such as cardValue, even inside the matching branch.
                            GetTextValueComposeUiType(
                                (cardValue as ZIotTextCardValueState.Success).data,
                                aWidget.uiType,
                                aWidget.measureData[0].measureDataId
                            )
                        }
                    }
                }
            }
            if (aWidget.isLive) {
                Column(
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(end = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    val liveStream by aWidget.isLiveStream
                    Column {
                        LiveUI(liveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time every 30 seconds
                        val relativeTime by produceState(
                            initialValue = getRelativeTime(getTimeStamp),
                            getTimeStamp
                        ) {
                            // The loop never exits on its own. Compose cancels it when the card
                            // leaves composition or when getTimeStamp changes, because that key
                            // restarts the producer with the new timestamp.
                            while (true) {
                                value = getRelativeTime(getTimeStamp)
                                // Refresh period is 30000 ms, or 30 seconds, so the relative text
                                // can trail real time by up to that much.
                                delay(30000L)
                            }
                        }
                        Text(
                            text = relativeTime,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

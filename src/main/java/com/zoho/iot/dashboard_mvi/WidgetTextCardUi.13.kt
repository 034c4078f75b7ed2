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
 * Draws a 78 dp high card whose background comes from the color name, with icon, name and value on
 * the left and live status on the right.
 */
@Composable
fun TextDarkCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    val modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            color = getpickerTheme(color), shape = RoundedCornerShape(5.dp)
        )
    // Reading these State values through delegation makes the card recompose whenever the widget
    // publishes a new value or timestamp.
    val cardValue by aWidget.cardValue
    val liveTimeStamp by aWidget.liveTimeStamp
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // The 0.7 and 0.3 weights give the content 70% of the row width and the live column
            // 30%.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Requires measureData to hold at least one entry; an empty list throws
                // IndexOutOfBoundsException here and again in the Success branch.
                Icon(
                    painter = painterResource(id = aWidget.measureData[0].icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = Color.White.copy(alpha = 0.6f)
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Long names stay on one line and end in an ellipsis so the fixed card height
                    // is not exceeded.
                    Text(
                        text = aWidget.name, modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp), style = MaterialTheme.typography.displayLarge.copy(
                            color = Color.White
                        ), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1
                    )
                    when (cardValue) {
                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = Color.White
                                )
                            )

                        }

                        // Idle shows the same "--" placeholder as Error, so a card with no data
                        // yet looks like a failed one.
                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = Color.White
                                )
                            )
                        }

                        ZIotTextCardValueState.Loading -> {
                            Box(
                                Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) { CardLoadingBoxUi() }
                        }

                        is ZIotTextCardValueState.Success -> {
                            // The cast is needed because cardValue is a delegated property, so
                            // Kotlin cannot smart-cast it after the is-check.
                            GetTextValueComposeUiType(
                                (cardValue as ZIotTextCardValueState.Success).data,
                                aWidget.uiType,
                                aWidget.measureData[0].measureDataId,
                                false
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
                // isLiveStream is read only inside this branch, so cards that are not live never
                // observe it.
                if (aWidget.isLive) {
                    val isLiveStream by aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(isLive = isLiveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val strTimeStamp by produceState(
                            initialValue = getRelativeTime(liveTimeStamp),
                            key1 = liveTimeStamp
                        ) {
                            // The loop runs until produceState's coroutine is cancelled, which
                            // happens when liveTimeStamp changes or this block leaves composition
                            // (the card stops being live or is removed).
                            while (true) {
                                // The first pass recomputes the value straight away, then waits 30
                                // s (30000 ms), so a 30 s old stamp is shown as such within one
                                // more tick.
                                value = getRelativeTime(liveTimeStamp)
                                delay(30000)
                            }
                        }
                        Text(
                            text = strTimeStamp,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(
                                    alpha = 0.6f
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}

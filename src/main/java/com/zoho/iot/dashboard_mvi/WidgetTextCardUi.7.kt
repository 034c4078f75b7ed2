package com.zoho.iot.dashboard_mvi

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType
import kotlinx.coroutines.delay

// Draws the text card that has no icon, with its name, value, loading and error states,
// and, for live widgets, a live indicator with a relative time stamp.
@Composable
fun TextCardWithoutIconDefault(aWidget: ZIotTextCardWithoutIcon) {
    val cardValueMeasureData by aWidget.cardValue
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Modifier.weight is only available inside the Row scope. Live cards split the width
            // 0.7 to 0.3 with the live column below, and other cards give the whole width to the
            // name and value.
            Column(
                modifier = (if (aWidget.isLive) Modifier.weight(0.7f) else Modifier.fillMaxWidth()).padding(
                    start = 8.dp
                ),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 8.dp, bottom = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Error and Idle look the same to the user, both showing "--". Only Loading and
                // Success change the layout.
                when (cardValueMeasureData) {
                    is ZIotTextCardValueState.Error -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }

                    ZIotTextCardValueState.Idle -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }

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
                        // The outer box is fixed at 78dp high, so vertical scrolling lets a tall
                        // value be scrolled instead of cut off.
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopStart

                        ) {
                            // This branch assumes measureData has at least one entry. An empty
                            // list throws when a Success state arrives.
                            val datatypeId = aWidget.measureData[0].measureDataId
                            // The cast is needed because a value read through a delegated property
                            // cannot be smart-cast. The when branch has already matched Success,
                            // so the cast cannot fail here.
                            GetTextValueComposeUiType(
                                value = (cardValueMeasureData as ZIotTextCardValueState.Success).data,
                                uiType = aWidget.uiType,
                                measureDataId = datatypeId
                            )
                        }
                    }
                }
            }
            // This column exists only for live cards, matching the 0.3 weight left over by the
            // first column.
            if (aWidget.isLive) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(0.3f)
                        .padding(end = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    Column() {
                        // Reading these states inside this inner column keeps their recompositions
                        // within this scope.
                        val isLiveStream by aWidget.isLiveStream
                        val liveTimeStamp by aWidget.liveTimeStamp
                        LiveUI(isLiveStream)
                        Spacer(Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val relativeTimeState =
                            produceState(
                                initialValue = getRelativeTime(liveTimeStamp),
                                key1 = liveTimeStamp,
                            ) {
                                // produceState cancels this loop when the card leaves composition,
                                // and restarts it with the new value when liveTimeStamp changes.
                                // The initialValue shows the time on the first frame, before the
                                // coroutine runs.
                                while (true) {
                                    value = getRelativeTime(liveTimeStamp)
                                    delay(30000)
                                }
                            }
                        Text(
                            text=relativeTimeState.value,
                             style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)),
                        )
                    }
                }
            }
        }
    }
}

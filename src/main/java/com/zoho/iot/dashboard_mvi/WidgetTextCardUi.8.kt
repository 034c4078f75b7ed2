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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType
import kotlinx.coroutines.delay

// Draws the dark text card: its name, its value or placeholder, and the live time stamp when the widget is live.
@Composable
fun TextDarkCardDefault(aWidget: ZIotTextCardWithoutIcon, color: String) {
    // Reading these states through delegation makes the card recompose when the value, time stamp
    // or stream flag change.
    val cardValue by aWidget.cardValue
    val getTimeStamp by aWidget.liveTimeStamp
    val isLive = aWidget.isLive
    val liveStream by aWidget.isLiveStream
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(
                getpickerTheme(
                    color
                ), RoundedCornerShape(5.dp)
            )
        ,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // The weights split the row's width 70/30 between the text and the live column, e.g.
            // 300dp gives 210dp and 90dp.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.7f)
                    .padding(start = 8.dp)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Kept to one ellipsised line so the name and value fit in the fixed 78dp card
                // height.
                Text(
                    text = aWidget.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 6.dp)
                    ,
                    style = MaterialTheme.typography.displayLarge.copy(
                        color = Color.White
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                when (cardValue) {
                    is ZIotTextCardValueState.Success -> {
                        // The explicit cast is needed because cardValue is a delegated property,
                        // which Kotlin will not smart cast.
                        val value = (cardValue as ZIotTextCardValueState.Success).data
                        GetTextValueComposeUiType(
                            value,
                            aWidget.uiType,
                            (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId,
                            false
                        )
                    }

                    // Idle and Error both show the same "--" placeholder.
                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                            ,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White
                            )
                        )
                    }
                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp)
                            ,
                            contentAlignment = Alignment.Center
                        ) {
                            // The two nested paddings add up to 24dp of start inset for the
                            // loader.
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp)
                                ,
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }
                    }
                    is ZIotTextCardValueState.Error -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                            ,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White
                            )
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if(isLive) {
                    //Visible only if widget in live.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(liveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Computed up front so the first frame already shows a time before the
                        // producer runs.
                        val relativeTime = getRelativeTime(getTimeStamp)
                        // Keyed on the time stamp, so a new stamp restarts the loop with the fresh
                        // value. The loop re-reads the relative time every 30 seconds, so the
                        // label keeps ageing without new data, and it stops when this leaves
                        // composition.
                        val text by produceState(initialValue = relativeTime, key1 = getTimeStamp) {
                            while (true) {
                                value = getRelativeTime(getTimeStamp)
                                delay(30_000) // Update the value every 30 sec
                            }
                        }
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(alpha = 0.6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

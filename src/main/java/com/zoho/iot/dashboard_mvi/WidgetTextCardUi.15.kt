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
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

import kotlinx.coroutines.delay

private val REGULAR_TEXT_CARD_HEIGHT = 78.dp

/**
 * Milliseconds: 30000L is 30 seconds between relative-time refreshes.
 */
const val LIVE_TIMESTAMP_DELAY = 30000L
@Composable
fun TextGradientCardWithIconDefault(
    aWidget: ZIotTextCardWithIcon,
    color: String
) {
    val cardValue: MutableState<ZIotTextCardValueState> = aWidget.cardValue
    val liveTimeStamp : MutableState<Long> = aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(REGULAR_TEXT_CARD_HEIGHT)
            .background(
                brush = Brush.verticalGradient(getGradientTheme(color)),
                shape = RoundedCornerShape(5.dp)
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // Weights split the row 0.7/0.3: on a 300 dp wide card, icon and text get 210 dp and
            // the live column 90 dp.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(0.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = painterResource(id = aWidget.measureData[0].icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = Color.White.copy(0.6f)
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                    )
                    // Copying into a local lets the when branches smart-cast, e.g. to reach
                    // cardState.data. The .value property of MutableState cannot be smart-cast.
                    // This read also recomposes the card whenever the state changes.
                    val cardState = cardValue.value

                    when (cardState) {
                        is ZIotTextCardValueState.Loading -> {
                            Box(modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp), contentAlignment = Alignment.Center){
                                CardLoadingBoxUi()
                            }

                        }

                        is ZIotTextCardValueState.Idle,
                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = Color.White)
                            )

                        }

                        is ZIotTextCardValueState.Success -> {
                            GetTextValueComposeUiType(
                                value = cardState.data,
                                uiType = aWidget.uiType,
                                dataId = aWidget.measureData[0].measureDataId,
                                false
                            )

                        }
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
                // When the widget is not live, the 0.3-weight column stays empty but still keeps
                // its share of the width.
                if (aWidget.isLive) {
                    val liveStream = aWidget.isLiveStream.value
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(liveStream)
                        Spacer(Modifier.size(2.dp))
                        val timeStamp = liveTimeStamp.value
                        // Refreshes the relative time text right away and then periodically
                        val displayTimeState = produceState(
                            initialValue = getRelativeTime(timeStamp),
                            key1 = timeStamp,
                            producer = {
                                while (true) {
                                    // This reads the state itself, not the captured timeStamp, so
                                    // each tick shows the newest value. A change to timeStamp also
                                    // restarts the producer through key1, so the text refreshes at
                                    // once rather than on the next tick.
                                    value = getRelativeTime(liveTimeStamp.value)
                                    // Between ticks the relative time can lag by up to
                                    // LIVE_TIMESTAMP_DELAY, i.e. 30 seconds. The loop ends only
                                    // when the coroutine is cancelled, on a key change or when
                                    // this leaves composition.
                                    delay(LIVE_TIMESTAMP_DELAY)
                                }
                            })
                        Text(text = displayTimeState.value,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(
                                    0.6f
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}

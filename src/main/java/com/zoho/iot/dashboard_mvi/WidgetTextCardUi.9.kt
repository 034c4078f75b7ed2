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

@Composable
fun TextLightCardDefault(aWidget: ZIotTextCardWithoutIcon, color: String) {


    var cardValue = aWidget.cardValue

    val liveTimeStamp = aWidget.liveTimeStamp



    Box(modifier = Modifier.fillMaxWidth().height(78.dp).background(
        getpickerTheme(color),
        RoundedCornerShape(5.dp)
    ), contentAlignment = Alignment.CenterStart) {

        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, ) {

            // The weights split the row's width 70/30 between the name/value and live columns, for
            // example 300dp gives 210dp and 90dp.
            Column(
                modifier = Modifier.fillMaxSize().weight(0.7f).padding(start = 8.dp)  ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // Only the "default" color follows the theme's onSurface; every other picker color
                // gets black text. The same rule is repeated for each text below.
                Text(text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black } ),
                    modifier = Modifier.fillMaxWidth().padding(start=12.dp, bottom = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // Error and Idle both render the "--" placeholder, so the two cannot be told apart
                // here.
                when (val state = cardValue.value) {

                    is ZIotTextCardValueState.Error -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black}),
                            modifier = Modifier.fillMaxWidth().padding(start=12.dp)
                        )
                    }

                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black}),
                            modifier=Modifier.fillMaxWidth().padding(start=12.dp)
                        )
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {

                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Success -> {
                        val data = cardValue.value as ZIotTextCardValueState.Success

                        val text =  data.data

                        val uiType = aWidget.uiType
                        // Only the first measure's id is passed, and an empty measureData list
                        // throws here.
                        val measureDataId = aWidget.measureData[0].measureDataId
                        GetTextValueComposeUiType(
                            text,
                            uiType,
                            measureDataId,
                            true,
                            if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black},
                        )
                    }
                }
            }

            Column(
                modifier = Modifier.fillMaxSize().weight(0.3f).padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                // For non-live widgets this column stays empty but still takes its 30% share.
                if(aWidget.isLive()) {
                    val liveStream = aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        LiveUI(isLiveStream = liveStream.value)

                        Spacer(modifier = Modifier.size(2.dp))

                        // This is used only when the producer starts for a timestamp; later
                        // recompositions recompute it, but produceState ignores it.
                        val initialText = getRelativeTime(liveTimeStamp.value)
                        // Refreshes the relative time text every 30 seconds
                        val displayText by produceState(initialValue = initialText, liveTimeStamp.value) {
                            // The loop never ends on its own; it is cancelled and restarted when
                            // liveTimeStamp.value changes, and cancelled when this leaves
                            // composition. Each pass recomputes the relative time immediately,
                            // then waits 30 seconds, so the text keeps aging even when no new data
                            // arrives.
                            while (true) {
                                value = getRelativeTime(liveTimeStamp.value)
                                kotlinx.coroutines.delay(30_000L)
                            }
                        }

                        Text(
                            text = displayText, // Display the timestamp reactively
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = if (color.equals("default")) {
                                    // The 0.6 alpha keeps the timestamp fainter than the name and
                                    // value.
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                                } else {
                                    Color.Black.copy(alpha = 0.6f)
                                }
                            )
                        )
                    }
                }

            }
        }
    }
}

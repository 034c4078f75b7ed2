package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

@Composable
fun ThresholdDialUi(
    dial: ZIotThresholdDial,
    onPeriodChangeClick: (String, String, String, ZIotThresholdDial) -> Unit,
    onRefreshClick: (String, String, String, String, String, Boolean, String, String) -> Unit,

    ) {

    // remember has no key, so the period from the first composition is kept when this composable
    // recomposes with a new dial.
    val currentPeriod by
    remember { mutableStateOf(dial.selectedPeriod) }



    Card {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val liveStream = dial.isLiveStream
            // The header's live flag comes from isLiveStream, while the refresh gesture depends on
            // isLive.
            WidgetDialCardHeader(
                dial = dial,
                currentPeriod.label,
                dial.isGlobalPeriod,
                readLiveStream(liveStream)
            )

            val dialData = dial.dialData
            // Error and Idle both show the empty placeholder, and Loading shows the 200dp loading
            // box.
            when (readDialValue(dialData)) {
                is ZIotDialValueState.Error -> {

                    DialEmptyData(
                        width = 200.dp,
                        image = R.drawable.empty_dial
                    )

                }
                ZIotDialValueState.Loading -> {

                    DialLoadingBoxUi(
                        width = 200.dp
                    )

                }
                is ZIotDialValueState.Idle -> {

                    DialEmptyData(
                        width = 200.dp,
                        image = R.drawable.empty_dial
                    )

                }
                is ZIotDialValueState.Success -> {

                    Box(
                        modifier = if (!dial.isLive) {
                            // Only dials that are not live get a long-press refresh. The first
                            // measureData entry must exist and be a ZIotDialData, or the cast
                            // throws when the press fires.
                            Modifier
                                .combinedClickable(
                                    onClick = {},
                                    onLongClick = {

                                        onRefreshClick.invoke(
                                            dial.id,
                                            "",
                                            (dial.viewConfig.measureData[0] as ZIotDialData).measureid,
                                            (dial.viewConfig.measureData[0] as ZIotDialData).dataPointId,
                                            dial.name,
                                            false,
                                            "",
                                            (dial.viewConfig.measureData[0] as ZIotDialData).aggregation
                                        )
                                    }

                                )
                                .wrapContentSize()
                        } else {
                            Modifier
                                .wrapContentSize()
                        }, contentAlignment = Alignment.TopStart
                    ) {

                            ThresholdComposeUi(dial)


                        // This 190dp box is pinned to the bottom of the outer box, so the value
                        // text overlays the lower part of the dial.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(190.dp)
                                .align(Alignment.BottomCenter)
                                .padding(
                                    top = 6.dp,
                                    end = 6.dp
                                ),
                            contentAlignment = Alignment.BottomCenter
                        ) {


                            // The state is read again here, but within one composition it is the
                            // same Success value matched above.
                            DialTextData(
                                measureData = dial.viewConfig.measureData[0] as ZIotDialData,
                                dialState = readDialValue(dialData)
                            )


                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                }


            }

            PeriodExpandUi(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(bottom = 2.dp),
                isExpand = dial.isExpand,
                currentPeriod,
                currentPeriod.label,
                dial.id,
                onPeriodChange = { s1, s2, s3 ->
                    onPeriodChangeClick.invoke(
                        s1,
                        s2,
                        s3,
                        dial
                    )
                }
            )

        }

    }


}

private fun readLiveStream(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Reading state.value during composition subscribes the caller, so ThresholdDialUi recomposes
 * whenever the dial state changes.
 */
private fun readDialValue(state: MutableState<ZIotDialValueState>): ZIotDialValueState {
    return state.value
}

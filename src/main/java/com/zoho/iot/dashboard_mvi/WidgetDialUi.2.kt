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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

@Composable
fun SemiDialUi(
    dial: ZIotSemiDial,
    openDetailedDial: (String, String, String, String, String, Boolean, String, String) -> Unit,
    changePeriod: (String, String, String, ZIotSemiDial) -> Unit,
    state: MutableState<PeriodObject>
) {
    // Reading through the delegate makes this composable recompose whenever the period state is
    // replaced.
    val period by state

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val liveStream = dial.isLiveStream
        // This cast requires every ZIotSemiDial to also be a ZIotDialWidget; otherwise it throws
        // ClassCastException.
        WidgetDialCardHeader(
            dial as ZIotDialWidget,
            period.label,
            dial.isGlobalPeriod,
            liveStream.value
        )

        val dialData = dial.dialData
        // Error and Idle show the same 200dp empty placeholder, so the user cannot tell a failed
        // load from one not yet started.
        when (dialData.value) {
            is ZIotDialValueState.Error -> {
                DialEmptyData(size = 200.dp, backgroundImg = R.drawable.empty_dial)
            }

            is ZIotDialValueState.Idle -> {
                DialEmptyData(size = 200.dp, backgroundImg = R.drawable.empty_dial)
            }

            ZIotDialValueState.Loading -> {
                DialLoadingBoxUi(200.dp)
            }

            is ZIotDialValueState.Success -> {
                // Long press opens the detailed view, only while the dial is not live
                Box(
                    modifier = if (!dial.isLive) {
                        // combinedClickable requires an onClick, so an empty one is passed. The
                        // callback reads measureData[0], so a dial with no measures throws on long
                        // press.
                        Modifier
                            .combinedClickable(
                                onClick = {},
                                onLongClick = {
                                    openDetailedDial(
                                        dial.id,
                                        "",
                                        dial.viewConfig.measureData[0].measureid,
                                        dial.viewConfig.measureData[0].dataPointId,
                                        dial.name,
                                        false,
                                        "",
                                        dial.viewConfig.measureData[0].aggregation
                                    )
                                }
                            )
                            .wrapContentSize()
                    } else {
                        Modifier.wrapContentSize()
                    }
                ) {
                    SemiDialComposeUi(dial)
                    // This box is drawn over the dial's lower part, 180dp tall and bottom-aligned,
                    // so the value text sits inside the semicircle.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        DialTextData(dial.viewConfig.measureData[0], dialData.value)
                    }
                }

                Spacer(Modifier.height(8.dp))
            }
        }

        // The period picker passes back three strings, and this dial is appended to them so the
        // caller knows which widget to reload.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = dial.isExpand,
            period = period,
            periodName = period.label,
            dialId = dial.id
        ) { t1, t2, t3 ->
            changePeriod(t1, t2, t3, dial)
        }
    }
}

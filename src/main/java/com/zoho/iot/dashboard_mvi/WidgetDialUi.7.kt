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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

@Composable
fun ProgressDialUi(
    widget: ZIotProgressDial,
    onDialLongClick: (String?, String?, String?, String?, String?, Boolean, String?, String?) -> Unit,
    onDragStarted: (startThumb: String, endThumb: String, customisedPeriod: String, widget: ZIotProgressDial) -> Unit,
    periodState: MutableState<PeriodObject>,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val isLiveStream = widget.isLiveStream
        WidgetDialCardHeader(
            widget,
            label = periodState.value.label,
            isGlobalPeriod = widget.isGlobalPeriod,
            isLiveStreamActive = isLiveStream.value
        )
        val dialData = widget.dialData
        val dialState = dialData.value
        when (dialState) {
            is ZIotDialValueState.Idle -> {
                // Idle and Error show the same empty placeholder at 200.dp, the same height as the
                // loading box, so the card keeps its size across states.
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }

            is ZIotDialValueState.Error -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }

            ZIotDialValueState.Loading -> {
                DialLoadingBoxUi(200.dp)
            }

            is ZIotDialValueState.Success -> {
                Box(
                    modifier = if (widget.isLive.not()) {
                        // Long press is enabled only when the widget is not live, and the tap
                        // handler is intentionally empty because combinedClickable requires one.
                        // The handler reads measureData[0], so a non-live widget in Success must
                        // have at least one measure or the long press throws.
                        Modifier.combinedClickable(
                            onClick = {

                            },
                            onLongClick = {
                                onDialLongClick(
                                    widget.id,
                                    "",
                                    widget.viewConfig.measureData[0].measureid,
                                    widget.viewConfig.measureData[0].dataPointId,
                                    widget.name,
                                    false,
                                    "",
                                    widget.viewConfig.measureData[0].aggregation
                                )
                            }
                        ).wrapContentSize()
                    } else {
                        Modifier.wrapContentSize()
                    }

                ) {
                    ProgressDialComposeUi(widget = widget)
                    // Drawn after the dial within the same Box, so the value text sits on top of
                    // it, anchored to the bottom of a 210.dp full-width area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(210.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),

                        contentAlignment = Alignment.BottomCenter
                    ) {
                        DialTextData(
                            widget.viewConfig.measureData[0],
                            dialState = dialData.value
                        )
                    }
                }

                Spacer(Modifier.height(8.dp))
            }
        }
        // Shown in every dial state. The three-argument drag callback is widened by adding this
        // widget before it is forwarded.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = widget.isExpand,
            periodObject = periodState.value,
            periodLabel = periodState.value.label,
            id = widget.id,
            onDragStarted = { s, e, a ->
                onDragStarted(s, e, a, widget)
            },
        )
    }
}

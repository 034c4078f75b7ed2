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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Content of the full dial card: its header, the dial value states, and the period control.
@Composable
private fun FullDialContent(
    dial: ZIotFullDial,
    onDialClick: (String, String, String, String, String, Boolean, String, String) -> Unit,
    onPeriodChange: (String, String, String, ZIotDialWidget) -> Unit,
    periodState: MutableState<PeriodObject>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val liveStream = dial.isLiveStream
        WidgetDialCardHeader(
            dial = dial,
            periodText = periodState.value.label,
            isGlobalPeriod = dial.isGlobalPeriod,
            isLive = liveStreamValue(liveStream)
        )
        val dialData = dial.dialData
        // Reading the state's value during composition makes this card recompose when the dial
        // data state changes.
        val widgetUiState = dialValueState(dialData)
        when (widgetUiState) {
            is ZIotDialValueState.Error -> {
                // Error and Idle show the same empty placeholder, at the same 200dp height that
                // Loading uses.
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }
            is ZIotDialValueState.Idle -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }
            ZIotDialValueState.Loading -> {
                DialLoadingBoxUi(200.dp)
            }
            is ZIotDialValueState.Success -> {
                // Live dials get no click handling. The long-press lambda is remembered per
                // onDialClick and dial, so it always reports the current dial.
                val onClick = if (!dial.isLive) {
                    // A long press opens the drill-down; a plain tap does nothing.
                    Modifier
                        .combinedClickable(
                            onLongClick = remember(onDialClick, dial) {
                                {
                                    // Only the first measure is used here, so measureData must
                                    // hold at least one entry whenever the dial reaches Success.
                                    onDialClick(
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
                            },
                            onClick = remember { {} }
                        )
                        .wrapContentSize()
                } else {
                    Modifier.wrapContentSize()
                }
                Box(modifier = onClick) {
                    FullDialComposeUi(dial)
                    // Overlays the value text on the lower 210dp of the dial, anchored to the
                    // bottom centre of the outer box.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(210.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        DialTextData(dial.viewConfig.measureData[0], dialValueState(dialData))
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
        // The period control is drawn in every value state, so the period can still be changed
        // after an error. Its callback is remembered per onPeriodChange and dial so it passes the
        // current dial.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = dial.isExpand,
            periodObject = periodState.value,
            dateLabel = periodState.value.label,
            widgetId = dial.id,
            onDateToggleClick = remember(onPeriodChange, dial) {
                { period, startTime, endTime ->
                    onPeriodChange(period, startTime, endTime, dial)
                }
            }
        )
    }
}

/**
 * Calling this inside a composable registers the read, so the header refreshes when the live flag
 * flips.
 */
private fun liveStreamValue(state: MutableState<Boolean>): Boolean = state.value

private fun dialValueState(state: MutableState<ZIotDialValueState>): ZIotDialValueState = state.value

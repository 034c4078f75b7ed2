package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Circular dial card: period header, the dial body for the current value state,
// the measure grid and the period expand control.
@Composable
fun CircularDialUi(dial: ZIotCircularDial, expandOnclick: (ZIotCircularDial, Boolean) -> Unit, periodOnclick: (String, String, String, ZIotDialWidget) -> Unit, showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = {_,_,_,_,_,_,_,_ ->}) {

    val periodData = dial.periodData

    // Tapping the card toggles expansion only when the period has a label; with an empty label,
    // taps do nothing.
    CommonCard(
        onClick = {
            if(periodData.value.label.isNotEmpty()) expandOnclick(dial, !dial.isExpand())
        },
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The period label is shown only for dials on the global period; the stream flag
                // is read from the live-stream state each recomposition.
                WidgetDialCardHeader(dial = dial, label = periodData.value.label, showLabel = dial.isGlobalPeriod(), isStream = dial.isLiveStream().value)

                val dialState = dial.dialData
                // The placeholder and the loading box share this size.
                val dialSize = 200.dp
                // Error and Idle both fall back to the same empty-dial placeholder, so a failed
                // load looks like no data yet.
                when(dialState.value){
                    is ZIotDialValueState.Error -> DialEmptyData(dialSize, R.drawable.empty_dial)
                    is ZIotDialValueState.Idle -> DialEmptyData(dialSize, R.drawable.empty_dial)
                    is ZIotDialValueState.Success -> {
                        // A long press on a non-live dial opens the drill-down sheet for its first measure.
                        Box(modifier = if(!dial.isLive()) Modifier
                            .combinedClickable(
                                onClick = {

                                },
                                onLongClick = {
                                    showDrillDownSheet(
                                        dial.id,
                                        "",
                                        dial.viewConfig[0].id,
                                        dial.viewConfig[0].dataPointId,
                                        dial.name, false, "",
                                        dial.viewConfig[0].aggregation
                                    )
                                }
                            )
                            .wrapContentSize() else Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart)
                        {
                            CircularDialComposeUi(dial = dial)
                        }
                    }
                    ZIotDialValueState.Loading -> DialLoadingBoxUi(size = dialSize)
                }

                // The measure grid is drawn for every dial state, not only Success, and receives
                // the state itself.
                SingleCircularGridDataView(dial.viewConfig, dialState.value)
                Spacer(modifier = Modifier.height(8.dp))

                // The expand control reports only id and times; the dial is appended here before
                // calling periodOnclick.
                PeriodExpandUi(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(bottom = 2.dp),
                    dial.isExpand(), periodData.value, periodData.value.label, dial.id
                ){ id, startTime, endTime ->
                    periodOnclick(id, startTime, endTime, dial)
                }
            }
        }
    )
}

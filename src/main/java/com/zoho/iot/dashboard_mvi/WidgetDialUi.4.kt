package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

sealed class ZIotDialValueState {
    data object Idle : ZIotDialValueState()
    data object Loading : ZIotDialValueState()
    data class Success(val dialData: ZIotDialData) : ZIotDialValueState()
    data class Error(val error: String) : ZIotDialValueState()
}


/**
 * Renders one solid dial card. A long press calls onCardClick only while the dial is not live and
 * its data has loaded. The parentId it passes is dashboardId without its first character.
 */
@Composable
fun SolidDialUi(
    modifier: Modifier,
    dial: ZIotSolidDial,
    onCardClick: (
        dialId: String,
        dialUid: String,
        parentId: String,
        isLive: Boolean,
        isGlobalPeriod: Boolean,
        expand: Boolean,
        period: PeriodObject?,
        solidDial: ZIotSolidDial
    ) -> Unit,
    onPeriodSelected: (label: String, value: String, periodId: String, solidDial: ZIotSolidDial) -> Unit
) {

    val shouldShowCard = remember { mutableStateOf(true) }
    // Seeded only once, on first composition, from dial.defaultPeriod, falling back to
    // "last_5_minutes" when that is null. A later change to defaultPeriod does not reset it.
    val period = remember {
        mutableStateOf(
            PeriodObject.getDefault(
                dial.defaultPeriod ?: "last_5_minutes"
            )
        )
    }
        WidgetMainUi(
            modifier = modifier.testTag("ZIOT_WIDGET_MAIN_CARD"),
            shouldShow = shouldShowCard
        )
        {
            Column {
                val liveStream by dial.isLiveStream
                WidgetDialCardHeader(
                    dial,
                    period.value.label,
                    dial.isGlobalPeriod,
                    liveStream
                )
                // Reading through the delegate recomposes this card whenever the dial's state
                // changes.
                val dialData by dial.dialData
                when (dialData) {
                    is ZIotDialValueState.Error -> {
                        // Error and Idle show the same 200dp empty placeholder, so a failure looks
                        // the same as no data.
                        DialEmptyData(
                            dailHeight = 200.dp,
                            id = R.drawable.empty_dial
                        )
                    }

                    is ZIotDialValueState.Idle -> {
                        DialEmptyData(
                            dailHeight = 200.dp,
                            id = R.drawable.empty_dial
                        )
                    }

                    ZIotDialValueState.Loading -> {
                        DialLoadingBoxUi(dailHeight = 200.dp)
                    }

                    is ZIotDialValueState.Success -> {
                        // A long press opens the card details; a plain tap does nothing.
                        Box(modifier = if (!dial.isLive) Modifier.combinedClickable(
                            onLongClick = {
                                onCardClick(
                                    dial.id,
                                    dial.uid,
                                    dial.dashboardId.drop(1),
                                    dial.isLive,
                                    dial.isGlobalPeriod,
                                    dial.isExpand,
                                    dial.period,
                                    dial
                                )
                            },
                            onClick = { }
                        ).wrapContentSize() else Modifier.wrapContentSize()) {
                            Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.1f)) {
                                SolidDialComposeUi(dial)
                            }
                            // This 190dp text box is bottom-aligned inside the same Box, so it
                            // overlays the lower part of the dial.
                            Box(
                                modifier = Modifier.fillMaxWidth().height(190.dp)
                                    .align(alignment = Alignment.BottomCenter)
                                    .padding(top = 6.dp, end = 6.dp),
                                contentAlignment = Alignment.BottomCenter) {
                                // Throws if viewConfig.measureData is empty, so a Success state
                                // needs at least one measure. Only the first measure is shown.
                                DialTextData(
                                    measureData = dial.viewConfig.measureData[0],
                                    dialState = dialData
                                )
                            }
                        }
                        // This gap is added only in the Success state.
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                // The period selector is shown in every data state. Its callback adds this dial to
                // the selected values.
                PeriodExpandUi(
                    modifier = Modifier.wrapContentHeight()
                        .padding(bottom= 2.dp),
                    expand = dial.isExpand,
                    period = period.value,
                    initialLabel = period.value.label,
                    id = dial.id,
                    onPeriodSelected = { label, value, periodId ->
                        onPeriodSelected(label, value, periodId, dial)
                    }
                )
            }
        }
}

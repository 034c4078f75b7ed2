package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.drararex.core.data.Entry
import com.zoho.iot.chartutils.ActivityHelper

// Circular grid views: one grid item per measure, laid out in a column.
@Composable
fun MultiCircularGridDataView(
    measureData: List<ZIotCircularDialData>,
    dialState: ZIotMultiDialValueState,
    isLive: Boolean
) {
    // Only Success draws anything; Idle, Loading and Error leave this slot empty.
    when (dialState) {
        is ZIotMultiDialValueState.Idle -> {

        }
        ZIotMultiDialValueState.Loading -> {

        }
        is ZIotMultiDialValueState.Success -> {
            Column(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val data = dialState.data
                // Colors are picked by position, so measureData must not hold more measures than
                // ActivityHelper.dialFunctionColors has colors.
                measureData.onEachIndexed { index, measure ->
                    val color = ActivityHelper.dialFunctionColors[index]
                    // Live widgets are keyed by measure id, others by data point id
                    val text = if (isLive) {
                        // getValue throws NoSuchElementException for a missing key, so Success
                        // data must hold an entry for every measure.
                        data.getValue(measure.id).ifEmpty { "" }
                    } else {
                        data.getValue(measure.dataPointId).ifEmpty { "" }
                    }
                    GridItem(color, measure, text)
                }
            }
        }

        is ZIotMultiDialValueState.Error -> {

        }
    }

}

/**
 * Single-dial variant: each measure's color comes from its own customColor instead of by position.
 */
@Composable
fun SingleCircularGridDataView(
    measureData: List<ZIotCircularDialData>,
    dialState: ZIotDialValueState
) {
    when (dialState) {
        is ZIotDialValueState.Idle -> {

        }
        ZIotDialValueState.Loading -> {

        }
        is ZIotDialValueState.Success -> {
            Column(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // parseColor throws IllegalArgumentException when customColor cannot be parsed.
                measureData.onEachIndexed { index, measure ->
                    val color = Color(android.graphics.Color.parseColor(measure.customColor))
                    // Every measure shows the same text, values[1] of the first entry in the first
                    // row; an empty entryList gives blank text.
                    val text = if (dialState.data.entryList.isNotEmpty()) {
                        (dialState.data.entryList[0][0] as Entry).values[1].toString()
                    } else {
                        ""
                    }
                    GridItem(color, measure, text)
                }
            }
        }

        is ZIotDialValueState.Error -> {

        }
    }

}

package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget

/**
 * Reading state.value inside composition subscribes the caller to period changes.
 */
private fun stackedChartPeriod(state: MutableState<PeriodObject>): PeriodObject= state.value
        private fun invokeStackedChartFunction( function:(String,String,String,List<ZIotChartAxisData>,Any,EntityObject,String,List<Int>,Boolean?,String,Boolean,List<KpiConfig>,List<Any>,String?,Boolean?,Boolean) -> Unit,
                                        stackedChartWidget: ZIotStackedChartWidget,
                                        dataKey:String,
                                        ){
    // Arguments are passed in the fixed positional order of the sixteen-parameter function type;
    // the literal false flags, the single placeholder KpiConfig and the empty list are fixed here,
    // so only the widget fields and dataKey vary between calls.
    function.invoke(
        stackedChartWidget.name,
        stackedChartWidget.id,
        stackedChartWidget.xAxis,
        stackedChartWidget.chartMeasureData,
        stackedChartWidget.period.value,
        stackedChartWidget.entityObject,
        stackedChartWidget.groupingType,
        stackedChartWidget.chartColorPalette,
        stackedChartWidget.isLive,
        dataKey,
        false,
        listOf(KpiConfig(0, "", "", "")),
        emptyList(),
        stackedChartWidget.recordId,
        stackedChartWidget.showActualData,
        false
    )
}

@Composable
private fun stackedChartContent(
    wid: ZIotStackedChartWidget,
    headerActions: (WidgetInfo, Any?) -> Unit,
    getValuesForChart:(String,String,String,List<ZIotChartAxisData>,Any,EntityObject,String,List<Int>,Boolean?,String,Boolean,List<KpiConfig>,List<Any>,String?,Boolean?,Boolean)->Unit,
    dataKey:String,
    selectedPeriod: (periodLabel: String, rangeFrom: String, rangeTo: String,ZIotStackedChartWidget) -> Unit,
    period: MutableState<PeriodObject>
) {
    Column(
        modifier = Modifier, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header label comes from the period state, so picking a new period relabels the
        // header on recomposition.
        WidgetCardHeader(
            wid, stackedChartPeriod(period).label,
            false,
            remember(headerActions, wid) {
                { stackedChartHeaderAction(headerActions, wid) }
            }
        )

        val chartState = wid.chartState
        // The state is read once and matched here; the Error branch reads it again and casts,
        // which relies on stackedChartValueState returning the same kind of state for the same
        // chartState.
        val state = stackedChartValueState(chartState)
        // Chart Box
        when (state) {
            is ZIotChartValueStateForList.Error -> {
                // Error, Idle and Loading all reserve the same 260.39215 dp height, so the card
                // keeps a steady size while the state changes.
                EmptyDashBoardDataUI(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),
                    R.drawable.empty_chart,
                    error = (stackedChartValueState(chartState) as ZIotChartValueStateForList.Error).error
                )
            }

            is ZIotChartValueStateForList.Idle -> {
                EmptyDashBoardDataUI(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),
                    R.drawable.empty_chart
                )
            }

            ZIotChartValueStateForList.Loading -> {
                LoadingBoxUi(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),

                        )
            }

            is ZIotChartValueStateForList.Success -> {
                val surface = MaterialTheme.colorScheme.onSurface
                // The factory closure is remembered on getValuesForChart, wid, dataKey and
                // surface, so a theme change that alters onSurface yields a new factory;
                // AndroidView still runs its factory only once per composition slot, so the chart
                // view built first is the one reused.
                val chartFactory: (Context) -> ComposeContainer =
                    remember(getValuesForChart, wid, dataKey, surface) {
                        { cxt ->
                            createStackedChartView(
                                wid, surface, getValuesForChart,
                                dataKey, cxt
                            )
                        }
                    }
                AndroidView(
                    factory = chartFactory,
                    modifier = Modifier
                        .fillMaxWidth()
                        .size(250.0.dp)
                        .padding(start = 10.0.dp, end = 12.0.dp),
                    update = remember(chartState, wid) {
                        { updateStackedChartView(wid, chartState, it) }
                    },

                    )
            }
        }

        PeriodExpandUi(
            Modifier.wrapContentHeight(),
            wid.isExpand,
            stackedChartPeriod(period),
            stackedChartPeriod(period).label,
            wid.id,
            onPeriodChanged = remember(selectedPeriod, wid) {
                { i: String, i1: String, i2: String ->
                    selectedPeriod(
                        i, i1, i2,
                        wid
                    )
                }
            }

        )
    }

}

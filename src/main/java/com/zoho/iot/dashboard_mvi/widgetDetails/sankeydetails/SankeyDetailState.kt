/*
 * The Sankey detail data is always in one of four states: idle, loading, success holding the chart
 * widget, or an error message.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

sealed class SankeyDetailState{
    object Idle : SankeyDetailState()
    object Loading : SankeyDetailState()
    data class Success(
        val data: ZIotSankeyDetailChartWidget,
    ) : SankeyDetailState()

    data class Error(val message: String): SankeyDetailState()

}

/*
 * Holds the one state a list chart is in at a time: loading, loaded chart data with its KPI
 * banners, an error message, or idle with nested entry lists.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.charts.model.data.Entry
import kotlinx.serialization.Serializable

@Serializable
sealed class ZIotChartValueStateForList {
    data object Loading : ZIotChartValueStateForList()
    data class Success(val data:ChartDataMapForList,val kpiBannerData:List<KpiBanner>) : ZIotChartValueStateForList()
    data class Error(val error:String) : ZIotChartValueStateForList()
    data class Idle(val entryList:List<List<Entry>>) : ZIotChartValueStateForList()
}

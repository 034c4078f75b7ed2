/*
 * Serializable chart-value state: Loading, Error with a message, Success with a ChartDataMap and
 * KPI banners, or Idle.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.Entry
import kotlinx.serialization.Serializable

@Serializable
sealed class ZIotChartValueState {
    data object Loading: ZIotChartValueState()
    data class Success(
        val data: ChartDataMap,
        val kpiBannerData:List<KpiBanner>
    ): ZIotChartValueState()
    data class Error(
        val error: String
    ): ZIotChartValueState()
    /**
     * Unlike ZIotChartMetaData.Idle, this Idle carries data: a list of Entry lists.
     */
    data class Idle(
        val entryList:List<List<Entry>>
    ):ZIotChartValueState()
}

package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.zoho.iot.dashboard_mvi.KpiBanner

/**
 * Holds chart data in two parallel forms, drararex types and older zoho.charts types; totalSum
 * defaults to empty text until a total is computed.
 */
data class DynamicDataSet(
    val chartDataSet:List<DataSet>,
    val oldChartDataSet:List<com.zoho.charts.model.data.DataSet>,
    val kpiBannerData:List<KpiBanner>,
    val catagory:List<String>,
    val entryList:SnapshotStateList<List<Entry>>,
    val oldEntryList:SnapshotStateList<List<com.zoho.charts.model.data.Entry>>,
    val totalSum:String = ""
) {
}

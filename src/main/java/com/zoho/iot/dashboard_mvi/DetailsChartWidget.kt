/*
 * Bundles what one chart widget needs: measures, data sets, nested entry lists, period, entity,
 * colour palette, live flag and KPI banner settings.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry

/**
 * Equality and copy in this data class cover every field, lists included, so a change in any entry
 * changes equality.
 */
data class DetailsChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartDataSet: List<DataSet>,
    val period: PeriodObject,
    val entityObject : EntityObject,
    val groupingType : String,
    val chartColorPalette : List<Int>,
    val isLive: Boolean,
    val chartType: String,
    val showKpiBanner : Boolean,
    val kpiConfig : List<KpiConfig>,
    val kpiBannerData : KpiBanner,
    val catagory : List<String>,
    val entryList: List<List<Entry>>
)

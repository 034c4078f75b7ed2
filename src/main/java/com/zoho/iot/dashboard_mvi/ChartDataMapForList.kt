/*
 * Bundles com.zoho.charts data sets with nested entry lists, paralleling ChartDataMap.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry

data class ChartDataMapForList(val chartData: ArrayList<DataSet>, val entryList: List<List<Entry>>)

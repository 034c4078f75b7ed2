package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry

/**
 * Holds DataSet and Entry from com.drararex.core, so it cannot be swapped with ChartDataMapForList.
 */
data class ChartDataMap(val chartData: ArrayList<DataSet>, val entryList: List<List<Entry>>)

/*
 * Holds a timeline's start and end times and its series datasets.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.DataSet

data class TimeLineResponseData(
    val startTime: Long, val endTime: Long, val data: ArrayList<DataSet>
)

/*
 * Groups a list of measure values under one x value.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

data class ReportMeasureValue(
        val xValue: String,
        val measureValue: ArrayList<MeasureDataInValue>,
    )

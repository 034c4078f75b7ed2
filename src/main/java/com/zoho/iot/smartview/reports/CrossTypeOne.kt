/*
 * Bundles one cross-section report variant: header measures, nested axis and data-point lists, the
 * raw JSON response and count tables.
 */
package com.zoho.iot.smartview.reports

import org.json.JSONObject

/**
 * As a data class, its equals, hashCode and copy are generated from all nine constructor
 * properties.
 */
data class CrossTypeOne(
        override val type:String,
        val headerData:ArrayList<MeasureData>,
        val xAxisValueList:ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>,
        val dataPointValueList:ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>,
        val response:JSONObject,
        val responseCount:ArrayList<ArrayList<Int>>,
        val responseAxisCount:ArrayList<ArrayList<ArrayList<Int>>>,
        val response4AxisCount:ArrayList<ArrayList<ArrayList<Int>>>,
        val xAxisSize:Int
                    ):CrossSectionType

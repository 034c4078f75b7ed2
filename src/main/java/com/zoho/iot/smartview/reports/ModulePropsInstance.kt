/*
 * Bundles a tabulated report module's parsed data: header measures, nested x-axis and data-point
 * lists, count lists, the raw JSON response and measure configuration.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

import org.json.JSONObject

/**
 * xAxisValueList, dataPointValueList and both axis-count lists nest three levels deep;
 * responseCount nests two.
 */
data class ModulePropsInstance(
    override val tabulatedType: String,
    val headerData: ArrayList<HeaderMeasureData>,
    val xAxisValueList: ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>,
    val dataPointValueList: ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>,
    val response: JSONObject,
    val responseCount: ArrayList<ArrayList<Int>>,
    val responseAxisCount: ArrayList<ArrayList<ArrayList<Int>>>,
    val response4AxisCount: ArrayList<ArrayList<ArrayList<Int>>>,
    val xAxisSize: Int,
    val rowSwap: Boolean,
    val measureList: List<ConfigData.Yaxis.Measure>,
    val measureLine : ArrayList<ReportUiResponseData>
) : TabulatedType

/*
 * Bundles a cross-section report's header measures, nested axis and data-point lists, counts and
 * raw x-value JSON into one value object.
 */
package com.zoho.iot.smartview.reports

import org.json.JSONObject

/**
 * Implements CrossSectionType by supplying its type property through the constructor.
 */
data class CrossTypeTwo(
    override val type: String,
    val headerData: ArrayList<MeasureData>,
    val xAxisValueList: ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>,
    val dataPointValueList: ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>,
    val xValueResponse: JSONObject,
    val measureList: ArrayList<ConfigData.Yaxis.Measure>,
    val xAxisSize: Int,
    val responseCount: ArrayList<ArrayList<Int>>,
    val response4AxisCount: ArrayList<ArrayList<ArrayList<Int>>>
) : CrossSectionType

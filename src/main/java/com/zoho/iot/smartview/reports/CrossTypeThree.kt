/*
 * Bundles another cross-section report variant that shares CrossTypeOne's header, axis and
 * data-point lists but adds measures and module props and has no responseAxisCount.
 */
package com.zoho.iot.smartview.reports

import org.json.JSONObject

/**
 * As a data class, its equals, hashCode and copy are generated from all ten constructor
 * properties.
 */
data class CrossTypeThree(
        override val type:String,
        val headerData:ArrayList<MeasureData>,
        val xAxisValueList:ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>>,
        val dataPointValueList:ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>,
        val xValueResponse: JSONObject,
        val measureList: ArrayList<ConfigData.Yaxis.Measure>,
        val modulePropsList:ArrayList<ModuleXValue>,
        val xAxisSize:Int,
        val responseCount:ArrayList<ArrayList<Int>>,
        val response4AxisCount:ArrayList<ArrayList<ArrayList<Int>>>
):CrossSectionType

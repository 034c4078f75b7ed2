/*
 * Holds one aggregated report: lists of icons, aggregations, units, ids, x-axis labels and
 * measures, a table of string rows, entity data, grouping and period text, plus the ZIotReport
 * fields it overrides.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

data class AggregatedModulePropsReport(
    val iconList: ArrayList<String>,
    val aggregationList: ArrayList<String>,
    val unitList: ArrayList<String>,
    val xAxisList: ArrayList<String>,
    val xAxisMeasureList: ArrayList<MeasureData>,
    val idList: ArrayList<String>,
    val dataList: ArrayList<ArrayList<String>>,
    val entityData: ArrayList<EntityData>,
    val groupType : String,
    val periodTime : String,
    override val viewConfig: ConfigData,
    override val name: String,
    override val id: String,
    override val widgetType: String,
    override val reportType: String,
    override val aggregatedMode: String
) : ZIotReport

/*
 * Carries the same report fields as DataExploreRawReport minus the RawConfigData, exposing name,
 * id, types, aggregatedMode and viewConfig through ZIotReport.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

/**
 * The val properties fix each reference, yet every ArrayList can still be changed in place.
 */
data class DataExploreReport(
    val iconList: ArrayList<String>,
    val aggregationList: ArrayList<String>,
    val unitList: ArrayList<String>,
    val xAxisList: ArrayList<String>,
    val idList: ArrayList<String>,
    val dataList: ArrayList<ArrayList<String>>,
    val entityData: ArrayList<EntityData>,
    override val viewConfig: ConfigData,
    override val name: String,
    override val id: String,
    override val widgetType: String,
    override val reportType: String,
    override val aggregatedMode: String
) : ZIotReport

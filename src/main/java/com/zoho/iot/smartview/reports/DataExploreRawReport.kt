/*
 * Carries one data-explore report: string lists, a list-of-lists dataList, entity data, and a
 * RawConfigData kept beside the ConfigData that ZIotReport requires.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

/**
 * Equality and hashCode follow list contents, so mutating any list after construction alters both.
 */
data class DataExploreRawReport(
    val iconList: ArrayList<String>,
    val aggregationList: ArrayList<String>,
    val unitList: ArrayList<String>,
    val xAxisList: ArrayList<String>,
    val idList: ArrayList<String>,
    val dataList: ArrayList<ArrayList<String>>,
    val rawViewConfig: RawConfigData,
    val entityData: ArrayList<EntityData>,

    override val name: String,
    override val id: String,

    override val widgetType: String,
    override val reportType: String,
    override val aggregatedMode: String,
    override val viewConfig: ConfigData
) : ZIotReport

package com.zoho.iot.smartview.reports

/**
 * This class is responsible for providing aggregated report.
 */
data class AggregatedReport(
    /**
     * List of icon name for entities plotted in the widget.
     */
    val iconList: ArrayList<String>,
    /**
     * List of aggregations for data plotted in the widget.
     */
    val aggregationList: ArrayList<String>,
    /**
     * List of units configured for entities plotted in the widget.
     */
    val unitList: ArrayList<String>,
    /**
     * List of measure for x-axis in widget. For instance, Electricity, Water, Gas etc.
     */
    val xAxisList: ArrayList<String>,
    /**
     * List of measure for x-axis in widget.
     */
    val xAxisMeasureList: ArrayList<MeasureData>,
    /**
     * List of IDs in a report.
     */
    val idList: ArrayList<String>,
    /**
     * This 2D array represents data for every time period plotted in the report.
     */
    val dataList: ArrayList<ArrayList<String>>,
    /**
     * Data for the entities in the report.
     */
    val entityData: ArrayList<EntityData>,
    /**
     * Group type for widget. For instance, Asset, Organization etc.
     */
    val groupType: String,
    /**
     * Label that represents per particular number of hours.
     * This parameter is valid only for time series data.
     */
    val periodTime: String,
    /**
     * Configuration data for widget based on the widget view type.
     */
    override val viewConfig: ConfigData,
    /**
     * Name of widget.
     */
    override val name: String,
    /**
     * Unique ID of widget or a layer or a rule.
     */
    override val id: String,
    /**
     * Type of widget.
     */
    override val widgetType: String,
    /**
     * Type of report.
     */
    override val reportType: String,
    /**
     * Aggregated mode of report.
     */
    override val aggregatedMode: String
) : ZIotReport

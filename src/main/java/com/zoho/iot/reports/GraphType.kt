package com.zoho.iot.reports

/**
 * Kinds of custom reports; a report item's reportType is matched against these names.
 */
enum class GraphType {
    timeSeries,
    popularityChart,
    monitoringList,
    complexReport
}

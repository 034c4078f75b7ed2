package com.zoho.iot.dataExplorer

/**
 * Grouping modes; the two GROUP_BY entries group by period or data point.
 */
enum class GroupByTypes {
    CHART,
    PERIOD,
    GROUP_BY_PERIOD, // grouping period
    GROUP_BY_DP, // grouping dp
}

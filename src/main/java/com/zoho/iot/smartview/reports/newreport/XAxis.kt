/*
 * Each x-axis entry carries a single GroupBy, which is default-constructed when none is passed.
 */
package com.zoho.iot.smartview.reports.newreport

data class XAxis(
    val group_by: GroupBy = GroupBy()
)

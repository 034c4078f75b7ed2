/*
 * Single x-axis entry holding only the grouping applied along that axis.
 */
package com.zoho.iot.dashboard_mvi

data class Xaxi(
    val group_by: IGroupBy,
)

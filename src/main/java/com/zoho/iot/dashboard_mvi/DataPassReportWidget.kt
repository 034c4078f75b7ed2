/*
 * Value type that packs a report's table, ids, icon, period, name and two display flags into one
 * object.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * The plugin generates a serializer covering every property, so PeriodObject must have a
 * serializer of its own.
 */
@Serializable
data class DataPassReportWidget(
    val tableName: String,
    val reportId: String,
    val reportIcon: Int,
    val period: PeriodObject,
    val name: String,
    val id: String,
    val recordId: String,
    val isShow:Boolean,
    val isGlobalPeriod:Boolean
)

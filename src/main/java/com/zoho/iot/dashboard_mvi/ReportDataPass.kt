/*
 * Immutable report descriptor that kotlinx.serialization can encode, so PeriodObject must be
 * serializable too.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class ReportDataPass(
    val tableName: String,
    val reportId: String,
    val reportIcon: Int,
    val period: PeriodObject,
    val name: String,
    val id: String
)

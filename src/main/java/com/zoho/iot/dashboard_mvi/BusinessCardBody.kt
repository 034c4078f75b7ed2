/*
 * Card entry metadata and period, like BusinessCardBodyResponse but without a value.
 */
package com.zoho.iot.dashboard_mvi

data class BusinessCardBody(
    val name: String,
    val icon: String,
    val id: String,
    val dataType: String,
    val aggregation: String,
    val unit: String,
    val period: PeriodData
)

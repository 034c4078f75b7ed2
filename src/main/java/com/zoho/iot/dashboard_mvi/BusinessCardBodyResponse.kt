/*
 * Same fields as BusinessCardBody plus value, which is a String whatever dataType holds.
 */
package com.zoho.iot.dashboard_mvi

data class BusinessCardBodyResponse(
    val name: String,
    val icon: String,
    val id: String,
    val dataType: String,
    val aggregation: String,
    val unit: String,
    val value: String,
    val period: PeriodData
)

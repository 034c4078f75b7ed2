package com.zoho.iot.dashboard_mvi

// Data class representing individual measurements
data class MeasureDataClass(
    val measureDataId: String,
    val unit: String,
    val aggregation: String,
    val periodObject: PeriodObject,
    val name: String,
    val icon: Int,
    val id: String,
    val value: String
)

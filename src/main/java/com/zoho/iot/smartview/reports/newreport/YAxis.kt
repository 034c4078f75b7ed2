/*
 * Holds lists of measures and entities plus one Period, with both lists empty by default.
 */
package com.zoho.iot.smartview.reports.newreport

data class YAxis(
    val measures: List<Measure> = listOf(),
    val period: Period =Period(),
    val entities: List<YAxisEntity> = listOf()
)

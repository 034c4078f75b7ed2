/*
 * Pairs a dashboard's info, holding its period and translation, with the list of measures shown
 * for it.
 */
package com.zoho.iot.dataExplorer.data

data class DashboardMeasures(
    val info: Info,
    val measures: List<Measure>
)

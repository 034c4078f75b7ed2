/*
 * Module, icon and label all have defaults, which lets Entity build a default EntityInfo.
 */
package com.zoho.iot.smartview.reports.newreport

data class EntityInfo(
    val module: Module = Module(),
    val icon: String = "",
    val label: String = ""
)

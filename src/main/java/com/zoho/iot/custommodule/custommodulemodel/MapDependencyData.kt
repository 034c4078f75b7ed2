/*
 * Pairs an API name and id with a read-only list of PickListInsideData entries.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class MapDependencyData(
    val apiName: String,
    val id: String,
    val pickListValues: List<PickListInsideData>
)
